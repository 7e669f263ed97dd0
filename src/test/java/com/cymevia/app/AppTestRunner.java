package com.cymevia.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.server.AppServer;

/**
 * Starts the server stand-in once for the whole run on a free loopback port and points the app
 * at it (the "cymevia.server" setting) before any Application starts. The server and this class
 * stay outside Robolectric's sandbox, so tests reach the same server instance as the app.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public static final AppServer SERVER;

	static {
		try {
			SERVER = AppServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("cymevia.server", SERVER.getUri());
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stub.server")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
