package com.hp.lft.unittesting.datadriving;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The data source of TestNG tests: the data provider hands each row to the test method, so the
 * columns are mapped onto the method's parameters.
 */
public class TestNgDataSource extends DataSource {

    @Override
    String[] getParams(String className, String methodName, int numOfParams) throws DataSourceException {
        Class<?> testClass = Reflector.loadClass(className, methodName);
        // Every public method with this name, overloads and inherited ones included; getMethods
        // has no set order, so overloads with the same count are ambiguous.
        Method[] methods = Arrays.stream(testClass.getMethods()).filter(method -> method.getName().equals(methodName)).toArray(Method[]::new);
        return Reflector.getParameterNames(methods, className, methodName, numOfParams);
    }
}
