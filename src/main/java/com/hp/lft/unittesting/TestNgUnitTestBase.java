/*
 * Reports TestNG runs as nested report levels: suite, test container, package and class in
 * classSetup, then a test level (and a test-case level for bracketed names) in testSetup. The
 * context array carries the suite title at index 0, the container title at 1, the class name at 2
 * and the method name at 3. Each level's key is built by joining context parts with a tab. The SDK
 * is started once per suite by suiteSetup and cleared by suiteTearDown, while classTearDown only
 * closes report levels.
 */
package com.hp.lft.unittesting;

import com.hp.lft.report.internal.ReportEventType;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.unittesting.datadriving.DataSource;
import com.hp.lft.unittesting.datadriving.DataSourceException;
import com.hp.lft.unittesting.datadriving.TestNgDataSource;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class is used for TestNG implementation of the {@link UnitTestBase}.
 */
public abstract class TestNgUnitTestBase extends UnitTestBase {
	
	/**
	 * Tab separator used when joining context parts into report-level keys.
	 */
	private static final String keyDelimiter = "\t";

	/**
	 * Maps each bracketed method name seen in the current class to the space suffix its next
	 * repeat will get. classSetup replaces the map for every class.
	 */
	ConcurrentMap<String, String> uniqueTestMethodNames = new ConcurrentHashMap<String, String>();
	
	@Override
	void init() throws Exception {
		// Only the reporter is started here; the SDK is started per suite in suiteSetup instead.
		initReporter();
	}

	protected void suiteSetup() throws Exception{
		initSDK();
	}
	
	protected void suiteTearDown() throws Exception {
		clearSDK();
	}

	protected void classSetup(String[] context) throws Exception {
		initReporter();

		openReportLevel(context[0], ReportEventType.Suite, context[0]);
		String testContainerKey = context[0] + keyDelimiter + context[1];
		openReportLevel(testContainerKey, ReportEventType.TestContainer, context[1]);
		// Defaults kept when the class cannot be loaded: an empty package name and version "N/A".
		String packageName = "";
		String packageVersion = "N/A";
		try {
			String className = context[2];
			Class<?> testClass = Class.forName(className);
			Package pkg = testClass.getPackage();
			
			if (pkg == null) {
				packageName = "(default package)";
			} else {
				packageName = pkg.getName();
				// getImplementationVersion returns null when the package carries no implementation
				// version, which is mapped to "N/A" below.
				packageVersion = pkg.getImplementationVersion();
				if (packageVersion == null) {
					packageVersion = "N/A";
				}
			}
		} catch (ClassNotFoundException e) {
		}
		
		String[] packageKeys = new String[] {context[0], context[1], packageName};
		String pkgKey = join(keyDelimiter, packageKeys);
		openReportLevel(pkgKey, ReportEventType.Package, packageName, "Version: " + packageVersion);

		String classKey = join(keyDelimiter, context);
		openReportLevel(classKey, ReportEventType.Class, context[2]);
		// A fresh map per class restarts suffix numbering, so the same bracketed name in another
		// class gets no suffix.
		uniqueTestMethodNames = new ConcurrentHashMap<String, String>();
	}
	
	@Override
	protected void classTearDown() {
		closeReportLevels();
	}
	
	protected void testSetup(String[] context) {
		String methodName = context[3];
		// Only bracketed names are de-duplicated. For "m[1]": the first call stores " " and leaves
		// the name unchanged, the second call reports "m[1] " and stores "  ", the third reports
		// "m[1]  ". Writing back into context[3] makes the joined key unique too.
		if(methodName.contains("[")) {
			String suffixUnit = " ";
			// Callers on one instance share the map, so locking it makes the check-get-put atomic.
			synchronized (uniqueTestMethodNames) {
				if(uniqueTestMethodNames.containsKey(methodName)) {
					String currentSuffix = uniqueTestMethodNames.get(methodName);
					uniqueTestMethodNames.put(methodName, currentSuffix + suffixUnit);
					methodName += currentSuffix;
					context[3] = methodName;
				}
				else {
					uniqueTestMethodNames.put(methodName, suffixUnit);
				}
			}
		}
		String key = join(keyDelimiter, context);
		openTestLevels(key, methodName);
	}
	
	@Override
	void openTestLevels(String key, String testName) {
		String bptName = System.getenv("LEANFT_BPT_RUN_DATA");
		// A non-empty LEANFT_BPT_RUN_DATA switches to business-component levels.
		if (bptName != null && !bptName.isEmpty()) {
			openBcTestLevels(key, testName, bptName);
		} else {
			if(testName.contains("["))
			{
				// All cases of one method share a Test level: key "s\tc\tcls\tm[1] " is cut at '['
				// and trimmed to "s\tc\tcls\tm", and the TestCase level with the full key opens
				// beneath it.
				openReportLevel(removeCaseAndSuffixCharacters(key), ReportEventType.Test, removeCaseAndSuffixCharacters(testName));
				openReportLevel(key, ReportEventType.TestCase, testName);
			}
			else {
				openReportLevel(key, ReportEventType.Test, testName);	
			}
		}
	}

	/**
	 * Returns the given value cut at its first '[' and trimmed, or the value itself if it has no '['.
	 * @param value - test name or test key
	 * @return
	 */
	private static String removeCaseAndSuffixCharacters(String value) {
		if (isNullOrEmpty(value))
			return value;
		
		int charIndex = value.indexOf('[');
		if(charIndex != -1) {
			return value.substring(0, charIndex).trim();
		}
		else {
			return value;
		}
	}

	private static String join(String delimiter, String[] list) {
		return ReportUtils.join(delimiter, Arrays.asList(list));
	}
	
	/**
	 * Appends the parameters' toString values joined by ',' in brackets, e.g. ("m", {1, "a"})
	 * gives "m[1,a]". A null or empty params array leaves the name unchanged.
	 */
	protected static String buildFullTestMethodName(String methodName, Object[] params) {
		if (params != null && params.length > 0) {
			String[] stringParams = new String[params.length];
			for(int i = 0; i < stringParams.length; ++i) {
				stringParams[i] = params[i] == null ? null : params[i].toString();
			}
			
			methodName += "[" + join(",", stringParams) + "]";
		}
		
		return methodName;
	}

	protected String getMethodName(Method method, Object[] arguments) {
		String methodName = method.getName();

		Annotation[] annotations = method.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation.annotationType().getName().equals("org.testng.annotations.Test")) {
				try {
					Method dataProviderMethod = annotation.getClass().getMethod("dataProvider");
					String dataProvider = (String) dataProviderMethod.invoke(annotation);
					if (dataProvider != null && !dataProvider.isEmpty()) {
						methodName += Arrays.toString(arguments);
					}
										
					Method invocationCount = annotation.getClass().getMethod("invocationCount");
					Integer invocationCountValue = (Integer)invocationCount.invoke(annotation);
					if(invocationCountValue > 1)
					{
						methodName += "[Thread Id=" + Thread.currentThread().getId() + "]";						
					}
				} catch (Exception ex) {
					
					return method.getName();
				}

			}
		}
		return methodName;
	}
	
	@Override
	void testSetup(String methodName) {
		// Key and title are the same plain name here.
		openTestLevels(methodName, methodName);
	}


	/**
	 * Loads the data table through TestNgDataSource. On DataSourceException, a throwaway subclass
	 * that takes its class and test names from the exception reports the failure, and the
	 * exception is then rethrown to the caller.
	 */
	protected static Iterable<String[]> getAlmData() throws Exception
	{
		try
		{
			DataSource ds = new TestNgDataSource();
			return ds.getDataTable();
		}
		catch (DataSourceException ex)
		{
			UnitTestBase instance = new TestNgUnitTestBase()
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
}
