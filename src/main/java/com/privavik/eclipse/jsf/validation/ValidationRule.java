package com.privavik.eclipse.jsf.validation;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * A check run over a faces-config document. Rules are contributed through the extension point
 * com.privavik.eclipse.jsf.validationRules (attribute "class"). JSFConfig.runValidationRule hands
 * each top-level element to the method for its tag; problems are reported through the proxy.
 */
public interface ValidationRule {

	/** Forgets what earlier passes saw; the builder calls it before each build. */
	void resetState();

	void validateApplication(Element applicationNode, ValidationProxy proxy)
			throws CoreException;

	void validateComponent(Element componentNode, ValidationProxy proxy)
			throws CoreException;

	void validateConverter(Element converterNode, ValidationProxy proxy)
			throws CoreException;

	void validateFactory(Element factoryNode, ValidationProxy proxy)
			throws CoreException;

	void validateLifecycle(Element lifecycleNode, ValidationProxy proxy)
			throws CoreException;

	void validateManagedBean(Element managedBeanNode, ValidationProxy proxy)
			throws CoreException;

	void validateNavigationRule(Element navigationNode, ValidationProxy proxy)
			throws CoreException;

	void validateReferencedBean(Element referencedBeanNode,
			ValidationProxy proxy) throws CoreException;

	void validateRenderKit(Element renderkitNode, ValidationProxy proxy)
			throws CoreException;

	void validateValidator(Element validatorNode, ValidationProxy proxy)
			throws CoreException;
}
