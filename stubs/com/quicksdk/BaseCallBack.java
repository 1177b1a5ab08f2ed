// Stand-in for the QuickSDK channel SDK's callback type (the SDK is not rebuilt).
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
