/*
 * Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction of the AWS SDK for
 * Android, which no registry here serves: marks an interface method that invokes the Lambda
 * function of its name.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
	/**
	 * Only functionName here; the SDK annotation also has invocationType and logType.
	 */
	String functionName() default "";
}
