/*
 * Checks the JUnit report levels that UnitTestBase builds from the class and test names
 * JunitFixture hands in. Plain tests sit directly under the class, and names ending in an index,
 * such as login[0], are grouped under a ClassCase level for that index. Also checks that events
 * reported during a test land under it, and that getAlmData with no data source path is reported
 * as a data error.
 */
package com.hp.lft.unittesting;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertThrows;

import com.hp.lft.report.Reporter;
import com.hp.lft.report.Status;
import com.hp.lft.unittesting.datadriving.DataSourceException;
import org.junit.Test;

public class UnitTestBaseTest {

	@Test
	public void lifecycleOpensPackageClassTestAndClassCaseLevels() throws Exception {
		JunitFixture test = new JunitFixture();
		test.classSetup();
		test.runTest("passes", () -> {});
		// Setting Failed before teardown fails this test and, in the report, the class and package
		// above it.
		test.runTest("fails", () -> test.setStatus(Status.Failed));
		// Index [0] after login and logout puts both tests under ClassCase [0], in the order they
		// ran.
		test.runTest("login[0]", () -> {});
		test.runTest("logout[0]", () -> {});
		// A new index opens ClassCase [1].
		test.runTest("login[1]", () -> {});
		test.classTearDown();

		String report = JunitFixture.report(test);
		assertThat(report, containsString("Package: com.hp.lft.unittesting - Version: N/A [Failed]\n"));
		assertThat(report, containsString(
				"  Class: com.hp.lft.unittesting.JunitFixture [Failed]\n"
				+ "    Test: passes [Passed]\n"
				+ "    Test: fails [Failed]\n"
				+ "    ClassCase: [0] [Passed]\n"
				+ "      Test: login[0] [Passed]\n"
				+ "      Test: logout[0] [Passed]\n"
				+ "    ClassCase: [1] [Passed]\n"
				+ "      Test: login[1] [Passed]\n"));
	}

	@Test
	public void aSecondParameterizedClassGetsItsOwnClassCaseLevels() throws Exception {
		JunitFixture first = new JunitFixture();
		first.classSetup();
		first.runTest("login[0]", () -> {});
		first.classTearDown();
		JunitFixture second = new JunitFixture();
		// A different class name gives a new Class level with its own ClassCase levels, instead of
		// reusing the first class's.
		second.className = UnitTestBase.class.getName();
		second.classSetup();
		second.runTest("search[0]", () -> {});
		second.runTest("search[1]", () -> {});
		second.classTearDown();

		assertThat(JunitFixture.report(second), containsString(
				"  Class: com.hp.lft.unittesting.UnitTestBase [Passed]\n"
				+ "    ClassCase: [0] [Passed]\n"
				+ "      Test: search[0] [Passed]\n"
				+ "    ClassCase: [1] [Passed]\n"
				+ "      Test: search[1] [Passed]\n"));
	}

	@Test
	public void eventsReportedFromATestAreGenerated() throws Exception {
		JunitFixture test = new JunitFixture();
		test.className = UnitTestBaseTest.class.getName();
		test.classSetup();
		// The test is set up directly rather than through runTest, so events can be reported while
		// its level is open.
		test.testName = "checkout";
		test.testSetup();
		// Both the static Reporter.reportEvent and the provider from getReporter add events under
		// the open test; the Failed event fails the test and the class.
		Reporter.reportEvent("Cart", "two items", Status.Passed);
		UnitTestBase.getReporter().reportEvent("Total", "wrong sum", Status.Failed);
		test.testTearDown();
		test.classTearDown();

		assertThat(JunitFixture.report(test), containsString(
				"  Class: com.hp.lft.unittesting.UnitTestBaseTest [Failed]\n"
				+ "    Test: checkout [Failed]\n"
				+ "      Event: Cart - two items [Passed]\n"
				+ "      Event: Total - wrong sum [Failed]\n"));
	}

	@Test
	public void unsetDataSourcePathIsReportedAsDataError() throws Exception {
		// This runs without LEANFT_DATASOURCE_PATH set, so getAlmData finds no data set and
		// throws, and the failure is also written to the report.
		assertThrows(DataSourceException.class, UnitTestBase::getAlmData);
		assertThat(JunitFixture.report(new JunitFixture()), containsString(
				"Event: Data error - Data could not be found. This data source is valid only when running from ALM. [Failed]\n"));
	}
}
