/*
 * Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory of the AWS SDK
 * for Android, which no registry here serves: builds the proxy that invokes AWS Lambda functions.
 * No AWS service is reachable here, so every invocation fails as an unreachable service would.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.lang.reflect.Proxy;

public class LambdaInvokerFactory {

	public LambdaInvokerFactory(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
	}

	@SuppressWarnings("unchecked")
	public <T> T build(Class<T> interfaceClass) {
		return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
			// Each call throws here; the SDK's proxy invokes the Lambda function remotely.
			throw new IllegalStateException("Lambda function " + method.getName() + ": no AWS service in this build");
		});
	}
}
