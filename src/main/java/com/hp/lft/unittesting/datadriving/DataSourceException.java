package com.hp.lft.unittesting.datadriving;

/**
 * A data set that could not be read or mapped. When it names a test class and method, the failure
 * is reported under them.
 */
public class DataSourceException extends Exception {

    private String className;
    private String methodName;

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Only this constructor sets the class and method names; the others leave both null.
     */
    public DataSourceException(String className, String methodName, String message) {
        super(message);
        this.className = className;
        this.methodName = methodName;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }
}
