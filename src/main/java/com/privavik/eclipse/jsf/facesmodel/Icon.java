package com.privavik.eclipse.jsf.facesmodel;

/**
 * The icon element: paths of an optional small and an optional large image.
 */
public class Icon {
	private String smallIcon;
	private String largeIcon;

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getLargeIcon() {
		return largeIcon;
	}

	public void setLargeIcon(String largeIcon) {
		this.largeIcon = largeIcon;
	}
}
