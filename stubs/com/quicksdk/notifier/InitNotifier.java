// Stand-in for the QuickSDK channel SDK's InitNotifier (the SDK is not rebuilt).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
