package com.privavik.eclipse.modeling.policy;

import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * The endpoint policy of the modeler's connections: endpoint handles on the selected connection,
 * through which its source or target can be dragged to another node.
 */
public class ModelerConnectionEndpointEditPolicy extends ConnectionEndpointEditPolicy {
}
