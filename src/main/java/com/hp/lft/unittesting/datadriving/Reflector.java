package com.hp.lft.unittesting.datadriving;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reflection on test classes: parameter names for the data sources, and the BPT output
 * parameters declared with {@link OutputParameters}.
 */
class Reflector {

    static Class<?> loadClass(String className, String methodName) throws DataSourceException {
        try {
            // Uses Reflector's own class loader and initializes the class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            String message = String.format("Could not find test class '%s'.", className);
            throw new DataSourceException(className, methodName, message);
        }
    }

    /**
     * Names of the parameters of the first candidate that takes numOfParams parameters. The test
     * class must be compiled with -parameters.
     */
    static String[] getParameterNames(Executable[] candidates, String className, String methodName, int numOfParams) throws DataSourceException {
        // The first candidate with this count wins, in the array's order.
        for (Executable candidate : candidates) {
            if (candidate.getParameterCount() == numOfParams) {
                // Without -parameters the names come back as arg0, arg1 and so on, which no column
                // matches.
                return Arrays.stream(candidate.getParameters()).map(Parameter::getName).toArray(String[]::new);
            }
        }
        String message = String.format("Could not find a constructor or method with %d parameter(s) in test class: '%s', test method: '%s'.", numOfParams, className, methodName);
        throw new DataSourceException(className, methodName, message);
    }

    static String[] getExistingOutputParameterNames(String className, String methodName) throws DataSourceException {
        return getOutputParameterNames(loadClass(className, methodName), methodName);
    }

    /**
     * The declared output parameters' values, read from the test object's fields, in the declared
     * order.
     */
    static Map<String, String> getOutputParametersData(Object testObject, String methodName) throws DataSourceException {
        Class<?> testClass = testObject.getClass();
        Map<String, String> data = new LinkedHashMap<String, String>();
        for (String name : getOutputParameterNames(testClass, methodName)) {
            try {
                // getDeclaredField looks only at the test object's own class, so a field declared
                // in a superclass cannot be read.
                Field field = testClass.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(testObject);
                // A null field still gets its key, with a null value; LinkedHashMap keeps the
                // declared order.
                data.put(name, value == null ? null : value.toString());
            } catch (NoSuchFieldException | IllegalAccessException e) {
                String message = String.format("Could not read output parameter '%s' from a field of test class '%s'.", name, testClass.getName());
                throw new DataSourceException(testClass.getName(), methodName, message);
            }
        }
        return data;
    }

    /** A method without the annotation has no output parameters. */
    private static String[] getOutputParameterNames(Class<?> testClass, String methodName) {
        // Only public methods, inherited ones included, are searched; the first annotated method
        // with this name wins, and overloads without the annotation are skipped.
        for (Method method : testClass.getMethods()) {
            OutputParameters declared = method.getAnnotation(OutputParameters.class);
            if (declared != null && method.getName().equals(methodName)) {
                return declared.value();
            }
        }
        // An empty array, never null, so callers can iterate the result directly.
        return new String[0];
    }
}
