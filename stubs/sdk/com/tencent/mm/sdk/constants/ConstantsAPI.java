// Stand-in for the WeChat open SDK (sign-in and billing): command types of requests and answers.
package com.tencent.mm.sdk.constants;

public class ConstantsAPI {
	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_PAY_BY_WX = 5;
}
