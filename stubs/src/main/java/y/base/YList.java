/*
 * Stand-in for the yFiles graph layout library (y.base.YList; yFiles is not served): an ordered
 * list, here used for the points of an edge path.
 */
package y.base;

import java.util.ArrayList;

public class YList extends ArrayList {

	private static final long serialVersionUID = 1L;
}
