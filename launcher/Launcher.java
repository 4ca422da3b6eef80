import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;

/**
 * Starts the Eclipse IDE in-process on Equinox, with every bundle Maven laid out under target/platform and
 * the project's own bundles under target/bundles: this plug-in (as a folder), its stand-ins bundle, the web nature
 * bundle and (for the tests) the tests fragment.
 * Run from the project folder: java --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED
 *   -cp target/platform/osgi-3.3.0-v20070530.jar launcher/Launcher.java
 */
public class Launcher {

	/** Bundles that must be started, with their start levels (0 = default level). */
	private static final Map<String, Integer> STARTED = new HashMap<String, Integer>();
	static {
		STARTED.put("org.eclipse.equinox.common", Integer.valueOf(2));
		STARTED.put("org.eclipse.update.configurator", Integer.valueOf(3));
		STARTED.put("org.eclipse.core.runtime", Integer.valueOf(0));
	}

	public static void main(String[] args) throws Exception {
		configure(new File("target"), false);
		EclipseStarter.run(new String[0], null);
	}

	/** Sets the framework properties; with tests, the tests fragment is installed and JUnit is delegated to the class path. */
	public static void configure(File target, boolean tests) throws Exception {
		StringBuffer bundles = new StringBuffer();
		File[] jars = new File(target, "platform").listFiles();
		File[] own = new File(target, "bundles").listFiles();
		for (int i = 0; i < jars.length + own.length; i++) {
			File jar = i < jars.length ? jars[i] : own[i - jars.length];
			String name = symbolicName(jar);
			if (name == null || name.equals("org.eclipse.osgi") || (!tests && name.endsWith(".tests")))
				continue;
			if (bundles.length() > 0)
				bundles.append(',');
			bundles.append("reference:file:").append(jar.getAbsolutePath());
			Integer level = STARTED.get(name);
			if (level != null)
				bundles.append(level.intValue() > 0 ? "@" + level + ":start" : "@start");
		}
		Map<String, String> p = new HashMap<String, String>();
		p.put("osgi.bundles", bundles.toString());
		p.put("osgi.install.area", new File(target, "platform").getAbsoluteFile().toURI().toString());
		p.put("osgi.instance.area", new File(target, "workspace").getAbsoluteFile().toURI().toString());
		p.put("osgi.configuration.area", new File(target, "configuration").getAbsoluteFile().toURI().toString());
		p.put("osgi.clean", "true");
		p.put("osgi.java.profile", "JavaSE-1.6.profile");
		p.put("org.osgi.framework.executionenvironment", "OSGi/Minimum-1.0,OSGi/Minimum-1.1,JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6,JavaSE-1.7,JavaSE-1.8,JavaSE-11,JavaSE-17");
		p.put("eclipse.application", "org.eclipse.ui.ide.workbench");
		p.put("osgi.ws", "gtk");
		p.put("osgi.os", "linux");
		p.put("osgi.arch", "x86_64");
		p.put("osgi.noShutdown", "false");
		p.put("eclipse.pluginCustomization", javaRuntime(target).getAbsolutePath());
		// The bundles' parent class loader is the platform one, which holds the java.* modules beyond
		// java.base (java.sql, which JDOM's parser names when a file cannot be parsed).
		p.put("osgi.parentClassloader", "ext");
		if (tests) {
			p.put("osgi.parentClassloader", "app");
			p.put("osgi.java.profile.bootdelegation", "ignore");
			p.put("osgi.compatibility.bootdelegation", "false");
			p.put("org.osgi.framework.bootdelegation", "javax.*,org.ietf.jgss,org.omg.*,org.w3c.*,org.xml.*,sun.*,com.sun.*,org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*");
		}
		EclipseStarter.setInitialProperties(p);
	}

	/** Starts the framework without running the application (the tests run it on a thread of their own). */
	public static BundleContext startup() throws Exception {
		return EclipseStarter.startup(new String[0], null);
	}

	/**
	 * JDT 3.2 cannot read the class library of the Java that runs it (no rt.jar since Java 9). The default JRE of
	 * the workspace is target/jre: a Java 5 class library that JDT can read as lib/rt.jar, and a bin/java that runs
	 * this Java with that library named as its boot class path, which is where JDT looks for it.
	 */
	private static File javaRuntime(File target) throws Exception {
		File home = new File(target, "jre").getAbsoluteFile();
		File java = new File(home, "bin/java");
		java.getParentFile().mkdirs();
		write(java, "#!/bin/sh\nexec \"" + System.getProperty("java.home") + "/bin/java\" -Dsun.boot.class.path=\"" + home + "/lib/rt.jar\" \"$@\"\n");
		java.setExecutable(true);
		String type = "org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><vmSettings defaultVM=\"" + type.length() + "," + type + "1,1\">"
				+ "<vmType id=\"" + type + "\"><vm id=\"1\" name=\"Java\" path=\"" + home + "\"/></vmType></vmSettings>";
		Properties customization = new Properties();
		customization.setProperty("org.eclipse.jdt.launching/org.eclipse.jdt.launching.PREF_VM_XML", xml);
		File file = new File(target, "plugin_customization.ini");
		FileOutputStream out = new FileOutputStream(file);
		try {
			customization.store(out, null);
		} finally {
			out.close();
		}
		return file;
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes());
		} finally {
			out.close();
		}
	}

	private static String symbolicName(File file) {
		if (!file.isDirectory() && !file.getName().endsWith(".jar"))
			return null;
		try {
			Manifest manifest;
			if (file.isDirectory()) {
				FileInputStream in = new FileInputStream(new File(file, "META-INF/MANIFEST.MF"));
				try {
					manifest = new Manifest(in);
				} finally {
					in.close();
				}
			} else {
				JarFile jar = new JarFile(file);
				try {
					manifest = jar.getManifest();
				} finally {
					jar.close();
				}
			}
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			return name == null ? null : name.split(";")[0].trim();
		} catch (Exception e) {
			return null;
		}
	}
}
