/*
 * Checks where the report and SDK configuration come from, and when the engine is launched. A test
 * may swap the context class loader or point the lftConfigFile system property at a properties
 * file in a temporary folder. restore undoes both and closes any engine a test left running, so no
 * test sees another's settings.
 */
package com.hp.lft.unittesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.lft.sdk.internal.ServerLaunchResult;
import com.hp.lft.sdk.internal.ServerLauncher;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
	private final JunitFixture test = new JunitFixture();

	@After
	public void restore() {
		System.clearProperty("lftConfigFile");
		Thread.currentThread().setContextClassLoader(loader);
		ServerLauncher.closeServer();
	}

	@Test
	public void configFilePropertyComesBeforeLeanftPropertiesThenDefaults() throws Exception {
		// With the normal class loader, these values come from properties on the test class path.
		assertEquals("target/RunResults", test.getReportConfiguration().getTargetDirectory());
		assertFalse(test.getSDKConfiguration().getAutoLaunch());

		// A loader with no URLs and only the bootstrap parent finds none of those resources, so
		// the defaults show: RunResults, and autoLaunch on.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], null));
		assertEquals("RunResults", test.getReportConfiguration().getTargetDirectory());
		assertTrue(test.getSDKConfiguration().getAutoLaunch());

		// The file named by lftConfigFile now overrides both.
		useConfigFile("report.targetDirectory=custom\nsdk.serverAddress=ws://lab.example:5095");
		assertEquals("custom", test.getReportConfiguration().getTargetDirectory());
		assertEquals("lab.example", test.getSDKConfiguration().getServerAddress().getHost());
	}

	@Test
	public void engineIsLaunchedOnlyForALocalAddressWithAutoLaunchOn() throws Exception {
		// Here autoLaunch is off, so no engine starts.
		test.initSDK();
		assertFalse(engineRunning());

		// autoLaunch is on, but the address is not local, so nothing is launched.
		useConfigFile("sdk.autoLaunch=true\nsdk.serverAddress=ws://lab.example:5095");
		test.initSDK();
		assertFalse(engineRunning());

		useConfigFile("sdk.autoLaunch=true\nsdk.serverAddress=ws://127.0.0.1:5095");
		test.initSDK();
		assertTrue(engineRunning());
		test.clearSDK();
		assertFalse(engineRunning());
	}

	@Test
	public void engineAlreadyRunningIsLeftAlone() throws Exception {
		// The engine is started before initSDK, so it counts as already running and clearSDK
		// leaves it up.
		ServerLauncher.launchIfNeeded();
		useConfigFile("sdk.autoLaunch=true\nsdk.serverAddress=ws://localhost:5095");
		test.initSDK();
		test.clearSDK();
		assertTrue(engineRunning());
	}

	private void useConfigFile(String properties) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), properties);
		System.setProperty("lftConfigFile", file.getPath());
	}

	/**
	 * launchIfNeeded starts the engine when it is down, so any result other than ALREADY_RUNNING
	 * means this call launched it; closing it again leaves things as they were.
	 */
	private static boolean engineRunning() {
		if (ServerLauncher.launchIfNeeded() == ServerLaunchResult.ALREADY_RUNNING) {
			return true;
		}
		ServerLauncher.closeServer();
		return false;
	}
}
