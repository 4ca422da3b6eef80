package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.modeling.core.ModelerImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

import y.base.Node;
import y.layout.DefaultLayoutGraph;

/**
 * This is the model for a JavaServer Faces page. It contains the path of the
 * file, a list of outgoing navigation cases, a list of incoming navigation
 * cases, the location and size information and so on.
 */
public class JSFFlowResource extends JSFBasicModel {
  
  // symbols for common resource image providers
  private static final Image JSP_IMAGE =
      ModelerImages.getImageDescriptor(ModelerImages.PALETTE_JSP_ICON24)
                   .createImage();
  private static final Image XML_IMAGE =
      ModelerImages.getImageDescriptor(ModelerImages.PALETTE_XML_ICON24)
                   .createImage();
  private static final Image HTML_IMAGE =
      ModelerImages.getImageDescriptor(ModelerImages.PALETTE_HTML_ICON24)
                   .createImage();
  
  // resource types
  public static final int OTHER_RESOURCE = 0;
  public static final int JSP_RESOURCE = 1;

  // property identifiers.
  public static final String LOCATION = "location"; //$NON-NLS-1$
  public static final String SIZE = "size"; //$NON-NLS-1$
  public static final String RESET_SIZE = "reset size"; //$NON-NLS-1$
  
  // the full path of the box
  private String path;

  private JSFFlowDiagram diagram;

  // list of inputs and outputs
  protected List inputs = new ArrayList();
  protected List outputs = new ArrayList();

  /**
   * Navigation rules declared in the data model that have been mapped to
   * this page.
   */
  private List xmlNavigationRules = new ArrayList();

  // location and size info
  protected Point location;
  protected Dimension size;

  // the corresponding yNode
  private Node yNode;
  
  // the resource type of this model
  private int resourceType;

  /*
   * Do not create instances of this class directly.  Extenders and clients
   * must use JSFFlowResource(JSFFlowDiagram, String).
   */
  public JSFFlowResource() {
    // nothing to do here
  }

  /**
   * Create a new JavaServer Faces page model.
   */
  public JSFFlowResource(JSFFlowDiagram diagram, String path) {
    this.diagram = diagram;
    this.path = path;
    // Each resource owns one node in the diagram graph. Navigation cases connect these nodes.
    this.yNode = diagram.getGraph().createNode();
  }

  /**
   * Return the Node associated with this model.
   *
   * @return A Node.
   */
  public Node getNode() {
    return this.yNode;
  }

  public String getPath() {
    return this.path;
  }

  public JSFFlowDiagram getDiagram() {
    return diagram;
  }
  
  /**
   * Return an icon that symbolizes the file type of this resource.
   *
   * @return The icon for this resource.
   */
  public Image getIcon() {
    // Without a dot, lastIndexOf gives -1 and the whole path is compared. For example
    // "/pages/Home.JSP" gives "jsp", and "README" falls through to the default icon.
    int index = this.path.lastIndexOf(".");
    try {
      String fileType = this.path.substring(index + 1).toLowerCase();
      if (fileType.equals("jsp")) {
        return JSP_IMAGE;
      } else if (fileType.equals("xml")) {
        return XML_IMAGE;
      } else if (fileType.equals("html") || fileType.equals("htm")) {
        return HTML_IMAGE;
      }
    } catch (StringIndexOutOfBoundsException sioobe) {
      // no ending
    } catch (NullPointerException npe) {
      // no path
    }
    // return the default icon
    return JSFImages.getImage(JSFImages.FLOW_OTHER_ICON);
  }

  // input/output management
  public void addInput(JSFFlowNavigationCase transition) {
    this.inputs.add(transition);
    fireStructureChange("inputs", transition); //$NON-NLS-1$
  }

  public void addOutput(JSFFlowNavigationCase transition) {
    this.outputs.add(transition);
    fireStructureChange("outputs", transition); //$NON-NLS-1$
  }

  public void removeInput(JSFFlowNavigationCase transition) {
    // The event fires even if the transition was not in the list.
    this.inputs.remove(transition);
    fireStructureChange("inputs", transition); //$NON-NLS-1$
  }

  public void removeOutput(JSFFlowNavigationCase transition) {
    this.outputs.remove(transition);
    fireStructureChange("outputs", transition); //$NON-NLS-1$
  }

  public List getIncomingTransitions() {
    return this.inputs;
  }

  public List getOutgoingTransitions() {
    return this.outputs;
  }

  public void setLocation(Point newLocation) {
    // set the new location
    this.location = newLocation;
    // The graph node is kept in step, so layout works from the current position. A null location
    // throws here.
    this.diagram.getGraph().setLocation(this.yNode,
                                        this.location.x,
                                        this.location.y);
    firePropertyChange(LOCATION, null, this.location);
  }

  public Point getLocation() {
    return this.location;
  }

  public void setSize(Dimension newSize) {
    // set the new size
    this.size = newSize;
    this.diagram.getGraph().setSize(this.yNode,
                               this.size.width,
                               this.size.height);
    firePropertyChange(SIZE, null, this.size);
  }

  public Dimension getSize() {
    return this.size;
  }

  public void setBounds(Rectangle newBounds) {
    DefaultLayoutGraph graph = this.diagram.getGraph();
    // set the new location
    this.location = new Point(newBounds.x, newBounds.y);
    graph.setLocation(this.yNode,
                      newBounds.x,
                      newBounds.y);
    // set the new size
    this.size = new Dimension(newBounds.width, newBounds.height);
    // check for -1 size and reset the node size to the default
    if (this.size.width == -1) {
      firePropertyChange(RESET_SIZE, null, null);
      return;
    }
    graph.setSize(this.yNode,
                  newBounds.width,
                  newBounds.height);
    // Unlike setSize, this event carries the Rectangle.
    firePropertyChange(SIZE, null, newBounds);
  }

  public void highlight() {
    firePropertyChange("highlighted", null, null);
  }

  public void unhighlight() {
    firePropertyChange("unhighlighted", null, null);
  }

  /**
   * Return a JDOM tree to represent this JSF file.
   *
   * @return A JDOM node that represents this file.
   */
  public Element toXML() {
    Element rootElement = new Element("JSFFlowResource");
    rootElement.setAttribute("path", this.getPath());
    // store location info.
    if (this.location != null) {
      // These strings use the "x,y" and "width,height" form, for example "120,40", which
      // JSFFlowDiagram.updateFlowResource splits on the comma. Attributes for unset values are
      // omitted.
      rootElement.setAttribute(LOCATION,
                               new StringBuffer()
                                   .append(this.location.x).append(",")
                                   .append(this.location.y).toString());
    }
    // store dimension.
    if (this.size != null) {
      rootElement.setAttribute("dimension",
                               new StringBuffer()
                                   .append(this.size.width).append(",")
                                   .append(this.size.height).toString());
    }
    return rootElement;
  }

  public void clearXMLNavigationRules() {
    this.xmlNavigationRules.clear();
  }

  public void addXMLNavigationRule(XMLNavigationRule xmlNavigationRule) {
    // Rules are compared with equals, so a duplicate is ignored and insertion order is kept.
    if (!this.xmlNavigationRules.contains(xmlNavigationRule)) {
      this.xmlNavigationRules.add(xmlNavigationRule);
    }
  }

  public List getXMLNavigationRules() {
    return xmlNavigationRules;
  }

  /**
   * Returns the most recently added distinct rule, or null when none are mapped.
   */
  public XMLNavigationRule getLastNavigationRule() {
    XMLNavigationRule lastNavRule = null;
    if (this.xmlNavigationRules.size() > 0) {
      lastNavRule =
              (XMLNavigationRule) xmlNavigationRules
                                          .get(this.xmlNavigationRules.size() - 1);
    }
    return (lastNavRule);
  }
  
  public void setResourceType(int newResourceType) {
    this.resourceType = newResourceType;
  }
  
  public int getResourceType() {
    return this.resourceType;
  }
}
