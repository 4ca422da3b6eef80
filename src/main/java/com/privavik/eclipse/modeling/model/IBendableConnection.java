package com.privavik.eclipse.modeling.model;

import java.util.List;

/**
 * The model of a connection whose bendpoints the user can add, move and remove. The bendpoint
 * list holds org.eclipse.draw2d.AbsoluteBendpoints; a connection the user has bent is "touched".
 */
public interface IBendableConnection {

	/**
	 * The live list of bendpoints.
	 */
	List getBendpoints();

	/**
	 * Replaces the bendpoints with the given list.
	 */
	void setBendpoints(List bendpoints);

	void setBendpoint(int index, ModelerBendpoint bendpoint);

	/**
	 * Inserts at the index, or appends when the index is negative.
	 */
	void insertBendpoint(int index, ModelerBendpoint bendpoint);

	void removeBendpoint(int index);

	boolean getTouched();

	void setTouched(boolean touched);
}
