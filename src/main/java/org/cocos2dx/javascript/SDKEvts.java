package org.cocos2dx.javascript;

/**
 * The game's event table: each field names the JS function that callJS calls for that event.
 * fastjson fills it from the JSON that JS passes to initSdk.
 */
public class SDKEvts {
    public String setNotchScreenHeight;
    public String initSucceed;
    public String loginSucceed;
    public String loginFailed;
    public String logoutSucceed;
    public String logoutFailed;
    public String networkChange;
}
