package com.hp.lft.unittesting;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The caller's part of a JUnit test class: the framework glue hands in the class and test names. */
class JunitFixture extends UnitTestBase {

	String className = JunitFixture.class.getName();
	String testName;

	@Override
	protected String getClassName() {
		return className;
	}

	@Override
	protected String getTestName() {
		return testName;
	}

	/**
	 * If the body throws, testTearDown is skipped and the level stays open.
	 */
	void runTest(String name, Runnable body) throws Exception {
		testName = name;
		testSetup();
		body.run();
		testTearDown();
	}

	static String report(UnitTestBase base) throws Exception {
		// The report holds every level written so far, earlier tests' ones too, so callers check
		// it with containsString.
		getReporter().generateReport();
		return Files.readString(Paths.get(base.getReportConfiguration().getTargetDirectory(), "report.txt"));
	}
}
