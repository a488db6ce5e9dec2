/*
 * Checks, through TestNgFixture, how TestNgUnitTestBase names tests and nests the suite,
 * container, package, class and test levels.
 */
package com.hp.lft.unittesting;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.hp.lft.report.Status;
import org.junit.Test;

import java.lang.reflect.Method;

public class TestNgUnitTestBaseTest {

	@Test
	public void methodNamesComeFromTheTestNgAnnotation() throws Exception {
		TestNgFixture test = new TestNgFixture();
		assertEquals("plain", test.getMethodName(method("plain"), new Object[0]));
		// Data provider arguments are joined with ", " inside brackets after the method name.
		assertEquals("search[1, a]", test.getMethodName(method("search", int.class, String.class), new Object[] {1, "a"}));
		// A method with invocationCount 2 is named by the running thread's id instead of by
		// arguments.
		assertEquals("repeated[Thread Id=" + Thread.currentThread().getId() + "]", test.getMethodName(method("repeated"), new Object[0]));
		// A null argument adds nothing after its comma, so {1, null} gives search[1,].
		assertEquals("search[1,]", TestNgUnitTestBase.buildFullTestMethodName("search", new Object[] {1, null}));
	}

	@Test
	public void lifecycleOpensSuiteToTestCaseLevels() throws Exception {
		TestNgFixture test = new TestNgFixture();
		test.suiteSetup();
		test.classSetup(new String[] {"Suite", "Tests", test.getClassName()});
		test.runTest("plain", () -> {});
		test.runTest("search[1, a]", () -> {});
		// This name repeats the previous test's name; the report shows it with a trailing space,
		// so the two TestCase levels stay separate.
		test.runTest("search[1, a]", () -> test.setStatus(Status.Failed));
		test.classTearDown();
		test.suiteTearDown();

		// Calls with arguments are grouped under a Test level named by the method, one TestCase
		// per call, and a failed call fails every level above it.
		assertThat(JunitFixture.report(test), containsString(
				"Suite: Suite [Failed]\n"
				+ "  TestContainer: Tests [Failed]\n"
				+ "    Package: com.hp.lft.unittesting - Version: N/A [Failed]\n"
				+ "      Class: com.hp.lft.unittesting.TestNgFixture [Failed]\n"
				+ "        Test: plain [Passed]\n"
				+ "        Test: search [Failed]\n"
				+ "          TestCase: search[1, a] [Passed]\n"
				+ "          TestCase: search[1, a]  [Failed]\n"));
	}

	private static Method method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
		return TestNgFixture.class.getMethod(name, parameterTypes);
	}
}
