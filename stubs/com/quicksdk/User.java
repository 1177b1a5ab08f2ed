// Stand-in for the QuickSDK channel SDK's User (sign-in is not rebuilt): an account name typed into a dialog logs in.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private UserInfo current;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        EditText name = new EditText(activity);
        name.setHint("Account name");
        new AlertDialog.Builder(activity).setTitle("Login").setView(name).setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> signIn(name.getText().toString()))
                .setNegativeButton("Cancel", (dialog, which) -> QuickSDK.getInstance().loginNotifier.onCancel())
                .show();
    }

    /** A name logs in with a new token; a different name while one is logged in is an account switch. */
    private void signIn(String name) {
        QuickSDK quickSdk = QuickSDK.getInstance();
        if (name.isEmpty()) {
            quickSdk.loginNotifier.onFailed("-1", "no account name");
            return;
        }
        boolean switching = current != null && !current.getUserName().equals(name);
        current = new UserInfo(name, name, UUID.randomUUID().toString());
        if (switching) {
            quickSdk.switchAccountNotifier.onSuccess(current);
        } else {
            quickSdk.loginNotifier.onSuccess(current);
        }
    }

    public void logout(Activity activity) {
        if (current == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("-1", "not logged in");
            return;
        }
        current = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo isCreateRole=" + isCreateRole + " " + roleInfo);
    }
}
