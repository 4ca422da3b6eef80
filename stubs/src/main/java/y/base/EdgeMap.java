/*
 * Stand-in for the yFiles graph layout library (y.base.EdgeMap; yFiles is not served): a boolean
 * flag per edge, false for an edge never set.
 */
package y.base;

import java.util.HashMap;
import java.util.Map;

public class EdgeMap {

	private final Map values = new HashMap();

	EdgeMap() {
	}

	public void setBool(Edge edge, boolean value) {
		values.put(edge, Boolean.valueOf(value));
	}

	public boolean getBool(Edge edge) {
		return Boolean.TRUE.equals(values.get(edge));
	}
}
