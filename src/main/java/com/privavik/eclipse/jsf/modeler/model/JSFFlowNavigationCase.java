package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.modeling.model.IBendableConnection;
import com.privavik.eclipse.modeling.model.ModelerBendpoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Point;
import org.jdom.Element;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelLayoutImpl;
import y.layout.SliderEdgeLabelModel;

/**
 * The JSFFlowNavigationCase is the model for a JavaServer Faces
 * navigation case. It contains references to the source, target,
 * all bendpoints, and several other attributes.
 */
public class JSFFlowNavigationCase extends JSFBasicModel
                                   implements IBendableConnection {

  // property identifiers
  public static final String BENDPOINT = "bendpoint";  //$NON-NLS-1$
  public static final String ID_ROUTING = "routing";  //$NON-NLS-1$
  public static final String TOUCHED = "touched";  //$NON-NLS-1$

  // routing types
  public static int ORTHOGONAL_ROUTING = 0;
  public static int MANUAL_ROUTING = 1;

  // bendpoint list
  protected List bendpoints       = new ArrayList();

  // routing information
  protected int  routingType;
  protected boolean touched;

  protected boolean attached;

  // the corresponding Edge
  private Edge yEdge;
  private EdgeLabelLayoutImpl yEdgeLabel;

  // automatic routing path restored from the model extension file
  private YList autoPath;

  private String fromOutcome;
  private String fromAction;
  private XMLNavigationCase xmlNavigationCase;
  private JSFFlowResource fromViewId;
  private JSFFlowResource toViewId;

  /**
   * Both resources must come from the diagram constructor of JSFFlowResource, because their nodes
   * become the edge's ends. The new edge is also marked in the diagram's edge map as selected for
   * layout.
   */
  public JSFFlowNavigationCase(JSFFlowResource fromViewId,
                               JSFFlowResource toViewId,
                               String fromOutcome,
                               String fromAction) {
    
    this.fromOutcome = fromOutcome;
    this.fromAction = fromAction;
    this.fromViewId = fromViewId;
    this.toViewId = toViewId;
    
    // add an Edge from the source to the target view Node
    DefaultLayoutGraph graph = fromViewId.getDiagram().getGraph();
    this.yEdge = graph.createEdge(fromViewId.getNode(), toViewId.getNode());
    fromViewId.getDiagram().getEdgeMap().setBool(this.yEdge, true);
    
    // create the edge label and bind it to this Edge
    this.yEdgeLabel = new EdgeLabelLayoutImpl();
    SliderEdgeLabelModel labelModel = new SliderEdgeLabelModel((byte) 0);
    this.yEdgeLabel.setEdgeLabelModel(labelModel);
    this.yEdgeLabel.setModelParameter(labelModel.getDefaultParameter());
    graph.setLabelLayout(this.yEdge, new EdgeLabelLayout[] { this.yEdgeLabel });
    
    // The case starts out attached. Adding it to both ends fires structure changes on the two
    // resources.
    this.attached = true;
    fromViewId.addOutput(this);
    toViewId.addInput(this);
  }

  /**
   * Set the given bendpoint at the specified index.
   *
   * @param index     List index.
   * @param bendpoint The bendpoint.
   */
  public void setBendpoint(int index, ModelerBendpoint bendpoint) {
    bendpoints.set(index, bendpoint);
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Insert a bendpoint at the specified index.
   *
   * @param index     List index.
   * @param bendpoint The bendpoint.
   */
  public void insertBendpoint(int index, ModelerBendpoint bendpoint) {
    if (index >= 0) {
      bendpoints.add(index, bendpoint);
    } else {
      bendpoints.add(bendpoint);
    }
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Set the given AbsoluteBendpoint at the specified index.
   *
   * @param index     List index.
   * @param bendpoint The bendpoint.
   */
  public void setBendpoint(int index, AbsoluteBendpoint bendpoint) {
    bendpoints.set(index, bendpoint);
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Insert an AbsoluteBendpoint at the specified index.
   *
   * @param index     List index.
   * @param bendpoint The bendpoint.
   */
  public void insertBendpoint(int index, AbsoluteBendpoint bendpoint) {
    if (index >= 0) {
      bendpoints.add(index, bendpoint);
    } else {
      bendpoints.add(bendpoint);
    }
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Remove the given bendpoint.
   *
   * @param index List index.
   */
  public void removeBendpoint(int index) {
    bendpoints.remove(index);
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Return the bendpoints list.
   *
   * @return List of bendpoints.
   */
  public List getBendpoints() {
    // This is the live list, so callers' changes bypass the BENDPOINT event.
    return bendpoints;
  }

  /**
   * Return the routing type.
   *
   * @return The routing type.
   */
  public int getRoutingType() {
    return this.routingType;
  }

  /**
   * Set the routing type. Value can be an <int> of the
   * JSFFlowNavigationCase class
   *
   * @param routingType The routing type.
   */
  public void setRoutingType(int routingType) {
    Integer oldRoutingType = new Integer(this.routingType);
    this.routingType = routingType;
    firePropertyChange(ID_ROUTING, oldRoutingType,
                       new Integer(this.routingType));
  }

  /**
   * Reset all routing.
   */
  public void resetRouting() {
    this.setRoutingType(ORTHOGONAL_ROUTING);
    this.touched = false; // we don't need the manual bendpoints
    this.bendpoints.clear(); // we don't need manual bendpoints anymore
  }

  /**
   * Return the touched property.
   *
   * @return True if this connection has been touched.
   */
  public boolean getTouched() {
    return this.touched;
  }

  /**
   * Set the touched property.
   *
   * @param touched - True if this connection has been touched.
   */
  public void setTouched(boolean touched) {
    // No property change is fired, unlike the bendpoint and routing setters.
    this.touched = touched;
  }

  /**
   * Sets up the bendpoints for this connection.
   *
   * @param bendpoints A List of bendpoints.
   */
  public void setBendpoints(List bendpoints) {
    // The caller's list is kept as is, so later changes to it alter this case.
    this.bendpoints = bendpoints;
    firePropertyChange(BENDPOINT, null, null);
  }

  /**
   * Return the Edge associated with this model.
   *
   * @return An Edge.
   */
  public Edge getEdge() {
    return this.yEdge;
  }

  /**
   * Return the EdgeLabelLayout associated with this model.
   *
   * @return An EdgeLabelLayout.
   */
  public EdgeLabelLayoutImpl getEdgeLabel() {
    return this.yEdgeLabel;
  }

  /**
   * Return the key associate with these parameters.
   *
   * @return The key associate with these parameters.
   */
  public static String getKey(String fromModelPath,
                              String toModelPath,
                              String fromOutcome,
                              String fromAction) {
    StringBuffer buffer = new StringBuffer(String.valueOf(fromModelPath));
    buffer.append(",")
          .append(toModelPath)
          .append(",")
          .append(fromOutcome)
          .append(",")
          .append(fromAction);
    return buffer.toString();
  }

  /**
   * Return a key for this navigation case. The key is composed of the
   * paths of the source and target views, the outcome and the action.
   *
   * @return A Map key for this navigation case.
   */
  public String getKey() {
    return JSFFlowNavigationCase.getKey(this.fromViewId.getPath(),
                                        this.toViewId.getPath(),
                                        this.fromOutcome,
                                        this.fromAction);
  }

  /**
   * Re-attach the navigation case to the source and target views.
   */
  public boolean reAttach() {
    if (this.attached) {
      return false;
    }
    this.fromViewId.addOutput(this);
    this.toViewId.addInput(this);
    this.attached = true;
    // also attach the Edge
    DefaultLayoutGraph graph = this.fromViewId.getDiagram().getGraph();
    if (!graph.contains(this.yEdge)) {
      graph.reInsertEdge(this.yEdge);
    }
    this.fromViewId.getDiagram().getEdgeMap().setBool(this.yEdge, true);
    return true;
  }

  /**
   * Detach the navigation case from the source and target views.
   */
  public boolean detach() {
    if (!this.attached) {
      return false;
    }
    this.fromViewId.removeOutput(this);
    this.toViewId.removeInput(this);
    this.attached = false;
    // also detach the Edge
    DefaultLayoutGraph graph = this.fromViewId.getDiagram().getGraph();
    if (graph.contains(this.yEdge)) {
      graph.removeEdge(this.yEdge);
    }
    return true;
  }

  /**
   * Get the label for the label of the navigation rule.
   */
  public String getLabel() {
    // When both are set, they are stacked on two lines, for example "ok\nsave". The result is null
    // when neither is set.
    if (this.fromOutcome != null) {
      if (this.fromAction != null) {
        return new StringBuffer(this.fromOutcome).append("\n") //$NON-NLS-1$
                                                 .append(this.fromAction)
                                                 .toString();
      } else {
        return this.fromOutcome;
      }
    } else if (this.fromAction != null) {
      return this.fromAction;
    }
    return null;
  }

  /**
   * Return a JDOM tree to represent this navigation case.
   *
   * @return A JDOM node that represents this navigation case.
   */
  public Element toXML() {
    Element rootElement = new Element("JSFFlowNavigationCase");
    rootElement.setAttribute("id", this.getKey());
    rootElement.setAttribute("routingType",
                    Integer.toString(this.routingType));

    // add all the bendpoints
    if (this.touched) {
      // append the bendpoints Element
      Element bendpointsElement = new Element("Bendpoints");
      rootElement.addContent(bendpointsElement);
      Point point;
      for (Iterator j = this.bendpoints.iterator(); j.hasNext();  ) {
        Element bendpointElement = new Element("Point");
        bendpointsElement.addContent(bendpointElement);
        point = ((AbsoluteBendpoint) j.next()).getLocation();
        bendpointElement.setAttribute("location", new StringBuffer()
                                        .append(point.x).append(",")
                                        .append(point.y).toString());
      }
    } else {
      // store the automatic routing path as well

      // append the automatic bendpoints Element
      Element bendpointsElement =
              new Element("AutomaticBendpoints");
      rootElement.addContent(bendpointsElement);
      YPoint point;
      for (Iterator j = this.fromViewId.getDiagram().getGraph()
                                                    .getPath(this.yEdge)
                                                    .iterator();
           j.hasNext(); ) {
        Element bendpointElement =
                new Element("AbsolutePoint");
        bendpointsElement.addContent(bendpointElement);
        point = (YPoint) j.next();
        // Coordinates are truncated to int, so 10.7 is stored as 10.
        bendpointElement.setAttribute("location",
                               new StringBuffer()
                               .append((int) point.x).append(",")
                               .append((int) point.y).toString());
      }
    }

    return rootElement;
  }

  /**
   * Reload the data that were previously used by the layout algorithm
   * if available, else do nothing. Parameters: a DefaultLayoutGraph
   * instance used by the layout algorithm. Return true if restore data,
   * else return false.
   */
  public boolean restoreAutoRoutingData(DefaultLayoutGraph yGraph) {
    if (this.autoPath == null) {
      return false;
    }
    yGraph.setPath(this.yEdge, this.autoPath);
    return true;
  }

  /**
   * Return the source of this connection
   * 
   * @return the JSFFlowResource that represents the source.
   */
  public JSFFlowResource getSource() {
    return this.fromViewId;
  }

  /**
   * Return the target of this connection
   * 
   * @return the JSFFlowResource that represents the target.
   */
  public JSFFlowResource getTarget() {
    return this.toViewId;
  }

  public String getFromOutcome() {
    return this.fromOutcome;
  }

  public String getFromAction() {
    return this.fromAction;
  }

  /**
   * Set the XMLNavigationCase that drives this JSFFlowNavigationCase.
   *
   * @param xmlNavigationCase - The XMLNavigationCase that drives this JSFFlowNavigationCase.
   */
  public void setXMLNavigationCase(XMLNavigationCase xmlNavigationCase) {
    this.xmlNavigationCase = xmlNavigationCase;
  }

  /**
   * Return the XMLNavigationCase that drives this JSFFlowNavigationCase.
   * 
   * @return The XMLNavigationCase that drives this JSFFlowNavigationCase.
   */
  public XMLNavigationCase getXMLNavigationCase() {
    return this.xmlNavigationCase;
  }

  /**
   * Sets up the automatic routing data for this connection.
   *
   * @param autoPath A YList representing the automatic bendpoints.
   */
  public void setAutoPath(YList autoPath) {
    this.autoPath = autoPath;
  }
}
