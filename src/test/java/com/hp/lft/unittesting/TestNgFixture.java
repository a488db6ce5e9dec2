package com.hp.lft.unittesting;

import org.testng.annotations.Test;

/** The caller's part of a TestNG test class: the framework glue hands in the class and test names. */
class TestNgFixture extends TestNgUnitTestBase {

	String testName;

	@Override
	protected String getClassName() {
		return TestNgFixture.class.getName();
	}

	@Override
	protected String getTestName() {
		return testName;
	}

	@Test
	public void plain() {
	}

	/**
	 * Parameters for the data-driven name tests, e.g. search[1, a].
	 */
	@Test(dataProvider = "rows")
	public void search(int id, String text) {
	}

	/**
	 * A repeated method's name gets the thread id added.
	 */
	@Test(invocationCount = 2)
	public void repeated() {
	}

	void runTest(String name, Runnable body) throws Exception {
		testName = name;
		// Mirrors the level path that SearchTest builds from the TestNG context.
		testSetup(new String[] {"Suite", "Tests", getClassName(), name});
		body.run();
		testTearDown();
	}
}
