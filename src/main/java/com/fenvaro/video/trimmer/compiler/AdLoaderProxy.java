/*
 * Marks a type for AdLoaderProxyProcessor; the mark is kept in class files but is not visible at
 * runtime.
 */
package com.fenvaro.video.trimmer.compiler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AdLoaderProxy {
    String className() default "AdLoader";
}
