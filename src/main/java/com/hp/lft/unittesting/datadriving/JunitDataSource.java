package com.hp.lft.unittesting.datadriving;

/**
 * The data source of JUnit tests: JUnit's Parameterized runner hands each row to the test class's
 * constructor, so the columns are mapped onto the constructor's parameters.
 */
public class JunitDataSource extends DataSource {

    @Override
    String[] getParams(String className, String methodName, int numOfParams) throws DataSourceException {
        Class<?> testClass = Reflector.loadClass(className, methodName);
        // The first public constructor with numOfParams parameters wins; getConstructors has no
        // set order, so constructors with the same count are ambiguous.
        return Reflector.getParameterNames(testClass.getConstructors(), className, methodName, numOfParams);
    }
}
