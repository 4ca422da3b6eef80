/*
 * Eclipse builder that revalidates every JSF configuration of a project on each build. build looks
 * up the JSFProject for this builder's project and, if there is one, resets every validation rule
 * once. Then, for each config, it clears the config's markers, runs every rule over it and
 * releases it. Each rule runs through SafeRunner, so an exception in one rule is logged and the
 * remaining rules and configs still run. Resetting only once before the loop lets rules such as
 * IDValidationRule collect identifiers across every config in the project.
 */
package com.privavik.eclipse.jsf.validation;

import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public final class ValidationBuilder extends IncrementalProjectBuilder {

	/**
	 * Adapts one rule run on one config to SafeRunner; a thrown Exception is logged with its
	 * stack, and any other Throwable by its localized message only.
	 */
	private static final class RuleRunner implements ISafeRunnable {
		private final JSFConfig config;
		private final ValidationRule rule;

		private RuleRunner(JSFConfig config, ValidationRule rule) {
			this.config = config;
			this.rule = rule;
		}

		public void run() throws Exception {
			config.runValidationRule(rule);
		}

		public void handleException(Throwable exception) {
			if (exception instanceof Exception)
				JSFCore.getDefault().log((Exception) exception);
			else
				JSFCore.getDefault().log(exception.getLocalizedMessage());
		}
	}

	public static final String ID = "com.privavik.eclipse.jsf.configValidator";

	public static final String MARKER_ID = "com.privavik.eclipse.jsf.validationMarker";

	public static final String MARKER_PROBLEM_ID = "com.privavik.eclipse.jsf.markerId";

	/**
	 * kind and args are ignored, so every build does a full validation; the empty array asks
	 * Eclipse for no other project deltas on the next build.
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		JSFProject project = JSFCore.getProject(getProject().getName());
		if (project != null)
			validateProject(project, monitor);
		return new IProject[0];
	}

	private void validateProject(JSFProject project, IProgressMonitor monitor)
			throws CoreException {
		JSFConfig[] configs = project.getConfigs();
		ValidationRule[] rules = JSFCore.getValidationRules();
		// Reset happens before the config loop, so duplicate tracking spans all configs of the
		// project rather than one file.
		for (int j = 0; j < rules.length; j++)
			rules[j].resetState();
		for (int i = 0; i < configs.length; i++) {
			JSFConfig config = configs[i];
			// Markers of every config are removed on each build, then every rule runs over it.
			config.clearMarkers();
			for (int j = 0; j < rules.length; j++)
				SafeRunner.run(new RuleRunner(config, rules[j]));
			config.release();
		}
	}
}
