/*
 * Holds JSF settings for one web project: servlet name, faces URL pattern, config path and which
 * faces implementation is used. Setters mark the object dirty, and commitChanges saves and clears
 * that flag. When the load policy is enabled, the first getter call triggers a one-time load. The
 * load, save and initialize hooks do nothing here and exist to be overridden. Config models are
 * taken from JSFConfigUtil on every call.
 */
package com.privavik.eclipse.jsf.core;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class JSFProject {

  public final static String JSF_PROPERTIES_FILENAME = ".myjsfdata";
  
  private IWebProject webProject;
  /**
   * Default servlet name, kept until setServletName or a subclass load replaces it.
   */
  private String servletName = "Faces Servlet";
  private IPath jsfConfigPath;
  
  /**
   * Both fields start at REF_IMPL (0), which is why isReferenceImpl is true on a new instance.
   */
  private int jsfVersion = REF_IMPL;
  private int facesImpl = REF_IMPL;
  /**
   * Implementation codes held in facesImpl; IMPLS_NUMBER is the number of codes, 2.
   */
  public static final int REF_IMPL = 0;
	public static final int MYFACES_1_1_IMPL = 1;
  public static final int IMPLS_NUMBER = 2;
	
  private String facesPattern;
  private boolean enableLoadPolicy = false;
  private boolean isLoaded;
  private boolean isDirty;
  
  /**
   * Looks up the web project for the plain project through J2EECore and delegates to the
   * IWebProject constructor.
   */
  public JSFProject(IProject project) {
    this(J2EECore.getDefault().getWebProject(project));
  }
  
  public boolean isReferenceImpl(){
  	if (this.facesImpl == REF_IMPL){
  		return true;
  	}
  	return false;
  }
  
  public boolean isMyFaces11Impl(){
  	if(this.facesImpl == MYFACES_1_1_IMPL){
  		return true;
  	}
  	return false;
  }
  
  public void setReferenceImpl(){
  	this.facesImpl = REF_IMPL;
  }
  
  public void setMyFaces11Impl(){
  	this.facesImpl = MYFACES_1_1_IMPL;
  }
  
  
  public JSFProject(IWebProject webProject) {
    this.webProject = webProject;
    // initialize runs inside the constructor, so a subclass override executes before the
    // subclass's own field initializers have run.
    initialize();
  }
  
  public IWebProject getWebProject() {
    return webProject;
  }
  
  public IProject getProject() {
    return getWebProject().getProject();
  }
  
  public String getName() {
    return getProject().getName();
  }
  
  public String getFacesPattern() {
    loadPropertiesIfNeeded();
    return basicGetFacesPattern();
  }

  protected String basicGetFacesPattern() {
    return facesPattern;
  }
  
  public IPath getWebRootPath() {
    return getWebProject().getWebRootPath();
  }

  public IPath getFullWebRootFolder() {
    return getWebProject().getFullWebRootPath();
  }
  
  public boolean isDirty() {
    return isDirty;
  }
  
  protected boolean isLoaded() {
    return isLoaded;
  }
  
  public IPath getJSFConfigPath() {
    loadPropertiesIfNeeded();
    return jsfConfigPath;
  }
  
  public void setPattern(String pattern) {
    facesPattern = pattern;
    markDirty();
  }
  
  public String getServletName() {
    loadPropertiesIfNeeded();
    return servletName;
  }

  public void setServletName(String servletName) {
    this.servletName = servletName;
    markDirty();
  }
  
  public void setJSFConfigPath(IPath jsfConfigPath) {
    this.jsfConfigPath = jsfConfigPath;
    markDirty();
  }
  
  public void enableLoadPolicy() {
    enableLoadPolicy = true;
  }
  
  public void disableLoadPolicy() {
    enableLoadPolicy = false;
  }
  
  protected void markDirty() {
    this.isDirty = true;
  }
 
  protected void markClean() {
    this.isDirty = false;
  }
  
  /**
   * Saves only when dirty; the flag is cleared whatever saveProperties returns.
   */
  public void commitChanges() {
    if (isDirty()) {
      saveProperties();
      markClean();
    }
  }

  protected void setLoaded(boolean isLoaded) {
    this.isLoaded = isLoaded;
  }

  /**
   * Loads at most once, and only after enableLoadPolicy. Because markClean runs after the load, a
   * setter called before the first getter no longer counts as dirty once that getter triggers
   * loading.
   */
  protected void loadPropertiesIfNeeded() {
    if (!enableLoadPolicy)
      return;
    if (isLoaded())
      return;
    basicLoadProperties();
    setLoaded(true);
    markClean();
  }
  
  /**
   * No-op hook: loading changes no field here, so getters return the in-memory values.
   */
  protected void basicLoadProperties() {
    return;
  }

  protected boolean saveProperties() {
    return false;
  }
  
  /**
   * File-system location of the metadata file, unlike getJSFMetaDataFile, which returns a
   * workspace file handle for the same name.
   */
  protected IPath getJSFMetaDataPath() {
    return getProject().getLocation().append(JSF_PROPERTIES_FILENAME);
  }
  
  protected IFile getJSFMetaDataFile() {
    return getProject().getFile(JSF_PROPERTIES_FILENAME);
  }  
  
  protected void initialize() {
    return;
  }

  public JSFConfig[] getConfigs() {
    Collection configs = JSFConfigUtil.getConfigs(this);
    return (JSFConfig[])configs.toArray(new JSFConfig[configs.size()]);
  }
  
  /**
   * Rebuilds the config array and scans it linearly, matching on file equality; returns null when
   * no config belongs to the given file.
   */
  public JSFConfig getConfig(IFile file) {
    JSFConfig[] configs = getConfigs();
    for (int i = 0; i < configs.length; i++) {
      JSFConfig config = configs[i];
      if (config.getFile().equals(file))
        return config;
    }
    return null;
  }
}
