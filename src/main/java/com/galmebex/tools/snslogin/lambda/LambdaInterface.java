/*
 * Each method is a Lambda invoker proxy call: it runs the AWS Lambda function with the same name
 * and returns that function's result as a raw ArrayList.
 */
package com.galmebex.tools.snslogin.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

import java.util.ArrayList;

public interface LambdaInterface {

    @LambdaFunction
    ArrayList get_pukey();

    @LambdaFunction
    ArrayList get_pukey_test();


}
