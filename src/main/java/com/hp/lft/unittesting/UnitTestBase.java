/*
 * Base lifecycle for test classes that report into nested report levels. classSetup starts the SDK
 * and reporter and opens package and class levels. testSetup lets the shared TestHandler group
 * bracketed test names into ClassCase levels before opening the Test level. testTearDown saves
 * output parameters in business-component runs and closes the test's levels, and classTearDown
 * cleans up the SDK, closes all levels and resets the handler. Subclasses supply names through
 * getClassName and getTestName, and a ReportException from opening or closing a level is
 * discarded.
 */
package com.hp.lft.unittesting;

import com.hp.lft.report.ModifiableReportConfiguration;
import com.hp.lft.report.ReportConfiguration;
import com.hp.lft.report.ReportConfigurationFactory;
import com.hp.lft.report.ReportException;
import com.hp.lft.report.ReportProvider;
import com.hp.lft.report.Reporter;
import com.hp.lft.report.ReportingProvider;
import com.hp.lft.report.Status;
import com.hp.lft.report.internal.ReportEventType;
import com.hp.lft.report.internal.ReportListener;
import com.hp.lft.report.internal.ReportToSrfListener;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.ModifiableSDKConfiguration;
import com.hp.lft.sdk.SDK;
import com.hp.lft.sdk.SDKConfiguration;
import com.hp.lft.sdk.SDKConfigurationFactory;
import com.hp.lft.sdk.internal.ServerLaunchResult;
import com.hp.lft.sdk.internal.ServerLauncher;
import com.hp.lft.unittesting.datadriving.DataSource;
import com.hp.lft.unittesting.datadriving.DataSourceException;
import com.hp.lft.unittesting.datadriving.JunitDataSource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class is used as a base class for unit test classes.<br/>
 * It should have all the init and tear down methods as well as methods for managing reports (report levels, saving report).
 */
public abstract class UnitTestBase {
	
	/**
	 * This handler is static; classTearDown replaces it, so each class starts with fresh iteration
	 * state.
	 */
	static TestHandler testHandler = new TestHandler();
	/**
	 * Set only when initSDK launched the runtime itself; clearSDK closes the server only in that
	 * case.
	 */
	private boolean needToKillServer;
	
	/**
	 * Returns a reporter instance to report events. A {@link Reporter} instance provides methods to:
	 * <ul>
	 * <li>Report events
	 * <li>Open/Close report events
	 * </ul>
	 * 
	 * @return a {@link Reporter} instance
	 */
	protected static ReportProvider getReporter() {
		return ReportingProvider.getInstance().getReporter();
	}
	
	protected void classSetup() throws Exception {
		// The reporter must be initialized before levels are opened; a ReportException while
		// opening them is ignored so class setup still completes.
		init();
		try {
			startReportLevels();
		} catch (ReportException e) {
		}
	}

	protected void classTearDown() {
		clearSDK();
		closeReportLevels();
		testHandler = new TestHandler();
	}
	
	protected void testSetup() {
		// Passes the name with any bracketed part kept, so parameterized iterations stay distinct.
		testSetup(getFrameworkTestName(false));
	}
	
	void testSetup(String testName) {
		// The handler runs first so that any new ClassCase level encloses this test's level.
		testHandler.handleTestCases(this);
		openTestLevels(testName, testName);
	}
		
	void openTestLevels(String key, String testName) {
		String bptName = System.getenv("LEANFT_BPT_RUN_DATA");
		if (bptName != null && !bptName.isEmpty()) {
			openBcTestLevels(key, testName, bptName);
		} else {
			openReportLevel(key, ReportEventType.Test, testName);
		}
	}

	void openBcTestLevels(String key, String testName, String bptName) {
		// When this variable is set, its fields become data on the business-component level.
		String testDataFields = System.getenv("LEANFT_TEST_DATA_FIELDS");
		if (isNullOrEmpty(testDataFields)) {
			openReportLevel(bptName, ReportEventType.BusinessComponent, bptName);
		} else {
			// Both '|' and '`' act as separators, e.g. "a|b`c" gives ["a", "b", "c"]. Fewer than
			// three fields throws ArrayIndexOutOfBoundsException.
			String[] arr = testDataFields.replace("|", "`").split("`");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("PathToFile", arr[0]);
			data.put("ClassName", arr[1]);
			data.put("MethodName", arr[2]);
			openReportLevel(bptName, ReportEventType.BusinessComponent, bptName, "", data);
		}
		// Under a business component only bracketed names get their own TestCase level.
		if(testName.contains("[")) {
			openReportLevel(key, ReportEventType.TestCase, testName);
		}
	}

	protected void testTearDown() throws DataSourceException {
		// Output data is written before the levels close.
		saveOutputData();
		String testName = getFrameworkTestName(false);
		// The extra level closed here matches the TestCase level opened for names that contain
		// '[': by the TestNG base, and by both bases under a business component.
		if(testName.contains("[") && (this instanceof TestNgUnitTestBase || !isNullOrEmpty(System.getenv("LEANFT_BPT_RUN_DATA")))) {
			closeCurrentReportLevel();
		}
		// Closes the Test level by type; the untyped close above removes the TestCase level opened
		// under it.
		closeCurrentReportLevel(ReportEventType.Test);
	}
	
	void openReportLevel(String key, ReportEventType nodeType, String title) {
		try {
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().openReportLevel(key, nodeType, title);
		} catch (ReportException e) {
		}
	}

	void openReportLevel(String key, ReportEventType nodeType, String title, String description) {
		try {
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().openReportLevel(key, nodeType, title, description);
		} catch (ReportException e) {
		}
	}

	void openReportLevel(String key, ReportEventType nodeType, String title, String description, HashMap<String, Object> data) {
		try {
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().openReportLevel(key, nodeType, title, description, data);
		} catch (ReportException e) {
		}
	}
		
	/**
	 * Closes the current level of the given type, whereas the overload below closes whichever
	 * level is current.
	 */
	private void closeCurrentReportLevel(ReportEventType nodeType) {
		try {
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().closeCurrentReportLevel(nodeType);
		} catch (ReportException e) {
		}
	}
	
	private void closeCurrentReportLevel() {
		try {
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().closeCurrentReportLevel();
		} catch (ReportException e) {
		}
	}

	void closeReportLevels() {
		ReportingProvider.getInstance().getUnitTestReporter4InternalUse().closeAllReportLevels();
	}

	void init() throws Exception {
		initSDK();
		initReporter();
	}

	void initSDK() throws Exception {
		SDKConfiguration sdkConfiguration = getSDKConfiguration();
		
		// Auto-launch is attempted only for a loopback server address; remote servers are used as
		// they are.
		if (sdkConfiguration.getAutoLaunch() && isLocalAddress(sdkConfiguration.getServerAddress())) {
			ServerLaunchResult launchRes = ServerLauncher.launchIfNeeded();
			
			// Records launch ownership before any failure check throws.
			needToKillServer = launchRes == ServerLaunchResult.SUCCESS;

			if (launchRes == ServerLaunchResult.FAILED_CONFLICTING_PROCESS_RUNNING) {
				throw new GeneralLeanFtException("Failed launching the runtime engine. An instance of UFT or Sprinter is already running.");
			}
			
			if (launchRes == ServerLaunchResult.FAILED) {
				throw new GeneralLeanFtException("Failed launching the runtime engine");
			}
			
			// A freshly launched server gets a fixed ten-second wait before SDK.init connects.
			if (launchRes == ServerLaunchResult.SUCCESS) {
				// in case we just launched the server, wait before using it
				Thread.sleep(10000);
			}
		} else {
			needToKillServer = false;
		}
		
		SDK.init(sdkConfiguration);		
	}

	/**
	 * 
	 * @return a ModifiableSDKConfiguration object with all properties set.
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	protected ModifiableSDKConfiguration getSDKConfiguration() throws URISyntaxException, IOException {
		// Configuration is looked up in order: the file named by system property lftConfigFile,
		// then leanft.properties on the context class path, then defaults.
		String propertiesFilePath = System.getProperty("lftConfigFile");
		if(propertiesFilePath != null)
		{
			return SDKConfigurationFactory.loadConfigurationFromExternalPropertiesFile(propertiesFilePath);
		}
		else if(Thread.currentThread().getContextClassLoader().getResource("leanft.properties") != null)
		{
			return SDKConfigurationFactory.loadConfigurationFromResources("leanft.properties");
		}
		else
		{
			return SDKConfigurationFactory.createDefaultSDKConfiguration();
		}
	}

	/**
	 * 
	 * @return a ReportConfiguration object with all properties set.
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	protected ModifiableReportConfiguration getReportConfiguration() throws URISyntaxException, IOException {
		ModifiableReportConfiguration config = loadReportConfiguration();

		// A non-empty LEANFT_REPORTS_TARGETDIR overrides the target directory from whichever
		// configuration was loaded.
		String envVarReportsTargetDir = System.getenv("LEANFT_REPORTS_TARGETDIR");
		if(!ReportUtils.isNullOrEmpty(envVarReportsTargetDir)) {
			config.setTargetDirectory(envVarReportsTargetDir);
		}

		return config;
	}

	private ModifiableReportConfiguration loadReportConfiguration() throws URISyntaxException, IOException {
		String propertiesFilePath = System.getProperty("lftConfigFile");
		if(propertiesFilePath != null)
		{
			return ReportConfigurationFactory.loadConfigurationFromExternalPropertiesFile(propertiesFilePath);
		}
		else if(Thread.currentThread().getContextClassLoader().getResource("leanft.properties") != null)
		{
			return ReportConfigurationFactory.loadConfigurationFromResources("leanft.properties");
		}
		else
		{
			return ReportConfigurationFactory.createDefaultReportConfiguration();
		}
	}

	/**
	 * Same flow as the TestNG variant but reads through JunitDataSource; the failure is reported
	 * and then rethrown.
	 */
	protected static Iterable<String[]> getAlmData() throws Exception
	{
		try
		{
			DataSource ds = new JunitDataSource();
			return ds.getDataTable();
		}
		catch (DataSourceException ex)
		{
			UnitTestBase instance = new UnitTestBase()
			{

				@Override
				protected String getClassName() {
					return ex.getClassName();
				}

				@Override
				protected String getTestName()
				{
					return ex.getMethodName();
				}

			};
			instance.reportDataSourceException(ex);
			throw ex;
		}
	}
	
	/**
	 * Runs a complete miniature report for a data-source failure: init, an optional test level,
	 * one Failed event, class teardown and report generation. A message such as "Bad row:::column
	 * x missing" gives the title "Bad row" and message "column x missing"; without ":::" the title
	 * is "Parameter mismatch".
	 */
	void reportDataSourceException(DataSourceException ex) throws Exception {

		init();
		
		String message = ex.getMessage();
		String errorTitle = "Parameter mismatch";
		if(message.contains(":::")) 
		{
			// Limit 2 splits only at the first ":::", so later ones stay in the message.
			String[] parts = message.split(":::", 2);
			errorTitle = parts[0];
			message = parts[1];
		}
		
		String methodName = ex.getMethodName();
		if(!isNullOrEmpty(methodName)) {
			testSetup(methodName);
		}
		
		Reporter.reportEvent(errorTitle, message, Status.Failed);
		
		classTearDown();
		
		ReportingProvider.getInstance().getReporter().generateReport();
	}

	private boolean isLocalAddress(URI uri) {
		if (uri == null) {
			return false;
		}

		String hostname = uri.getHost();
		if (isNullOrEmpty(hostname)) {
			return false;
		}
		
		// Matches only the exact IPv4 loopback string or "localhost" in any case.
		return hostname.equals("127.0.0.1") || hostname.toLowerCase().equals("localhost");
	}
	
	void clearSDK() {
		SDK.cleanup();
		
		if (needToKillServer) {
			ServerLauncher.closeServer();
		}
	}

	void initReporter() throws ReportException, URISyntaxException, IOException {
		
		ReportingProvider.getInstance().init(getReportConfiguration());
		// Disables the view-last-run-results menu item after the reporter is initialized.
		ReportUtils.disableViewLastRunResultsMenuItem();
		ReportListener[] reportListeners = getReportListeners();
		
		// Each listener is added to the internal reporter each time initReporter runs.
		for(ReportListener reportListener : reportListeners) {
			ReportingProvider.getInstance().getInternalReporter().addReportListener(reportListener);	
		}
	}
	
	/**
	 * returns external report listeners to attach to the API.
	 */
	private ReportListener[] getReportListeners() {
		return new ReportListener[] {
			new ReportToSrfListener()
		};
	}

	/**
	 * Writes the test's output parameters to OutputData.json beside the data source, only in
	 * business-component runs. A missing or empty parameter map writes nothing, and an empty
	 * LEANFT_DATASOURCE_PATH throws.
	 */
	private void saveOutputData() throws DataSourceException
	{
		String bptRunData = System.getenv("LEANFT_BPT_RUN_DATA");
		if (isNullOrEmpty(bptRunData)){
			return;
		}
		
		// The name without bracketed case text is used to look up the output parameters.
		String testName = getFrameworkTestName(true);
		Map<String, String> outputParameters = DataSource.getOutputParametersData(this, testName);
		
		if (outputParameters == null || outputParameters.isEmpty())
		{
			return;
		}

		String datasourcePath = System.getenv("LEANFT_DATASOURCE_PATH");
		if(isNullOrEmpty(datasourcePath))
		{
			String message = "Unable to write output parameters: data source path is empty";
			throw new DataSourceException(message);
		}
		
		String dataFolderPath = getParentDirectoryPath(datasourcePath);
		
		List<String> parameterNames = new ArrayList<String>();
		List<String> parameterValues =new ArrayList<String>();
		// Names and values are filled in the same loop, so index i of each list belongs to the
		// same entry.
		for (Map.Entry<String, String> entry : outputParameters.entrySet())
		{
			parameterNames.add(entry.getKey());
			parameterValues.add(entry.getValue());
		}
					
		// Builds a header and one data row, e.g. {"a": "1"} gives parameters ["a"] and rows
		// [["1"]].
		String[] parameters = parameterNames.toArray(new String[1]);
		String[] values = parameterValues.toArray(new String[1]);
		List<String[]> valueRows = new ArrayList<String[]>();
		valueRows.add(values);
		String[][] rows = valueRows.toArray(new String[1][]);
		
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("outputParameters", parameters);
		data.put("data", rows);
		
		DataSource.save(data, dataFolderPath, "OutputData.json");			
	}
	
	protected static ReportConfiguration getDefaultReportConfiguration() {
		return ReportingProvider.getInstance().createDefaultReportConfiguration();
	}
	
	protected static ReportConfiguration getReportConfigurationFromResourcesPropertiesFile(String propertiesFileName) throws IOException {
		return ReportingProvider.getInstance().loadCustomReportConfigurationFromResources(propertiesFileName);
	}
	
	protected static ReportConfiguration getReportConfigurationFromExternalPropertiesFile(String propertiesFilePath) throws IOException {
		return ReportingProvider.getInstance().loadCustomReportConfigurationFromExternalPropertiesFile(propertiesFilePath);
	}

	void startReportLevels() throws ReportException {
		startReportLevels("");
	}
	
	void startReportLevels(String keyName) throws ReportException {
		String packageName = getPackageName(); 
		// The package key is the given prefix plus the package name; the class key then appends
		// "-" and the class name, e.g. "com.x-com.x.Foo".
		keyName = keyName + packageName;
		String version = "Version: "+getPackageVersion();  
		openReportLevel(keyName, ReportEventType.Package, packageName, version);
		
		String className = getCurrentClassName();
		keyName = keyName + "-" + className;
		openReportLevel(keyName, ReportEventType.Class, className);	
	}
	
	private String getPackageName() {
		String pkgName = "";
		try {
			String className = getClassName();
			Class<?> testClass = Class.forName(className);
			Package pkg = testClass.getPackage();
			// A class without a package object is titled "(default package)"; an unloadable class
			// leaves the name empty.
			pkgName = pkg == null ? "(default package)" : pkg.getName();
		} catch (ClassNotFoundException e) {
		}
		
		return pkgName;
	}

	private String getPackageVersion() {
		String version = "N/A";
		try {
			String className = getClassName();
			Class<?> testClass = Class.forName(className);
			Package pkg = testClass.getPackage();
			version = pkg == null ? "N/A" : pkg.getImplementationVersion();
			if (version == null) {
				version = "N/A";
			}					
		} catch (ClassNotFoundException e) {
		}
		
		return version;
	}
	
	private String getCurrentClassName(){
		return getClassName();
	}
	
	protected abstract String getClassName();

	protected abstract String getTestName();
	
	protected String getFrameworkClassName() {
		return getFrameworkClassName(false);
	}
	
	/**
	 * An empty or null getClassName falls back to "[Undefined]" before any bracket removal.
	 */
	protected String getFrameworkClassName(boolean removeCaseChars) {
		String frameworkClassName = getClassName();
		
		if(isNullOrEmpty(frameworkClassName)) {
			frameworkClassName = getAlternativeClassName();			
		}
		
		if(removeCaseChars) {
			frameworkClassName = removeCaseCharacters(frameworkClassName);			
		}
		
		return frameworkClassName;
	}
	
	protected String getFrameworkTestName() {
		return getFrameworkTestName(false);
	}
	
	protected String getFrameworkTestName(boolean removeCaseChars) {
		String frameworkTestName = getTestName();
		if(isNullOrEmpty(frameworkTestName)) {
			frameworkTestName = getAlternativeTestName();			
		}
		
		if(removeCaseChars) {
			frameworkTestName = removeCaseCharacters(frameworkTestName);			
		}
		
		return frameworkTestName;
	}
	
	protected String getAlternativeTestName() {
		return "[Undefined]";
	}

	protected String getAlternativeClassName() {
		return "[Undefined]";
	}
	
	/**
	 * Removes square brackets and their contents from the given string
	 * @param value - test name
	 * @return
	 */
	static String removeCaseCharacters(String value) {
		if (isNullOrEmpty(value)) {
			return value;
		}
		
		int charIndex = value.indexOf('[');
		if(charIndex != -1) {
			return value.replaceAll("\\[.*\\]", "").trim();
		} else {
			return value;
		}
	}

	static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}
	
	private static String getParentDirectoryPath(String filePath) {
		File file = new File(filePath);
		// A bare file name has no parent, so the absolute path is used, e.g. "data.json" resolves
		// to the working directory.
		String result = file.getParent();
		if( isNullOrEmpty(result)) {
			result = file.getAbsoluteFile().getParent();			
		}
		
		return result;		
	}

	/**
	 * Updates the report status
	 * @param status
	 */
	protected void setStatus(Status status) {
		// Only a Failed status is forwarded to the report; other statuses are ignored.
		if(status == Status.Failed)
		{
			ReportingProvider.getInstance().getUnitTestReporter4InternalUse().updateReportStatus(status);
		}
	}
	
	/**
	 * Tracks parameterized iterations within one class. The first bracketed test's short name
	 * marks an iteration start, and each recurrence of that name closes the open ClassCase level
	 * and opens the next. For t[1], u[1], t[2] in class C: t[1] opens key "C0" titled "[1]", u[1]
	 * changes nothing, and t[2] closes it and opens "C1" titled "[2]".
	 */
	static class TestHandler {
		private boolean hasCases = false;
		private boolean isTestCase = false;
		private String firstTestName = null;
		private int iterationNumber = 0;

		public void handleTestCases(UnitTestBase testClass) {
			String testName = testClass.getFrameworkTestName(false);
			if (testName.contains("[")) {
				String className = testClass.getCurrentClassName();
				hasCases = true;
				isTestCase = true;
				String shortTestName = testClass.getFrameworkTestName(true);
				String caseName = getCaseName(testName);
				if (firstTestName == null) {
					firstTestName = shortTestName;
					testClass.openReportLevel(className + iterationNumber, ReportEventType.ClassCase, caseName);
				} else if (shortTestName.equals(firstTestName)) {
						iterationNumber++;
						testClass.closeCurrentReportLevel(ReportEventType.ClassCase);
						testClass.openReportLevel(className + iterationNumber, ReportEventType.ClassCase, caseName);
				}
			} else if (hasCases && isTestCase) {
				isTestCase = false;
				testClass.closeCurrentReportLevel(ReportEventType.ClassCase);
			}
		}

		private String getCaseName(String name) {
			int beginIndex = name.indexOf("[");
			int closeIndex = name.lastIndexOf("]");
			// Takes the text from the first '[' through the last ']', e.g. "t[a][b]" gives
			// "[a][b]". Without a closing bracket the rest of the name is used, e.g. "t[a" gives
			// "[a".
			int endIndex = closeIndex > beginIndex ? closeIndex + 1 : name.length();
			return name.substring(beginIndex, endIndex);
		}
	}

}
