/*
 * Checks that, with field mapping, data set columns are reordered to the parameter names of the
 * test code: Login's constructor for JUnit, and its login method for TestNG. A parameter that no
 * column names makes getAlmData fail, and the failure is reported under that test.
 */
package com.hp.lft.unittesting;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hp.lft.unittesting.datadriving.DataSourceException;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Runs with LEANFT_TEST_DATA_FIELDS naming Login and its method login. */
public class MappedEnvTest {

	public static class Login {
		public Login(String role, String user, String password) {
		}

		public void login(String password, String role, String user) {
		}
	}

	@Before
	public void writeDataSet() throws Exception {
		// The columns user, password and role hold ann, secret and admin.
		DataSets.write("{\"parameters\":[\"user\",\"password\",\"role\"],\"data\":[[\"ann\",\"secret\",\"admin\"]]}");
	}

	@Test
	public void junitRowsFollowTheConstructorsParameters() throws Exception {
		// The constructor takes role, user and password, so the row becomes admin,ann,secret.
		assertEquals(Arrays.asList("admin,ann,secret"), DataSets.rows(UnitTestBase.getAlmData()));
	}

	@Test
	public void testNgRowsFollowTheMethodsParameters() throws Exception {
		// login takes password, role and user, giving secret,admin,ann.
		assertEquals(Arrays.asList("secret,admin,ann"), DataSets.rows(TestNgUnitTestBase.getAlmData()));
	}

	@Test
	public void parameterThatNoColumnNamesIsReportedUnderItsTest() throws Exception {
		// pin replaces role, so the constructor's role parameter has no column.
		DataSets.write("{\"parameters\":[\"user\",\"password\",\"pin\"],\"data\":[[\"ann\",\"secret\",\"1234\"]]}");
		assertThrows(DataSourceException.class, UnitTestBase::getAlmData);
		assertThat(JunitFixture.report(new JunitFixture()), containsString(
				"ClassCase: [] [Failed]\n"
				+ "  Test: login[] [Failed]\n"
				+ "    Event: Parameter mismatch - Could not find data input parameter(s) mapped to parameter(s): 'role'"
				+ " in test class: 'com.hp.lft.unittesting.MappedEnvTest$Login', test method: 'login'. [Failed]\n"));
	}
}
