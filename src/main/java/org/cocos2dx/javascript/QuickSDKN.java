/*
 * Bridges a Cocos2d-x JavaScript game to the QuickSDK channel SDK through static methods that the
 * script calls, and sends results back by evaluating script through callJS. init must run first
 * with the activity, which it keeps in mainActive; many methods return early while that is null.
 * SDK calls are posted to the UI thread, and script callbacks are posted to the GL thread. Event
 * names live in sdkEvts, which initSdk or initSdkWithCert replace from JSON sent by the script.
 * Login, role reporting, payment, exit, lifecycle forwarding, OAID and store-referrer lookup all
 * share this static state.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDKN {
    //游戏窗口
    private static Cocos2dxActivity mainActive;
    //事件类
    public static SDKEvts sdkEvts = new SDKEvts();
    //是否初始化
    private static boolean isInitSdk = false;
    //刘海屏参数
    private static int notchScreenHeight = 0;
    //快接
    private static final Sdk sdk = Sdk.getInstance();
    //快接
    private static final QuickSDK quickSdk = QuickSDK.getInstance();
    //快接
    private static final User user = User.getInstance();

    /**
     * Holds the sp_agree preference as read in init. It is not updated when the dialog is accepted
     * later, and _loginSucceed relies on that gap to tell a first consent apart.
     */
    private static boolean isPrivaceAgree = false;
    // OAID
    public static String oaid= "";

    /**
     * Product code and key come from manifest meta data, or empty text when absent, and are read
     * on the caller's thread. The notifier and sdk.init run on the UI thread. A failed init calls
     * sdk.init again with the same code and key, with no retry limit.
     */
    public static void init(Cocos2dxActivity activity) {
        mainActive = activity;
        quickSdk.setIsLandScape(true);
        sdk.onCreate(mainActive);
        String productCode = getProductCode();
        String productKey = getProductKey();
        mainActive.runOnUiThread(() -> {
            quickSdk.setInitNotifier(new InitNotifier() {
                @Override
                public void onSuccess() {
                    isInitSdk = true;
                    mainActive.runOnGLThread(() -> {
                        // Readiness is signalled by a fixed script call rather than through
                        // sdkEvts, so it does not depend on event names having been supplied.
                        Cocos2dxJavascriptJavaBridge.evalString("jsb.__SDKINITSUCCEED()");
                    });
                }

                @Override
                public void onFailed(String code, String message) {
                    // 初始化失败时重新初始化
                    sdk.init(mainActive, productCode, productKey);
                }
            });
            // The consent dialog is shown only when sp_agree is not stored, and in that case
            // sdk.init waits for acceptance. Refusing finishes the activity and kills the process.
            isPrivaceAgree = (Boolean) SPUtil.get(mainActive, "sp_agree", false);
            if (!isPrivaceAgree) {
                // 未同意隐私协议时先弹出隐私协议，拒绝则退出游戏
                sdk.showPrivace(mainActive, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // Consent is stored before init, so the next launch skips the dialog.
                        SPUtil.put(mainActive, "sp_agree", true);
                        sdk.init(mainActive, productCode, productKey);
                    }

                    @Override
                    public void onFailed(Object... objects) {
                        mainActive.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else {
                sdk.init(mainActive, productCode, productKey);
            }
        });
    }

    /**
     * Example: with no SDK_TYPE meta data and init not yet succeeded, this returns
     * {"sdkType":0,"isInitSdk":false}.
     */
    public static String getSdkInfo() {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("sdkType", getSdkType());
            jsonInfo.put("isInitSdk", isInitSdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, jsonInfo.toString());
        return jsonInfo.toString();
    }

    /**
     * Any RuntimeException from the two-argument form yields defaultValue. That covers a package
     * lookup failure as well as a missing key.
     */
    public static String getMetaDataValue(Context context, String metaDataName,
                                          String defaultValue) {
        String value;
        try {
            value = getMetaDataValue(context, metaDataName);
        } catch (RuntimeException e) {
            // Absent from the manifest's meta data: the default applies.
            value = null;
        }
        return (value == null) ? defaultValue : value;
    }

    /**
     * Meta data values can be numbers or booleans, and toString gives their text, so an integer 3
     * becomes "3". The method throws rather than returning null, and the three-argument overload
     * turns that into a default.
     */
    public static String getMetaDataValue(Context context, String metaDataName) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(metaDataName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(
                    "Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + metaDataName
                    + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }

    public static int getSdkType() {
        // Integer.valueOf throws NumberFormatException for non-numeric text. The default "0" gives
        // 0. mainActive must already be set.
        return Integer.valueOf(getMetaDataValue(mainActive, "SDK_TYPE", "0"));
    }

    private static String getProductCode() {
        return getMetaDataValue(mainActive, "PRODUCT_CODE", "");
    }

    private static String getProductKey() {
        return getMetaDataValue(mainActive, "PRODUCT_KEY", "");
    }

    /**
     * Empty until onSupport stores a value.
     */
    public static String getOAID() {
        return QuickSDKN.oaid;
    }

    public static boolean isInitSdk() {return isInitSdk;}

    /**
     * Sent back to the script by initSdkWithCert.
     */
    private final static int GAME_SDK_VERSION = 2;

    /**
     * Returns GAME_SDK_VERSION even when mainActive is null. Otherwise it parses the event names,
     * sends the notch height, and leaves initSucceed to OaidHelper, which fires it once the OAID
     * lookup settles or fails. Each call builds a new helper.
     */
    public static int initSdkWithCert(String pEventsOption, String cert) {
        if (mainActive == null) {return GAME_SDK_VERSION;}
        Log.d(TAG, pEventsOption);

        // fastjson maps the JSON keys onto SDKEvts fields by name; every later callJS event lookup
        // uses this replaced object.
        sdkEvts =  JSON.toJavaObject(JSON.parseObject(pEventsOption), SDKEvts.class);
        // Sends the height last given to setNotchScreenHeight, or 0 if that was never called.
        callJS(sdkEvts.setNotchScreenHeight,String.valueOf(notchScreenHeight));

        // oaid
        OaidHelper oaidHelper = new OaidHelper();
        oaidHelper.init(mainActive, cert);

        return GAME_SDK_VERSION;
    }

    /**
     * Works like initSdkWithCert without the OAID lookup: initSucceed is sent at once, and oaid
     * keeps its current value.
     */
    public static void initSdk(String pEventsOption) {
        if (mainActive == null) {return;}
        Log.d(TAG, pEventsOption);

        sdkEvts =  JSON.toJavaObject(JSON.parseObject(pEventsOption), SDKEvts.class);
        callJS(sdkEvts.setNotchScreenHeight,String.valueOf(notchScreenHeight));
        callJS(sdkEvts.initSucceed,"");
    }

    public static void login() {
        if (mainActive == null) {return;}
        mainActive.runOnUiThread(() -> {
            // The notifiers are replaced on every call before user.login, so the latest
            // registration handles the results. Switch-account success and logout success both
            // send logoutSucceed. A cancel, or a success with a null userInfo, sends nothing.
            quickSdk.setLoginNotifier(new LoginNotifier() {

                @Override
                public void onSuccess(UserInfo userInfo) {
                    if(userInfo != null){
                        Log.d(TAG, "登陆成功" + "\n\r"
                                + "UserID:  " + userInfo.getUID() + "\n\r"
                                + "UserName:  " + userInfo.getUserName());

                        _loginSucceed(userInfo);
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    callJS(sdkEvts.loginFailed, "");
                }

                @Override
                public void onCancel() {
                }
            }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Log.d(TAG,"=====================setSwitchAccountNotifier=======================");
                    QuickSDKN.callJS(QuickSDKN.sdkEvts.logoutSucceed, "");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFailed(String code, String message) {

                }
            }).setLogoutNotifier(new LogoutNotifier() {
                @Override
                public void onSuccess() {
                    Log.d(TAG,"=====================setLogoutNotifier=======================");
                    QuickSDKN.callJS(QuickSDKN.sdkEvts.logoutSucceed, "");
                }

                @Override
                public void onFailed(String code, String message) {
                    QuickSDKN.callJS(QuickSDKN.sdkEvts.logoutFailed, "");
                }
            });

            user.login(mainActive);
        });
    }

    /**
     * Builds the payload {uid, token, channel_code, bundle_id, is_frist, oaid}. is_frist is true
     * only when consent was missing at init but is stored now, meaning it was accepted during this
     * run. If consent was already stored at start, isPrivaceAgree is true and isAgree stays false.
     * Any exception is printed and no event is sent.
     */
    private static void _loginSucceed(UserInfo userInfo) {
        try {

            String bundleId = mainActive.getPackageName();
            boolean isAgree = false;
            if(!isPrivaceAgree){
                isAgree = (boolean) SPUtil.get(mainActive,"sp_agree",false);
            }
            JSONObject json = new JSONObject();
            json.put("uid", userInfo.getUID());
            json.put("token", userInfo.getToken());
            json.put("channel_code", Extend.getInstance().getChannelType());
            json.put("bundle_id", bundleId);
            json.put("is_frist", isAgree);
            // Holds whatever OaidHelper stored before login; it is empty if the lookup never
            // finished.
            json.put("oaid", oaid);
            callJS(sdkEvts.loginSucceed, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getString throws JSONException for any missing required key, before anything reaches the
     * SDK; only role_vip_level is optional, defaulting to "0". An nType of 1 is passed as true to
     * setGameRoleInfo, and any other value as false.
     */
    public static void uploadUserData(int nType, String pRoleInfo) throws JSONException {
        if (mainActive == null) {return;}
        JSONObject data = new JSONObject(pRoleInfo);

        Log.d(TAG, "nType：" + nType);
        Log.d(TAG, "上报角色信息：" + pRoleInfo);
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(data.getString("server_id")); //设置区服id
        roleInfo.setServerName(data.getString("server_name")); //设置区服name
        roleInfo.setGameRoleName(data.getString("role_name")); //设置角色名
        roleInfo.setGameRoleID(data.getString("role_id")); //设置角色id
        roleInfo.setGameBalance(data.getString("golds")); //设置用户游戏币余额
        roleInfo.setVipLevel(data.optString("role_vip_level", "0")); //设置用户vip等级
        roleInfo.setGameUserLevel(data.getString("role_level")); //设置角色等级
        roleInfo.setPartyName(data.getString("role_party_name")); //设置用户所属公会
        roleInfo.setRoleCreateTime(data.getString("role_create_time")); //设置角色创建时间
        roleInfo.setPartyId(data.getString("party_id")); //设置用户所属公会ID
        roleInfo.setGameRoleGender(data.getString("role_gender")); //设置性别
        roleInfo.setGameRolePower(data.getString("score")); //设置角色战力
        // Party role id, profession and friend list are fixed values not taken from pRoleInfo, and
        // the party role name reuses role_name.
        roleInfo.setPartyRoleId("0"); //设置角色在工会的ID
        roleInfo.setPartyRoleName(data.getString("role_name")); //设置角色在工会的名称
        roleInfo.setProfessionId("1");  //设置角色职业id
        roleInfo.setProfession("无"); //设置角色职业
        roleInfo.setFriendlist("无"); //设置好友关系列表

        //调用上报用户数据接口
        mainActive.runOnUiThread(() -> {
            user.setGameRoleInfo(mainActive, roleInfo, nType == 1);
        });
    }

    //注销登录，游戏同步注销接口。
    public static void logout() {
        // The SDK's logout result reaches the script through the LogoutNotifier that login
        // registered.
        if (mainActive == null) {return;}
        mainActive.runOnUiThread(() -> {
            user.logout(mainActive);
        });
    }

    /**
     * Registers a notifier that finishes the activity once the SDK reports a successful exit. When
     * the SDK shows no exit dialog of its own, a local confirm dialog gates sdk.exit, and choosing
     * cancel does nothing.
     */
    public static void exit() {
        if (mainActive == null) {return;}
        mainActive.runOnUiThread(() -> {
            quickSdk.setExitNotifier(new ExitNotifier() {
                @Override
                public void onSuccess() {
                    mainActive.finish();
                }

                @Override
                public void onFailed(String code, String error) {
                }
            });
            if (QuickSDK.getInstance().isShowExitDialog()) {
                sdk.exit(mainActive);
            } else {
                new AlertDialog.Builder(mainActive).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定",
                        (dialog, which) -> {
                            sdk.exit(mainActive);
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Every key read below is required. getInt and getDouble also throw when a value isn't
     * numeric, so a bad order never reaches the SDK. Unit price is amount divided by
     * product_count: an amount of 30 with a count of 3 gives 3.0.
     */
    public static void pay(String kPayInfo) throws JSONException {

        if (mainActive == null) {return;}
        Log.d(TAG, "充值：" + kPayInfo);
        JSONObject data = new JSONObject(kPayInfo);
        String server_id = data.getString("server_id");
        String server_name = data.getString("server_name");
        String role_name = data.getString("role_name");
        String role_id = data.getString("role_id");
        String role_level = data.getString("role_level");
        String role_vip_level = data.getString("role_vip_level");
        String golds = data.getString("golds");
        String item_desc = data.getString("item_desc");
        String guild_name = data.getString("guild_name");
        String order_id = data.getString("order_id");
        String item_name = data.getString("item_name");
        int product_count = data.getInt("product_count");
        double amount = data.getDouble("amount");
        String product_id = data.getString("product_id");
        //货币金额 = 充值金额 / 货币数量
        double price = amount / product_count;

        String rechargeUrl = data.getString("recharge_callback_url");
        String role_create_time = data.getString("role_create_time");

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(server_id); //设置区服id
        roleInfo.setServerName(server_name); //设置区服name
        roleInfo.setGameRoleName(role_name); //设置角色名
        roleInfo.setGameRoleID(role_id); //设置角色id
        roleInfo.setGameUserLevel(role_level); //设置角色等级
        roleInfo.setVipLevel(role_vip_level);
        roleInfo.setGameBalance(golds); //设置用户游戏币余额
        roleInfo.setPartyName(guild_name); //设置用户所属公会
        roleInfo.setRoleCreateTime(role_create_time); //设置角色创建时间

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(order_id); //设置游戏订单号
        orderInfo.setGoodsName(item_name); //设置游戏商品名称
        orderInfo.setCount(product_count); //设置购买数量
        orderInfo.setAmount(amount); //设置总价格
        orderInfo.setGoodsID(product_id); //设置游戏商品ID
        orderInfo.setGoodsDesc(item_desc); //设置游戏商品的描述
        orderInfo.setPrice(price); //单价，价格 = 总价 / 数量
        orderInfo.setCallbackUrl(rechargeUrl); //设置支付回调地址
        // order_id is sent both as the CP order id and as the extras parameter.
        orderInfo.setExtrasParams(order_id); //透传订单号

        //调用支付接口
        mainActive.runOnUiThread(() -> {
            // Payment outcomes are not forwarded to the script, because each callback body is
            // empty.
            quickSdk.setPayNotifier(new PayNotifier() {

                @Override
                public void onCancel(String message) {
                    // 支付取消的回调 message:中断信息
                }

                @Override
                public void onFailed(String code, String message, String cpOrderId) {
                    // 支付失败的回调 code:错误码 message:错误信息 cpOrderId:订单号
                }

                @Override
                public void onSuccess(String cpOrderId, String sdkOrderId, String goodsId) {
                    // 支付成功的回调 cpOrderId:商家订单号 sdkOrderId:快接订单号 goodsId:游戏商品id
                }

            });
            Payment.getInstance().pay(mainActive, orderInfo, roleInfo);
        });
    }

    /**
     * The URL is opened on the UI thread by whichever activity handles ACTION_VIEW for that URI.
     */
    public static void openWebPage(String url) {
        if (mainActive == null) {return;}
        mainActive.runOnUiThread(() -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mainActive.startActivity(intent);
        });
    }

    public static void checkRealVerify(UserInfo userInfo) {
    }


    public static void realVerify() {
        //打开实名认证
        mainActive.runOnUiThread(() -> {

        });
    }

    public static int getChannelCode() {
        return Extend.getInstance().getChannelType();
    }

    /**
     * For a function code the channel does not support, this returns empty text without calling
     * it; otherwise it returns the channel's result string.
     */
    public static String callFunction(int code) {
        if (!Extend.getInstance().isFunctionSupported(code)) {
            return "";
        }
        return Extend.getInstance().callFunction(mainActive, code);
    }

    /**
     * The column indexes below are positions in the row the store provider returns for this
     * package; getTrackId reads columns 1 to 5.
     */
    private final static String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    private final static String TAG = "GAME_SDK_INFO";
    private final static int INDEX_ENTER_AG_TIME = 1;
    private final static int INDEX_INSTALLED_FINISH_TIME = 2;
    private final static int INDEX_START_DOWNLOAD_TIME = 3;
    private final static int INDEX_TRACKID = 4;
    private final static int INDEX_REFERRER_EX = 5;

    // 从华为应用市场读取安装来源信息
    public static String getTrackId() {
        String appGalleryInfo = "";
        String referrerExt = "";
        Uri uri = Uri.parse(PROVIDER_URI);
        Cursor cursor = null;
        ContentResolver contentResolver = mainActive.getContentResolver();
        String packageName = mainActive.getPackageName();
        String[] selectionArgs = new String[]{packageName};
        try {
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Log.i(TAG, "packageName= " + packageName);
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG, "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.i(TAG, "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG, "track id = " + cursor.getString(INDEX_TRACKID));
                    appGalleryInfo = cursor.getString(INDEX_TRACKID);
                    referrerExt = cursor.getString(INDEX_REFERRER_EX);
                } else {
                    Log.e(TAG, "AppGallery not support");
                }
            }
        } catch (Exception e) {
            // 读取失败时不带 referrerExt
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The track id is parsed as JSON, and the result is that object with a referrerExt key
        // added. get and getString throw when channel, callback, taskid, subTaskId or RTAID is
        // absent or the text isn't JSON, and that case returns empty text.
        if (!TextUtils.isEmpty(appGalleryInfo)) {
            try {
                JSONObject galleryInfo = new JSONObject(appGalleryInfo);
                Log.i(TAG, "json channel id = " + galleryInfo.getString("channel"));
                Log.i(TAG, "json callback = " + galleryInfo.get("callback"));
                Log.i(TAG, "json taskid = " + galleryInfo.get("taskid"));
                Log.i(TAG, "json subTaskId = " + galleryInfo.get("subTaskId"));
                Log.i(TAG, "json RTAID = " + galleryInfo.get("RTAID"));
                galleryInfo.put("referrerExt", referrerExt);
                return galleryInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Lifecycle calls are forwarded to the SDK; each of these methods except onNewIntent and
     * onBackPressed returns early before init has run.
     */
    public static void onDestroy() {
        if (mainActive == null) {return;}
        sdk.onDestroy(mainActive);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mainActive == null) {return;}
        sdk.onActivityResult(mainActive, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void onRestart() {
        if (mainActive == null) {return;}
        sdk.onRestart(mainActive);
    }

    public static void onStop() {
        if (mainActive == null) {return;}
        sdk.onStop(mainActive);
    }

    public static void onPause() {
        if (mainActive == null) {return;}
        sdk.onPause(mainActive);
    }

    public static void onResume() {
        if (mainActive == null) {return;}
        sdk.onResume(mainActive);
    }

    /**
     * The back key goes through the exit flow, which shows a confirmation prompt.
     */
    public static void onBackPressed() {
        QuickSDKN.exit();
    }

    public static void onStart() {
        if (mainActive == null) {return;}
        sdk.onStart(mainActive);
    }

    //刘海屏
    public static void setNotchScreenHeight(int pNotchScreenHeight) {notchScreenHeight = pNotchScreenHeight;}

    //网络监听
    public static void setNetworkState(int networkState) {
        // Skips when the script has supplied no networkChange event name; the state number is sent
        // as text.
        if (QuickSDKN.sdkEvts!=null && QuickSDKN.sdkEvts.networkChange!=null) {
            QuickSDKN.callJS(QuickSDKN.sdkEvts.networkChange, String.valueOf(networkState));
        }
    }

    /**
    * 调用cocos的js方法
    */
    public static void callJS(String method, String arg) {
        // An empty method name marks an event the script does not use, so nothing is sent. The
        // method is inserted unquoted as a script expression, and only arg is quoted.
        if (mainActive == null) {return;}
        if ("".equals(method)) {return;}
        // 转义参数，避免破坏单引号包裹的 js 字符串
        String safeArg = (arg == null) ? null : arg.replace("\\", "\\\\").replace("'", "\\'");
        mainActive.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString(String.format("jsb.__CALLGAME(%s, '%s')", method, safeArg));
        });
    }
}
