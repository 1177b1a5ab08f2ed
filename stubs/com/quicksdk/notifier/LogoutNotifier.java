// Stand-in for the QuickSDK channel SDK's LogoutNotifier (the SDK is not rebuilt).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
