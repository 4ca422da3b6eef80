package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.modeling.action.ToggleSnapToGridAction;
import com.privavik.eclipse.modeling.core.ModelerConstants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;

/**
 * The local state of a JavaServer Faces (JSF) flow diagram.
 */
public class JSFFlowDiagram extends JSFBasicModel {
  boolean gridVisible;
  boolean snapOn;
  private DefaultLayoutGraph yGraph;
  private NodeMap nodeMap;
  private EdgeMap edgeMap;
  private JSFConfigEditor configEditor;
  private JSFFlowEditor flowEditor;

  private IFile file;
  private boolean mexSaved = true;

  /**
   * Both maps are registered under the layouter's selection keys, so a layout run reads from
   * nodeMap and edgeMap which nodes and edges count as selected. Each navigation case marks its
   * own edge true in edgeMap.
   */
  public JSFFlowDiagram(JSFConfigEditor configEditor,
                        JSFFlowEditor flowEditor,
                        IFile file) {
    // store the editors that create this model...
    this.configEditor = configEditor;
    this.flowEditor = flowEditor;
    this.file = file;
    this.yGraph = new DefaultLayoutGraph();
    this.nodeMap = this.yGraph.createNodeMap();
    this.yGraph.addDataProvider(Layouter.SELECTED_NODES, this.nodeMap);
    this.edgeMap = this.yGraph.createEdgeMap();
    this.yGraph.addDataProvider(Layouter.SELECTED_EDGES, this.edgeMap);
  }

  public DefaultLayoutGraph getGraph() {
    return this.yGraph;
  }

  public EdgeMap getEdgeMap() {
    return this.edgeMap;
  }

  public NodeMap getNodeMap() {
    return this.nodeMap;
  }

  public Element toXML() {
    // set the main node
    Element rootElement = new Element("JSFFlowViewLayout");
    rootElement.setAttribute("version",
            Double.toString(1.0));

    // store drawing attributes
    Element drawingAttributes = new Element("Drawing");
    drawingAttributes.setAttribute("gridVisible",
                                   Boolean.toString(this.gridVisible));
    drawingAttributes.setAttribute("snapOn",
                                   Boolean.toString(this.snapOn));
    rootElement.addContent(drawingAttributes);

    // Store the list of JSFFlowResources and keep track of all the transitions
    List transitions = new ArrayList();
    // Only outgoing transitions are collected. Every case sits in its source's outputs and its
    // target's inputs, so collecting only one side writes each case exactly once.
    for (Iterator modelIterator = this.getChildren().iterator();
         modelIterator.hasNext();) {
      JSFFlowResource flowResource = (JSFFlowResource) modelIterator.next();
      rootElement.addContent(flowResource.toXML());
      // add only the outgoing transitions since they contain the needed
      // source/target info
      transitions.addAll(flowResource.getOutgoingTransitions());
    }

    // store each transition
    for (Iterator i = transitions.iterator();
         i.hasNext(); ) {
      JSFFlowNavigationCase navCase = (JSFFlowNavigationCase) i.next();
      rootElement.addContent(navCase.toXML());
    }
    return rootElement;
  }

  public boolean getSnapOn() {
    return this.snapOn;
  }

  public boolean getGridVisible() {
    return this.gridVisible;
  }

  public void setGridSnap(boolean gridVisible, boolean snapOn) {
    this.gridVisible = gridVisible;
    this.snapOn = snapOn;
  }

  public JSFConfigEditor getConfigEditor() {
    return this.configEditor;
  }

  public JSFFlowEditor getFlowEditor() {
    return this.flowEditor;
  }

  /**
   * Check for the existence of a .mex file.
   * @return true if there is a .mex file, else false
   */
  public boolean isMexPresent() {
    // The .mex file is looked up in the workspace next to the config file. For example
    // /proj/WEB-INF/faces-config.xml maps to /proj/WEB-INF/.faces-config.<modelExtension>.
    IPath modelPath = computeMexPath(this.file.getFullPath());
    IFile resource = this.file.getWorkspace().getRoot()
                              .getFile(modelPath);
    // A missing file is not only reported. It also marks the layout as unsaved and switches the
    // flow editor to the automatic layout mode, so calling this has side effects.
    if (resource != null && resource.isAccessible()) {
      return true;
    } else {
      this.mexSaved = false;
      this.getFlowEditor().setLayoutMode(ModelerConstants.LAYOUT_MODE_AUTO);
      return false;
    }
  }

  /**
   * Parses the modelExtension file adapting the model layout information.
   */
  public void parseModelExtension() {
    IPath modelPath = computeMexPath(this.file.getFullPath());

    try {
      SAXBuilder  builder  = new SAXBuilder();
      // never resolve external entities
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Element rootElement = (Element) builder
        .build(this.file.getWorkspace().getRoot().getFile(modelPath)
                    .getContents())
        .getContent().get(0);

      // get drawing info
      Element drawingInfo =
          rootElement.getChild("Drawing");
      // A missing attribute gives Boolean.valueOf(null), which is false. A Drawing element without
      // gridVisible therefore turns the grid off rather than using the default.
      if (drawingInfo != null) {
        this.gridVisible =
            Boolean.valueOf(drawingInfo
                            .getAttributeValue
                            ("gridVisible")).booleanValue();
        this.snapOn =
            Boolean.valueOf(drawingInfo
                            .getAttributeValue
                            ("snapOn")).booleanValue();
      } else {
        this.gridVisible = JSFConstants.GRID_VISIBLE;
        this.snapOn = JSFConstants.SNAP_ON;
      }

      // figure out what to do with each type model
      for (Object node : rootElement.getContent()) {
        if (!(node instanceof Element)) {
          continue;
        }
        Element child = (Element) node;
        String childName = child.getName();
        if (childName.equals("JSFFlowResource")) {
          updateFlowResource(child);
        } else if (childName.equals("JSFFlowNavigationCase")) {
          updateTransition(child);
        }
      }
    } catch (ResourceException re) {
      // Log and skip model extensions
      JSFCore.getDefault().log(new StringBuffer("Creating mex file: ")
          .append(modelPath.lastSegment()).toString());

      String message = Util.format(Messages.JSFFlowDiagram_error_cant_find_mex,
          modelPath.lastSegment());
      MessageDialog
          .openInformation(
                           null,
                           Messages.JSFFlowDiagram_title_cant_find_mex_dialog,
                           message);
      this.gridVisible = JSFConstants.GRID_VISIBLE;
      this.snapOn = JSFConstants.SNAP_ON;
    } catch (Exception e) {
      // Log and skip model extensions
      JSFCore.getDefault().log("Unable to parse .mex file");
      this.gridVisible = JSFConstants.GRID_VISIBLE;
      this.snapOn = JSFConstants.SNAP_ON;
    } finally {
      // adapt the model graphical information
      GraphicalViewer viewer = (GraphicalViewer) flowEditor
          .getAdapter(GraphicalViewer.class);
      viewer.setProperty(ToggleSnapToGridAction.SNAPTOGRID,
                         new Boolean(snapOn));
      viewer.setProperty("SnapToGrid.isVisible",
                         new Boolean(gridVisible));
    }
  }

  /**
   * The new Path is built from the last segment only, so just the file name's extension is
   * replaced. The leading dot and the parent folder are then added.
   */
  public static IPath computeMexPath(IPath modelPath) {
    IPath flowPath = modelPath;
    // store the name of the model with the modeler extension
    IPath modelExtensionName = new Path(flowPath.lastSegment())
                                      .removeFileExtension().addFileExtension(
                                              JSFConstants.modelExtension);
    // create the file name: .<flow_config_model_name>.mex
    StringBuffer buffer = new StringBuffer(".");
    buffer.append(modelExtensionName);
    // place the modelExtension file into the same folder with the
    // regular model file
    return flowPath.removeLastSegments(1).append(buffer.toString());
  }

  /**
   * Update the JSFFlowResource layout information with the one
   * obtained from the modelExtension file.
   *
   * @param node  An element node with the information provided
   * in the modelExtension file.
   */
  private void updateFlowResource(Element node) {
    // An entry whose path no longer maps to a model is ignored.
    String id = node.getAttributeValue("path");
    // get the flow resource having this key
    JSFFlowResource resource =
            (JSFFlowResource) this.getFlowEditor().getFlowSynchronizer()
                                  .getModel(id);
    if (resource == null) {
      return;
    }

    // restore location
    try {
      String location = node.getAttributeValue("location");
      if (!Util.isNullOrEmpty(location)) {
        // The value is stored as "x,y", for example "120,40". Only a missing value is tolerated
        // here. A non-numeric part or a single number escapes to the caller's generic catch.
        String[] coordinates = location.split( "," );
        resource.setLocation(new Point(Integer.parseInt(coordinates[0]),
                                       Integer.parseInt(coordinates[1])));
      }
    } catch (NullPointerException npe) {
      // nothing provided
    }

    // restore dimension
    try {
      String dimension = node.getAttributeValue("dimension");
      if (!Util.isNullOrEmpty(dimension)) {
        String[] dimensions = dimension.split( "," );
        resource.setSize(new Dimension(Integer.parseInt(dimensions[0]),
                                       Integer.parseInt(dimensions[1])));
      }
    } catch (NullPointerException npe) {
      // nothing provided
    }
  }

  public boolean isMexSaved() { return this.mexSaved; }

  public void setMexSaved() { this.mexSaved = true;}

  /**
   * Restores a navigation case's routing from a .mex entry. The key is the id written by
   * JSFFlowNavigationCase.toXML.
   */
  private void updateTransition(Element node) {
    JSFFlowEditor editor = getFlowEditor();
    String key = node.getAttributeValue("id");

    // get the navigation case having this key
    JSFFlowNavigationCase transition =
            (JSFFlowNavigationCase) editor.getFlowSynchronizer().getModel(key);
    if (transition == null) {
      return;
    }

    // set the routing type
    Integer routingType;
    try {
      // A missing attribute makes new Integer(null) throw NumberFormatException, so it is treated
      // like a bad value and becomes orthogonal.
      routingType =
              new Integer(node.getAttributeValue("routingType"));
    } catch (NumberFormatException nfe) {
      // default to orthogonal routing
      routingType = new Integer(JSFFlowNavigationCase.ORTHOGONAL_ROUTING);
    }

    if (routingType.intValue() == JSFFlowNavigationCase.MANUAL_ROUTING) {
      // restore the bendpoints
      Element bendpoints = node.getChild("Bendpoints");
      // Without a Bendpoints element the method returns early, and the routing type is left
      // unchanged.
      if (bendpoints == null) {
        return;
      }
      // Touched is set first because toXML chooses between manual and automatic output from
      // touched, not from the routing type.
      transition.setTouched(true);
      for (Object point : bendpoints.getContent()) {
        if (!(point instanceof Element)) {
          continue;
        }
        String[] coordinates =
                ((Element) point)
                        .getAttributeValue("location").split(",");
        // Each insert fires a BENDPOINT change.
        transition.insertBendpoint(-1,//append the point at the end
                                   new AbsoluteBendpoint(
                                           Integer
                                                   .parseInt(coordinates[0]),
                                           Integer.parseInt(coordinates[1])));
      }
    } else {
      // put automatic routing info in the yEdge
      Element path = node.getChild("AutomaticBendpoints");
      if (path == null) {
        return;
      }
      YList autoPath = new YList();
      for (Object point : path.getContent()) {
        if (!(point instanceof Element)) {
          continue;
        }
        String[] coordinates =
                ((Element) point)
                        .getAttributeValue("location").split(",");
        autoPath.add(new YPoint(Integer.parseInt(coordinates[0]),
                                Integer.parseInt(coordinates[1])));
      }
      
      // The path is only stored here. It reaches the graph when restoreAutoRoutingData is called.
      transition.setAutoPath(autoPath);
    }

    // set the routing type
    transition.setRoutingType(routingType);
  }
}
