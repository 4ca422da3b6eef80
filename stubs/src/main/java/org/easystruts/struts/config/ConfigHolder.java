/*
 * Stand-in for EasyStruts' org.easystruts.struts.config.ConfigHolder (not served): the holder of
 * a configuration object being edited. The product uses only the type (as a result type), so it
 * has no members here.
 */
package org.easystruts.struts.config;

public class ConfigHolder {
}
