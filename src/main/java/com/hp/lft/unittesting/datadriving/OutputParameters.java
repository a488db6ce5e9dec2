package com.hp.lft.unittesting.datadriving;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the output parameters of a BPT business component on its test method. After the test,
 * their values are read from the test object's fields of these names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OutputParameters {

    /**
     * Each name must match a field declared on the test class itself.
     */
    String[] value();
}
