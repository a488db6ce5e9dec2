// Stand-in for the SDK's logger: hands on to java.util.logging.
package com.hp.lft.common.logging;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger logger;

    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void entry(String methodName) {
        logger.entering(logger.getName(), methodName);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }
}
