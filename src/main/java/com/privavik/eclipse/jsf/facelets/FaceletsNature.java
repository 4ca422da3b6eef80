package com.privavik.eclipse.jsf.facelets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The Facelets nature, id com.privavik.eclipse.jsf.faceletsnature. It marks a JSF project to which
 * Facelets support was added (FaceletsProjectUtils installs it); it adds no builder, so configure
 * and deconfigure leave the project description as it is.
 */
public class FaceletsNature implements IProjectNature {

	private IProject project;

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
