/*
 * Stand-in for the yFiles graph layout library (y.base.NodeMap; yFiles is not served): a boolean
 * flag per node, false for a node never set.
 */
package y.base;

import java.util.HashMap;
import java.util.Map;

public class NodeMap {

	private final Map values = new HashMap();

	NodeMap() {
	}

	public void setBool(Node node, boolean value) {
		values.put(node, Boolean.valueOf(value));
	}

	public boolean getBool(Node node) {
		return Boolean.TRUE.equals(values.get(node));
	}
}
