/*
 * Project nature that adds a builder command to the project's build spec when configured and
 * removes it when deconfigured. Both methods locate that command with findBuilder, and they write
 * the changed spec back through setDescription.
 */
package com.privavik.eclipse.jsf.core;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

import com.privavik.eclipse.jsf.validation.ValidationBuilder;

public class JSFNature implements IProjectNature {

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription desc = getProject().getDescription();
		ICommand[] commands = desc.getBuildSpec();
		// Adds nothing when findBuilder already finds a matching command.
		if (findBuilder(commands) < 0) {
			ICommand command = desc.newCommand();
			command.setBuilderName(ValidationBuilder.ID);
			// Copies the old spec into an array one longer and puts the new command last, so
			// existing builders keep their order.
			ICommand[] newCommands = new ICommand[commands.length + 1];
			System.arraycopy(commands, 0, newCommands, 0, commands.length);
			newCommands[commands.length] = command;
			desc.setBuildSpec(newCommands);
			getProject().setDescription(desc, null);
		}
	}

	/**
	 * Removes the JSF config validator from the project's build spec, if present.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription desc = getProject().getDescription();
		ICommand[] commands = desc.getBuildSpec();
		int index = findBuilder(commands);		
		if (index >= 0) {
			// Only the first match is dropped, because findBuilder stops at the first hit; the
			// other commands keep their relative order.
			ICommand[] newCommands = new ICommand[commands.length - 1];
			int newInd = 0;
			for (int ind = 0; ind < commands.length; ind++) {
				if (ind != index) {
					newCommands[newInd++] = commands[ind];
				}
			}
			desc.setBuildSpec(newCommands);				
			getProject().setDescription(desc, null);
		}
	}
	
	/**
	 * Returns the index of the first command whose builder name equals the literal ID below, or -1
	 * if no command matches, including when the array is empty.
	 */
	private int findBuilder(ICommand[] commands) {
		int index = -1;
		for (int ind = 0; ind < commands.length; ind++) {
			ICommand command = commands[ind];
			if (command.getBuilderName().equals("com.privavik.eclipse.jsf.configValidator")) {
				index = ind;
				break;
			}
		}
		return index;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

}
