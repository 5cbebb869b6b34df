// Stand-in for the QQ connect SDK (a sign-in service): an error answer.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
