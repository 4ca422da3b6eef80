package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lifecycle element: phase-listener class names in document order.
 */
public class Lifecycle {
	private final List phaseListeners = new ArrayList();

	public void addPhaseListener(String phaseListener) {
		phaseListeners.add(phaseListener);
	}

	/**
	 * The iterator works on the stored list, so its remove drops a listener from this lifecycle.
	 */
	public Iterator getPhaseListeners() {
		return phaseListeners.iterator();
	}
}
