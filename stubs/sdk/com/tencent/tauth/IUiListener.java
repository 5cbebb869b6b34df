// Stand-in for the QQ connect SDK (a sign-in service): the answer listener.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
