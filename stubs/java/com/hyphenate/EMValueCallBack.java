// Stand-in for the Hyphenate IM SDK (com.hyphenate): result of a call that returns a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
