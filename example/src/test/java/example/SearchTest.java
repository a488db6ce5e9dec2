/*
 * Runs TestNG tests under the base class's report levels. Suite setup and teardown wrap the whole
 * run and generate the report once. Class setup opens the suite, test and class levels, and each
 * test method opens a test level named from the method and its arguments. afterMethod writes any
 * failure onto the open level before testTearDown closes it. The users provider feeds search one
 * call per data set row.
 */
package example;

import com.hp.lft.report.Reporter;
import com.hp.lft.report.Status;
import com.hp.lft.unittesting.TestNgUnitTestBase;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchTest extends TestNgUnitTestBase {

	private String testName;

	@BeforeSuite
	public void beforeSuite() throws Exception {
		suiteSetup();
	}

	@AfterSuite
	public void afterSuite() throws Exception {
		suiteTearDown();
		getReporter().generateReport();
	}

	@BeforeClass
	public void beforeClass(ITestContext context) throws Exception {
		classSetup(new String[] {context.getSuite().getName(), context.getName(), getClassName()});
	}

	@AfterClass
	public void afterClass() {
		classTearDown();
	}

	@BeforeMethod
	public void beforeMethod(ITestContext context, Method method, Object[] args) {
		// For search this gives the arguments in brackets, for example search[1, a] for the
		// arguments 1 and "a"; getTestName returns this name to the base class.
		testName = getMethodName(method, args);
		testSetup(new String[] {context.getSuite().getName(), context.getName(), getClassName(), testName});
	}

	@AfterMethod
	public void afterMethod(ITestResult result) throws Exception {
		// The status has to be set before testTearDown, while the test level is still open.
		if (!result.isSuccess()) {
			setStatus(Status.Failed);
		}
		testTearDown();
	}

	@DataProvider
	public Iterator<Object[]> users() throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Each String[] row is already an Object[], so it becomes the argument list of one search
		// call.
		for (String[] row : getAlmData()) {
			rows.add(row);
		}
		return rows.iterator();
	}

	@Test
	public void openHome() throws Exception {
		getReporter().reportEvent("Home", "home page opened", Status.Passed);
	}

	@Test(dataProvider = "users")
	public void search(String user, String password) throws Exception {
		Reporter.reportEvent("Search", "searched as " + user, Status.Passed);
	}

	@Override
	protected String getClassName() {
		return SearchTest.class.getName();
	}

	@Override
	protected String getTestName() {
		return testName;
	}
}
