package com.privavik.eclipse.jsf.modeler.policy;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

/**
 * Request for a file dropped on the flow diagram: the dropped file's filesystem path and the drop
 * location. Its type is the one JSFRootComponentEditPolicy answers.
 */
public class JSFFileRequest extends Request {

	private static final String REQ_JSF_FILE = "JSF File Request"; //$NON-NLS-1$

	private String filePath;

	private Point location = new Point();

	public JSFFileRequest() {
		super(REQ_JSF_FILE);
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Sets the dropped file's path.
	 */
	public void setData(String filePath) {
		this.filePath = filePath;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public int getX() {
		return location.x;
	}

	public int getY() {
		return location.y;
	}
}
