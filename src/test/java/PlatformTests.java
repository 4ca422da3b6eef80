/*
 * A JUnit runner builds the test list lazily. The first call for children boots the platform
 * through Launcher, starts EclipseStarter.run on a daemon thread, locates the host bundle
 * com.privavik.eclipse.jsf and waits for the workbench through TestPlatform, then wraps each *Test
 * class from the tests jars in a BlockJUnit4ClassRunner. TestPlatform is reached by reflection
 * through the host bundle, so the class called is the one the loaded tests link against. The class
 * block wraps the whole run, so shutdown follows the last test whether the run passed or not.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.ParentRunner;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.ResolverError;
import org.eclipse.osgi.service.resolver.State;

/**
 * Runs the tests of the tests fragment inside the running platform: starts Equinox with the IDE application
 * on a thread of its own, loads each *Test class through the plug-in's bundle (the fragment's host), runs it,
 * and closes the workbench at the end.
 */
@RunWith(PlatformTests.InPlatform.class)
public class PlatformTests {

	public static class InPlatform extends ParentRunner<Runner> {
		private static final String TEST_PLATFORM = "com.privavik.eclipse.jsf.test.TestPlatform";
		private List<Runner> runners;
		private Bundle host;

		public InPlatform(Class<?> type) throws InitializationError {
			super(type);
		}

		protected List<Runner> getChildren() {
			if (runners == null)
				runners = boot();
			return runners;
		}

		protected Description describeChild(Runner child) {
			return child.getDescription();
		}

		protected void runChild(Runner child, RunNotifier notifier) {
			child.run(notifier);
		}

		protected Statement classBlock(final RunNotifier notifier) {
			final Statement inner = super.classBlock(notifier);
			return new Statement() {
				public void evaluate() throws Throwable {
					try {
						inner.evaluate();
					} finally {
						// Shutdown runs after every child has run, and also when the run throws.
						shutdown();
					}
				}
			};
		}

		private List<Runner> boot() {
			try {
				File target = new File("target");
				Launcher.configure(target, true);
				BundleContext context = Launcher.startup();
				// EclipseStarter.run starts the application and returns only when it ends, so it
				// gets its own thread; as a daemon, that thread does not keep the JVM alive once
				// the tests are done.
				Thread application = new Thread("workbench") {
					public void run() {
						try {
							EclipseStarter.run(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				application.setDaemon(true);
				application.start();
				Bundle[] bundles = context.getBundles();
				// If several bundles had this name, the last one in the array is kept.
				for (int i = 0; i < bundles.length; i++)
					if ("com.privavik.eclipse.jsf".equals(bundles[i].getSymbolicName()))
						host = bundles[i];
				if (host == null)
					throw new IllegalStateException("bundle com.privavik.eclipse.jsf is not installed");
				// A host that is still only INSTALLED did not resolve; the message lists every
				// resolver error in the framework to show why.
				if (host.getState() == Bundle.INSTALLED)
					throw new IllegalStateException("unresolved bundles:" + unresolved(context));
				host.loadClass(TEST_PLATFORM).getMethod("waitForWorkbench").invoke(null);
				List<Runner> list = new ArrayList<Runner>();
				File[] own = new File(target, "bundles").listFiles();
				for (int i = 0; i < own.length; i++) {
					if (!own[i].getName().endsWith("-tests.jar"))
						continue;
					ZipFile jar = new ZipFile(own[i]);
					for (Enumeration e = jar.entries(); e.hasMoreElements();) {
						String name = ((ZipEntry) e.nextElement()).getName();
						// Entries ending in Test.class are taken as test classes; cutting the six
						// characters of ".class" and turning slashes into dots gives the class
						// name, e.g. com/privavik/eclipse/jsf/test/AddJSFCapabilitiesTest.class
						// becomes com.privavik.eclipse.jsf.test.AddJSFCapabilitiesTest, which is
						// then loaded through the host bundle.
						if (name.endsWith("Test.class"))
							list.add(new BlockJUnit4ClassRunner(host.loadClass(name.substring(0, name.length() - 6).replace('/', '.'))));
					}
					jar.close();
				}
				return list;
			} catch (Exception e) {
				// Any failure while booting or loading is rethrown unchecked, so it surfaces from
				// getChildren instead of yielding an empty suite.
				throw new RuntimeException(e);
			}
		}

		/** Each bundle that did not resolve, with the resolver's reasons. */
		private String unresolved(BundleContext context) {
			ServiceReference ref = context.getServiceReference(PlatformAdmin.class.getName());
			// getState(false) asks the platform admin for its state without a mutable copy; each
			// of its bundles is listed with every resolver error, one per line as "name: error".
			State state = ((PlatformAdmin) context.getService(ref)).getState(false);
			StringBuffer text = new StringBuffer();
			BundleDescription[] all = state.getBundles();
			for (int i = 0; i < all.length; i++) {
				ResolverError[] errors = state.getResolverErrors(all[i]);
				for (int j = 0; j < errors.length; j++)
					text.append("\n  ").append(all[i].getSymbolicName()).append(": ").append(errors[j]);
			}
			return text.toString();
		}

		private void shutdown() throws Exception {
			try {
				if (host != null)
					host.loadClass(TEST_PLATFORM).getMethod("close").invoke(null);
			} finally {
				// The framework is shut down even when closing the workbench fails or no host was
				// found.
				EclipseStarter.shutdown();
			}
		}
	}
}
