/*
 * Runs the JUnit login test once per data set row: the Parameterized runner takes its rows from
 * getAlmData and hands each row's two columns to the constructor. The static class hooks have no
 * test object, so class setup and teardown run on a separate instance built with nulls, and the
 * report is generated once after class teardown. For each test the watcher records the name and
 * opens the test level in starting, marks it Failed in failed, and closes it in finished.
 * getTestName passes the recorded name, such as login[0], to the base class.
 */
package example;

import com.hp.lft.report.Reporter;
import com.hp.lft.report.Status;
import com.hp.lft.unittesting.UnitTestBase;
import com.hp.lft.unittesting.datadriving.OutputParameters;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class LoginTest extends UnitTestBase {

	private static LoginTest classInstance;
	private final String user;
	private final String password;
	private String testName;
	private String greeting;

	public LoginTest(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Parameters
	public static Iterable<String[]> rows() throws Exception {
		return getAlmData();
	}

	@BeforeClass
	public static void beforeClass() throws Exception {
		classInstance = new LoginTest(null, null);
		classInstance.classSetup();
	}

	@AfterClass
	public static void afterClass() throws Exception {
		classInstance.classTearDown();
		getReporter().generateReport();
	}

	// The test levels stay open until the test's status is known.
	@Rule
	public TestWatcher watcher = new TestWatcher() {
		@Override
		protected void starting(Description description) {
			// Under Parameterized the method name carries the row index, such as login[0], which
			// the base class uses to group tests by row.
			testName = description.getMethodName();
			testSetup();
		}

		@Override
		protected void failed(Throwable e, Description description) {
			setStatus(Status.Failed);
		}

		@Override
		protected void finished(Description description) {
			try {
				testTearDown();
			} catch (Exception e) {
				// finished cannot throw checked exceptions, so a teardown failure is wrapped to
				// reach JUnit.
				throw new RuntimeException(e);
			}
		}
	};

	@Test
	@OutputParameters("greeting")
	public void login() throws Exception {
		Reporter.reportEvent("Login", "logged in as " + user, Status.Passed);
		// The field name must match the annotation's greeting, because the output parameter value
		// is read from the field of that name after the test.
		greeting = "Hello " + user;
	}

	@Override
	protected String getClassName() {
		return LoginTest.class.getName();
	}

	@Override
	protected String getTestName() {
		return testName;
	}
}
