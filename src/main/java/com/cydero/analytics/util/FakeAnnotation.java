/*
 * Declares an empty marker annotation that is kept at runtime and may be placed only on method
 * parameters.
 */
package com.cydero.analytics.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FakeAnnotation {
}
