/*
 * Checks a run as a BPT business component. With output parameters listed in the data set, each
 * parameterized test opens a BusinessComponent level under its ClassCase, and the test appears as
 * a TestCase level. After a test, the values of the declared output parameter fields are written
 * to OutputData.json beside the data set file. An output parameter that the method does not
 * declare makes getAlmData fail, and the failure is reported under an empty ClassCase and the
 * component.
 */
package com.hp.lft.unittesting;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hp.lft.unittesting.datadriving.DataSourceException;
import com.hp.lft.unittesting.datadriving.OutputParameters;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;

/** Runs as the BPT component LoginComponent, with LEANFT_TEST_DATA_FIELDS naming Component.login. */
public class BptEnvTest {

	public static class Component extends JunitFixture {
		String token;

		public Component(String user) {
			// The constructor body runs after JunitFixture's field initializer, so this replaces
			// the fixture's class name before any setup reads getClassName.
			className = Component.class.getName();
		}

		@OutputParameters("token")
		public void login() {
		}
	}

	/**
	 * The expected title of the component level in the report.
	 */
	private static final String component = "BusinessComponent: LoginComponent"
			+ " {ClassName=com.hp.lft.unittesting.BptEnvTest$Component, MethodName=login, PathToFile=data.json}";

	@Test
	public void testsOpenAsTheComponentAndWriteItsOutputParameters() throws Exception {
		DataSets.write("{\"parameters\":[\"user\"],\"data\":[[\"ann\"],[\"bob\"]],\"outputParameters\":[\"token\"]}");
		assertEquals(Arrays.asList("ann", "bob"), DataSets.rows(UnitTestBase.getAlmData()));

		Component test = new Component(null);
		test.classSetup();
		test.runTest("login[0]", () -> test.token = "t-1");
		// This is checked right after login[0], so the file holds that test's single value, t-1,
		// as one row.
		assertEquals("{\"data\":[[\"t-1\"]],\"outputParameters\":[\"token\"]}",
				Files.readString(DataSets.path.resolveSibling("OutputData.json")));
		test.runTest("login[1]", () -> test.token = "t-2");
		test.classTearDown();

		assertThat(JunitFixture.report(test), containsString(
				"  Class: com.hp.lft.unittesting.BptEnvTest$Component [Passed]\n"
				+ "    ClassCase: [0] [Passed]\n"
				+ "      " + component + " [Passed]\n"
				+ "        TestCase: login[0] [Passed]\n"
				+ "    ClassCase: [1] [Passed]\n"
				+ "      " + component + " [Passed]\n"
				+ "        TestCase: login[1] [Passed]\n"));
	}

	@Test
	public void outputParametersNotDeclaredOnTheMethodAreReportedAndRethrown() throws Exception {
		DataSets.write("{\"parameters\":[\"user\"],\"data\":[[\"ann\"]],\"outputParameters\":[\"token\",\"session\"]}");
		// session has no entry in login's @OutputParameters, so reading the data set fails before
		// any test runs.
		assertThrows(DataSourceException.class, UnitTestBase::getAlmData);
		assertThat(JunitFixture.report(new Component(null)), containsString(
				"ClassCase: [] [Failed]\n"
				+ "  " + component + " [Failed]\n"
				+ "    TestCase: login[] [Failed]\n"
				+ "      Event: Parameter mismatch - Could not find the output parameter(s) mapped to the entity"
				+ " output parameter(s): 'session'. Method: 'login'. [Failed]\n"));
	}
}
