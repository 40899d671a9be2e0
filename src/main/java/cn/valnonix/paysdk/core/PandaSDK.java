/*
 * Connects a game's Activity lifecycle and its login, payment, logout, exit and role-reporting
 * calls to an older core object and a FusionHttpUtil client. The constructor builds the floating
 * button and the center view, and it starts the invite, app-state and bind-switch requests, whose
 * callbacks cache their results in SharedPreferences. Login, payment and logout call
 * mOldPaySDKCore with no null check, and that field is set only by the init callback that onCreate
 * starts, so onCreate has to run first. A successful login runs from the core login, through the
 * adult check and the user-info fetch, to a pandaHandler message that fills mUserCenterBean and
 * shows the floating button.
 */
package cn.valnonix.paysdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaCenterView;
import cn.galsavo.core.common.PandaH5PayBrowser;
import cn.galsavo.core.common.bean.UserCenterBean;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.Version;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.common.tool.MacTools;
import cn.galsavo.core.common.tool.MyFileUtils;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.core.widget.CustomeMovebutton;
import cn.galsavo.volley.VolleyError;

import org.json.JSONObject;

/**
 * Holds the per-game session state: the current Activity, the login wrapper, the cached user bean
 * and the floating UI. The static fields are shared by every instance in the process.
 */
@SuppressLint("NewApi")
public class PandaSDK implements PandaSDKInterface {

    /**
     * Holds the most recent Activity passed to the constructor, onCreate or login. Later callbacks
     * use it as their context, including the adult check, the user fetch, role submission and the
     * re-login after an OAuth failure.
     */
    private Activity mActivity;
    /**
     * Holds the wrapper built by login. It is reused when the OAuth broadcast delivers a user id
     * and when a failed OAuth retries the core login, so it must be set before either can happen.
     */
    private LoginHandler mLoginHandler;
    /**
     * Is initialised to true and chooses between the core-backed paths and the channel-payment
     * path.
     */
    private boolean isPandaSDK = true;
    /**
     * Is created lazily here and in sendUserId. The constructor creates it before myInit and
     * getAppState, because neither of those checks it for null.
     */
    private FusionHttpUtil fusionHttp = null;
    private OldPaySDKCore mOldPaySDKCore = null;
    /**
     * The only place mOldPaySDKCore is assigned. PaySDKCoreService.init hands over the core
     * instance through this callback.
     */
    OldPaySDKCoreHandler mOldPaySDKCoreHandler = new OldPaySDKCoreHandler() {

        @Override
        public void initCallback(OldPaySDKCore paysdk) {
            mOldPaySDKCore = paysdk;
        }
    };
    /**
     * Is created once and re-registered on each onCreate, so the same receiver instance is the one
     * unregistered in onDestroy.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver;
    private static final String TAG = "PandaSDK";

    CustomeMovebutton mCustomeMovebutton;

    /**
     * Records whether the floating button was visible at onPause, so that onResume brings it back
     * only if it was showing.
     */
    boolean isShowPanda = false;

    PandaCenterView mPandaCenterView;
    private SwitchAccountHandler mSwitchAccountHandler;
    /**
     * Application context used for preference reads and writes that must outlive any single
     * Activity.
     */
    private Context appContext;
    /**
     * Is static, so the fusion user id survives a new PandaSDK instance. It is set on a successful
     * adult check or in sendUserId, and it is sent with role data.
     */
    private static String mUserId;
    /**
     * Starts from the cached "is_invited" preference and is overwritten when the server answers
     * myInit.
     */
    public static boolean IS_INVITED;

    /**
     * The order matters here: fusionHttp must exist before myInit and getAppState use it, and
     * appContext must be set before myInit reads preferences through it. mActivity is assigned
     * last, so none of the calls made here can rely on it.
     */
    public PandaSDK(Activity mActivity, SwitchAccountHandler mSwitchAccountHandler) {
        new MyFileUtils();
        Log.i(TAG, "PandaSDK 初始化");
        initFloatView(mActivity);
        if (fusionHttp == null) {
            fusionHttp = new FusionHttpUtil(mActivity);
        }
        this.appContext = mActivity.getApplicationContext();
        myInit(mActivity);
        getAppState(mActivity);
        // Reads whatever "app_status" the preferences hold right now. The request just started
        // stores its value through a callback, so unless that callback has already run, this gets
        // the value from an earlier run, or 0 when none is stored.
        AppStates = readAppState(mActivity);
        this.mSwitchAccountHandler = mSwitchAccountHandler;
        this.mActivity = mActivity;
    }

    private static int AppStates = 0;



    @Override
    public void onCreate(Activity activity) {
        // Refreshes the Activity and context, because the instance may outlive the Activity it was
        // built with.
        this.mActivity = activity;
        this.appContext = activity.getApplicationContext();
        Log.i(TAG, "PandaSDK onCreate");
        // Starts core initialisation only while no core has come back yet, so repeated onCreate
        // calls do not initialise it again.
        if (mOldPaySDKCore == null) {
            PaySDKCoreService.init(activity, mOldPaySDKCoreHandler);
        }
        if (isPandaSDK) {

            if (mMyBroadcastReceiver == null) {
                mMyBroadcastReceiver = new MyBroadcastReceiver();
            }
            // Registers for the OAuth result broadcast that MyBroadcastReceiver turns into a login
            // success or a retry.
            OAuthTools.registOauthReceiver(activity.getApplicationContext(), mMyBroadcastReceiver);
        }
        Juliang.sendLaunchEvent(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "PandaSDK onDestroy");

        if (isPandaSDK) {
            // Unregisters the receiver registered in onCreate, using the same application context.
            OAuthTools.unregistOauthReceiver(activity.getApplicationContext(), mMyBroadcastReceiver);

        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "PandaSDK onPause");

        // Saves the visibility before hiding the button, because hideButton would otherwise make
        // onResume see it as hidden.
        if (mCustomeMovebutton != null) {
            isShowPanda = mCustomeMovebutton.isShowPanda();
            mCustomeMovebutton.hideButton();
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "PandaSDK onResume");
        // Shows the button again only when it was visible at the last onPause.
        if (mCustomeMovebutton != null && isShowPanda == true) {
            mCustomeMovebutton.showButton();
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "PandaSDK onStart");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "PandaSDK onNewIntent");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "PandaSDK onStop");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(TAG, "PandaSDK onActivityResult");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "PandaSDK onRestart");
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "PandaSDK onBackPressed");
    }

    /**
     * Message codes for pandaHandler: a user-info result, a logout, and an OAuth failure that
     * triggers a fresh core login.
     */
    private final int HANDLER_FINISH_GET_USER = 0x00;
    private final int HANDLER_LOGOUT = 0x01;
    private final int HANDLER_OAUTH_FAIL = 0x02;

    @SuppressLint("HandlerLeak")
    Handler pandaHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_FINISH_GET_USER:
                    try {
                        // For HANDLER_FINISH_GET_USER, msg.obj is the resultDesc string that
                        // getUser passed back, expected to be a JSON object holding resultCode and
                        // data.
                        String result = msg.obj.toString();
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("resultCode");
                        // getJSONObject throws when "data" is absent rather than returning null. A
                        // missing data object therefore lands in the catch and leaves the button
                        // as it was, instead of reaching the else branch.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (resultCode == Config.SUCCESS && data != null) {
                            // The new bean is assigned before its fields are read. If a key is
                            // missing partway, mUserCenterBean stays non-null with only the
                            // earlier fields set, and the button is not shown.
                            mUserCenterBean = new UserCenterBean();
                            mUserCenterBean.setCoin_count(data.getInt("coin_count"));
                            mUserCenterBean.setId_card_no(data.getString("id_card_no"));
                            mUserCenterBean.setLogin_type(data.getInt("login_type"));
                            mUserCenterBean.setUser_id(data.getString("user_id"));
                            mUserCenterBean.setNick_name(data.getString("nick_name"));
                            mUserCenterBean.setMobile(data.getString("mobile"));
                            mUserCenterBean.setVer_status(data.getInt("ver_status"));
                            mUserCenterBean.setReal_name(data.getString("real_name"));
                            mUserCenterBean.setCoupon_count(data.getInt("coupon_count"));
                            mUserCenterBean.setChannel_no(data.getString("channel_no"));
                            // Persists the channel number so that other code can read it from
                            // preferences after this message is handled.
                            SharedPreferUtil.write(appContext, "channel_no", mUserCenterBean.getChannel_no());

                            if (mCustomeMovebutton != null) {
                                mCustomeMovebutton.showButton();
                            }

                        } else {
                            // A non-success resultCode hides the button, so the user center stays
                            // unreachable until a later fetch succeeds.
                            if (mCustomeMovebutton != null) {
                                mCustomeMovebutton.hideButton();
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case HANDLER_LOGOUT:
                    if (mCustomeMovebutton != null) {
                        mCustomeMovebutton.hideButton();
                    }
                    break;

                case HANDLER_OAUTH_FAIL:
                    // Restarts the core login with the wrapper saved by login, so a retried login
                    // goes through the same adult-check path.
                    mOldPaySDKCore.loginOld(mActivity, mLoginHandler);
                    break;

                default:
                    break;
            }
        }
    };
    UserCenterBean mUserCenterBean;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "PandaSDK onConfigurationChanged");
    }

    @Override
    public void CallLogin(Activity activity, LoginHandler handler) {
        Log.i(TAG, "PandaSDK CallLogin");
        if (TextUtils.isEmpty(SharedPreferUtil.read(activity, "APPLICATION_KEY"))) {
            handler.onResultFail("请先配置 cn.valnonix.paysdk.core.PandaSDKApplication", "");
            return;
        }
        if (isPandaSDK) {
            login(activity, handler);
        }
    }

    @Override
    public void CallExitGame(Activity activity, final ExitHandler exitHandler) {
        if (isPandaSDK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("提示");
            dialog.setMessage("是否退出游戏？");
            dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitHandler.success();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitHandler.fail();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void CallPayItem(Activity activity, String out_trade_no,
                            String productName, String productDesc, int productCount, float price,
                            SubscribeHandler handler) {
        Log.i(TAG, "PandaSDK CallPayItem");
        if (isPandaSDK) {
            subscribe(activity, out_trade_no, productName, productDesc, productCount, price, handler);
        } else {
            startChannelPay(activity, out_trade_no, productName, productDesc, productCount, price, handler);
        }
    }

    @Override
    public void CallLogout(Activity activity) {
        Log.i(TAG, "PandaSDK CallLogout");
        if (isPandaSDK) {
            logout(activity);
        }
    }

    @Override
    public void CallShowCenter(Activity activity) {
        Log.i(TAG, "PandaSDK CallShowCenter");
        if (isPandaSDK) {
            showInfo(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    /**
     * Exchanges a user id for a fusion user id and stores it under both "user_id" and
     * "GFAN_USERID". A resultCode other than Config.SUCCESS calls neither handler method, while a
     * parse error or network failure reports a login failure with an empty id.
     */
    private void sendUserId(final Activity activity, String user_id, final LoginHandler handler) {
        String app_no = Tools.getAppNo(activity);
        if (fusionHttp == null) {
            fusionHttp = new FusionHttpUtil(activity);
        }
        fusionHttp.sendFusionUserId(user_id, app_no, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (Config.SUCCESS == resultCode) {
                        String userId = jsonObject.getJSONObject("data").getString("fusion_user_id");
                        mUserId = userId;
                        SharedPreferUtil.write(activity, "user_id", userId);
                        SharedPreferUtil.write(activity, "GFAN_USERID", userId);
                        handler.onResultSuccess("登录成功", userId);
                    }
                } catch (Exception e) {
                    handler.onResultFail("登录失败", "");
                }
            }

            @Override
            public void onFailure(VolleyError e, String errMsg) {
                handler.onResultFail("登录失败", "");
            }

        });
    }

    /**
     * Sets IS_INVITED from the cached preference first, so it has a value before the server
     * answers. A later success overwrites both the flag and the cache.
     */
    private void myInit(Activity activity) {
        String isInvited = SharedPreferUtil.read(appContext, "is_invited");
        if (!TextUtils.isEmpty(isInvited) && isInvited.equalsIgnoreCase("true")) {
            IS_INVITED = true;
        } else {
            IS_INVITED = false;
        }
        String app_no = Tools.getAppNo(activity);
        // Sends the app number along with hashed IMEI and Android-ID values, the OAID and the MAC
        // data gathered by the helper tools.
        fusionHttp.myInit(app_no, IMEITool.getMD5IMEI1(activity.getApplicationContext()), IMEITool.getMD5AndroidId(activity.getApplicationContext()), IMEITool.getMD5IMEI2(activity.getApplicationContext()), IMEITool.getOAID(activity.getApplicationContext()), MacTools.getMacForAll(activity.getApplicationContext()), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's getString turns a numeric resultCode into text, so both 100 and
                    // "100" match the comparison below.
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equalsIgnoreCase("100")) {
                        // optJSONObject returns null when data is missing, which throws into the
                        // empty catch and leaves IS_INVITED unchanged. A missing need_invite_code
                        // field reads as false.
                        IS_INVITED = jsonObject.optJSONObject("data").optBoolean("need_invite_code");
                        SharedPreferUtil.write(appContext, "is_invited", IS_INVITED ? "true" : "false");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError e, String errMsg) {

            }

        });
    }

    /**
     * Sends two independent requests. One caches app_status as a decimal string, for example 2
     * becomes "2"; the other caches is_show_bind_warning as "true" or "false" under "bind_switch".
     * Failures write nothing, so earlier cached values remain.
     */
    private void getAppState(final Activity activity) {
        String app_no = Tools.getAppNo(activity);
        fusionHttp.getAppState(app_no, IMEITool.getMD5IMEI1(activity.getApplicationContext()), IMEITool.getMD5AndroidId(activity.getApplicationContext()), IMEITool.getMD5IMEI2(activity.getApplicationContext()), IMEITool.getOAID(activity.getApplicationContext()), MacTools.getMacForAll(activity.getApplicationContext()), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equalsIgnoreCase("100")) {
                        int app_status = jsonObject.getJSONObject("data").getInt("app_status");
                        SharedPreferUtil.write(activity, "app_status", app_status + "");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError e, String errMsg) {

            }

        });
        fusionHttp.bindSwitch(app_no, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equalsIgnoreCase("100")) {
                        boolean is_show_bind_warning = jsonObject.getJSONObject("data").getBoolean("is_show_bind_warning");
                        SharedPreferUtil.write(activity, "bind_switch", is_show_bind_warning ? "true" : "false");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError e, String errMsg) {

            }

        });
    }

    /**
     * Turns the cached status text into an int: "2" gives 2, and null or blank gives 0. The length
     * check uses the trimmed text, but parseInt receives the text untrimmed.
     */
    private int readAppState(Activity activity) {
        String app_state = SharedPreferUtil.read(activity, "app_status");
        if (app_state != null && app_state.trim().length() >= 1) {
            return Integer.parseInt(app_state);
        } else {
            return 0;
        }
    }

    /**
     * Wraps the caller's handler so that its result is posted to the Activity's main looper,
     * whatever thread the core reports on.
     */
    private void subscribe(final Activity activity, String out_trade_no, String productName, String productDesc, int productCount, float price, final SubscribeHandler handler) {
        mOldPaySDKCore.subscribeOld(activity, out_trade_no, productName, productDesc, productCount, price, new SubscribeHandler() {
            @Override
            public void onResult(final OrderStatusCode resultCode, final String resultDesc, final String out_trade_no) {
                Handler uiHandler = new Handler(activity.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(resultCode, resultDesc, out_trade_no);
                    }
                });
                // Is written on the reporting thread and so normally runs before the posted
                // callback reaches the game.
                Log.e("devlog", "resultCode=" + resultCode.name() + " resultDesc=" + resultDesc + " out_trade_no=" + out_trade_no);
            }

        });
    }

    /**
     * Builds the wrapper that the core login reports to. A core failure is passed straight on,
     * while a core success still has to pass the adult check before the game hears of it.
     */
    private void login(Activity activity, final LoginHandler handler) {
        this.mActivity = activity;
        mLoginHandler = new LoginHandler() {
            @Override
            public void onResultFail(final String resultDesc, final String userid) {
                handler.onResultFail(resultDesc, userid);
                Juliang.onLoginEvent("用户名", false);
            }

            @Override
            public void onResultSuccess(final String resultDesc, final String userid) {

                // Checks the user id the core returned. Each outcome is handled on the main thread
                // because it may show a Toast and then calls the game's handler.
                fusionHttp.isAdult(userid, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String resultCode = jsonObject.optString("resultCode");
                                    if (resultCode.equalsIgnoreCase("100")) {
                                        // optBoolean defaults to false, so a response without
                                        // is_adult is treated as a minor. A missing data object
                                        // throws and ends as a generic login failure.
                                        boolean is_adult = jsonObject.optJSONObject("data").optBoolean("is_adult");
                                        if (is_adult) {
                                            // Stores the id only after the adult check passes,
                                            // which makes "user_id" the marker that
                                            // startChannelPay later requires.
                                            SharedPreferUtil.write(mActivity, "user_id", userid);
                                            mUserId = userid;
                                            handler.onResultSuccess(resultDesc, userid);
                                            Juliang.onLoginEvent("用户名", true);
                                            // Fetches user details. Success hands the raw JSON to
                                            // pandaHandler, which builds mUserCenterBean and shows
                                            // the floating button; failure is ignored.
                                            mOldPaySDKCore.getUser(mActivity, new UserInfoHandler() {

                                                @Override
                                                public void onResultFail(String message) {

                                                }

                                                @Override
                                                public void onResultSuccess(String resultCode, String resultDesc) {
                                                    android.os.Message msg = pandaHandler.obtainMessage();
                                                    msg.what = HANDLER_FINISH_GET_USER;
                                                    msg.obj = resultDesc;
                                                    msg.sendToTarget();
                                                }
                                            });
                                        } else {
                                            // A minor's login is reported as a failure with an
                                            // empty user id, after a short Toast.
                                            Toast.makeText(mActivity, "未成年玩家暂时无法进行游戏", Toast.LENGTH_SHORT).show();
                                            handler.onResultFail("未成年玩家暂时无法进行游戏", "");
                                            Juliang.onLoginEvent("用户名", false);
                                        }
                                    } else {
                                        // A resultCode other than "100" fails with the core's
                                        // original description and user id, not with the generic
                                        // message.
                                        handler.onResultFail(resultDesc, userid);
                                        Juliang.onLoginEvent("用户名", false);
                                    }
                                } catch (Exception e) {
                                    handler.onResultFail("登录失败", "");
                                    Juliang.onLoginEvent("用户名", false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(VolleyError e, String errMsg) {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onResultFail("登录失败", "");
                                Juliang.onLoginEvent("用户名", false);
                            }
                        });
                    }

                });
            }

        };
        // Starts the core login. The wrapper above receives its result, and so does a later OAuth
        // broadcast through mLoginHandler.
        mOldPaySDKCore.loginOld(activity, mLoginHandler);
    }

    private void logout(Activity activity) {

        // Tells the game about the logout on success, then hides the button through pandaHandler.
        // A failed logout reports nothing.
        mOldPaySDKCore.logoutOld(activity, new LogoutHandler() {

            @Override
            public void onResultSuccess(String resultDesc, String resultData) {
                if (mSwitchAccountHandler != null) {
                    mSwitchAccountHandler.logout();
                }
                Message msg = pandaHandler.obtainMessage();
                msg.what = HANDLER_LOGOUT;
                msg.sendToTarget();


            }

            @Override
            public void onResultFail(String resultDesc) {

            }
        });
    }

    private void showInfo(Activity activity) {
        // mUserCenterBean becomes non-null only after a user-info message is handled, so before
        // that the caller only sees a "log in first" Toast.
        if (mUserCenterBean != null) {
            mCustomeMovebutton.showButton();
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the floating button and the center view once per instance. The button's click
     * handler moves the user from the button into the center view, and cancelling the view brings
     * the button back.
     */
    private void initFloatView(final Context mContext) {

        if (mCustomeMovebutton == null) {
            mCustomeMovebutton = new CustomeMovebutton(mContext, "http://cdn.example/image/touch_icon_small.png", false);
            mCustomeMovebutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mCustomeMovebutton.hideButton();
                    try {
                        // The "user_icon" preference holds a coin count, read as an integer; for
                        // example "25" sets coin_count to 25. Non-numeric text throws, is printed,
                        // and skips the coupon update, but the center view still opens.
                        String user_icon = SharedPreferUtil.read(mContext, "user_icon");
                        if (!TextUtils.isEmpty(user_icon)) {
                            int coinCount = Integer.parseInt(user_icon);
                            if (mUserCenterBean != null) {
                                mUserCenterBean.setCoin_count(coinCount);
                            }
                        }

                        // The "user_coupon" preference is copied into coupon_count in the same
                        // way, and only once a user bean exists.
                        String user_coupon = SharedPreferUtil.read(mContext, "user_coupon");
                        if (!TextUtils.isEmpty(user_coupon)) {
                            int couponCount = Integer.parseInt(user_coupon);
                            if (mUserCenterBean != null) {
                                mUserCenterBean.setCoupon_count(couponCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passes switch-account and logout actions from the center view through to the
                    // game's handler, when one was given.
                    mPandaCenterView.showView(mUserCenterBean, new SwitchAccountHandler() {

                        @Override
                        public void switchAccount(String resultDesc) {
                            if (mSwitchAccountHandler != null) {
                                mSwitchAccountHandler.switchAccount(resultDesc);
                            }
                        }

                        @Override
                        public void logout() {
                            if (mSwitchAccountHandler != null) {
                                mSwitchAccountHandler.logout();
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the center view shows the button again, undoing the hide
                            // that happened on click.
                            mCustomeMovebutton.showButton();
                        }
                    });
                }

            });

        }

        if (mPandaCenterView == null) {
            mPandaCenterView = new PandaCenterView(mContext);
        }
    }

    @Override
    public void SubmitGameRoleData(String roleId, String roleName, String roleLevel, String serverId,
                                   String serverName, long roleCTime, long roleLevelUpTime, int roleNameAlterTimes,
                                   final SubmitGameRoleDataHandler handler) {
        Log.e("devlog", "222222");
        if (isPandaSDK) {
            Log.e("devlog", "33333333");
            mySubmitGameRoleData(roleId, roleName, roleLevel, serverId, serverName, roleCTime, roleLevelUpTime, roleNameAlterTimes, handler);
        }
    }

    /**
     * Sends role data with the app number taken from mActivity and the static mUserId. The handler
     * hears success only for resultCode "100", and anything else, including a network error, is a
     * failure. Nothing is sent, and no handler is called, while fusionHttp is null.
     */
    public void mySubmitGameRoleData(String role_id, String roleName, String roleLevel, String serverId,
                                     String serverName, long roleCTime, long roleLevelUpTime, int roleNameAlterTimes,
                                     final SubmitGameRoleDataHandler handler) {
        Log.e("devlog", "44444444");
        if (fusionHttp != null) {
            Log.e("devlog", "5555555");
            fusionHttp.updateRoleInfo(Tools.getAppNo(mActivity), mUserId,
                    role_id, roleName, roleLevel, serverId, serverName, roleCTime, roleLevelUpTime, roleNameAlterTimes, new MyHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("devlog", "onSuccess response=" + response);
                            if (handler != null) {
                                if (isCreatePreSuccess(response)) {
                                    handler.onResultSuccess();
                                } else {
                                    handler.onResultFail();
                                }
                            }
                        }

                        @Override
                        public void onFailure(VolleyError e, String errMsg) {
                            Log.e("devlog", "onFailure errMsg=" + errMsg);
                            if (handler != null) {
                                handler.onResultFail();
                            }
                        }

                    });
        }
    }

    /**
     * Receives the OAuth result. It first brings this app's task to the front, then either retries
     * the core login when no userId came back or feeds the id into the adult-check path.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PandaSDK.setTopApp(context);
            String userId = intent.getStringExtra("userId");
            if (TextUtils.isEmpty(userId)) {
                pandaHandler.sendEmptyMessage(HANDLER_OAUTH_FAIL);
            } else {
                // Treats the broadcast id like a core login success, so it goes through the same
                // adult check and user fetch.
                mLoginHandler.onResultSuccess("授权登录完成", userId);
            }
        }

    }

    /**
     * Brings this app's task to the front. It scans up to 100 running tasks and reorders the first
     * whose top activity belongs to this package. On newer Android versions getRunningTasks
     * returns only the caller's own tasks.
     */
    public static void setTopApp(Context cxt) {
        //获取ActivityManager
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            //找到本应用的 task，并将它切换到前台
            if (taskInfo.topActivity.getPackageName().equals(cxt.getPackageName())) {
                am.moveTaskToFront(taskInfo.id, 0);
                break;
            }
        }
    }

    /**
     * Requires a stored "user_id", otherwise it reports ERR at once. It then asks the server for
     * the package's limit status and, on the main thread, chooses pre-order creation, refusal, or
     * H5 payment.
     */
    private void startChannelPay(final Activity activity, final String app_trade_no,
                                 final String goods_name, final String goods_info, final int goods_count,
                                 final float sale_price, final SubscribeHandler handler) {
        final String user_id = SharedPreferUtil.read(activity.getApplicationContext(), "user_id");
        if (TextUtils.isEmpty(user_id)) {
            if (handler != null) {
                handler.onResult(OrderStatusCode.ERR, "请先登录", "");
            }
            return;
        }
        String packageName = Tools.getPackageName(activity.getApplicationContext());
        String appNo = Tools.getAppNo(activity);
        fusionHttp.checkPackage(packageName, appNo, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.e("devlog_aa", "checkPackage onSuccess=" + response);
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 0 starts a pre-order, 1 reports ERR "recharge forbidden", and 2 opens H5
                        // payment; any other value calls nothing. A response of
                        // {"resultCode":100,"data":{"limit_status":2}} therefore goes to H5.
                        int limitStatus = getLimitStatus(response);
                        if (limitStatus == 0) {
                            createPreOrder(activity, app_trade_no, goods_name, goods_info, goods_count, sale_price, user_id, new MyHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    // Only a failed pre-order is reported here. A successful one
                                    // calls no handler method in this flow.
                                    if (!isCreatePreSuccess(response)) {
                                        if (handler != null) {
                                            handler.onResult(OrderStatusCode.FAIL, "创建订单失败", app_trade_no);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(VolleyError e, String errMsg) {
                                    if (handler != null) {
                                        handler.onResult(OrderStatusCode.FAIL, "创建订单失败", app_trade_no);
                                    }
                                }
                            });
                        } else if (limitStatus == 1) {
                            if (handler != null) {
                                handler.onResult(OrderStatusCode.ERR, "禁止充值", app_trade_no);
                            }
                        } else if (limitStatus == 2) {
                            PandaH5PayBrowser.jumpToH5Pay(activity, user_id, app_trade_no, goods_name, goods_info, sale_price, handler);

                        }


                    }
                });
            }

            @Override
            public void onFailure(VolleyError e, String errMsg) {
                Log.e("devlog_aa", "checkPackage onFailure=" + errMsg);
                if (handler != null) {
                    // A failed package check reports FAIL with a network-error message. Unlike the
                    // success path, this call is not posted to the main thread.
                    handler.onResult(OrderStatusCode.FAIL, "支付失败：网络错误", app_trade_no);
                }
            }
        });

    }

    /**
     * Returns 0 whenever resultCode is not "100" or parsing fails, so those cases take the same
     * branch as an explicit 0.
     */
    private int getLimitStatus(String response) {
        int limitStatus = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultCode = jsonObject.getString("resultCode");
            if (resultCode.equalsIgnoreCase("100")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    limitStatus = data.getInt("limit_status");
                }
            }
        } catch (Exception e) {

        }
        return limitStatus;
    }

    /**
     * Treats the response as a success only when its resultCode reads as "100". Bad JSON and a
     * missing code both count as failure.
     */
    private boolean isCreatePreSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultCode = jsonObject.getString("resultCode");
            if (resultCode.equalsIgnoreCase("100")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sends the name, the price as float text, the trade number, the app number and the user id;
     * goods_info and goods_count are not sent. The price text comes from string concatenation, so
     * 6f becomes "6.0" and 0.1f becomes "0.1". Both outcomes are re-posted to the main thread
     * before reaching the handler.
     */
    private void createPreOrder(final Activity activity, final String app_trade_no, final String goods_name,
                                final String goods_info, final int goods_count, final float sale_price, final String user_id, final MyHttpResponseHandler handler) {
        fusionHttp.createPreOrder(goods_name, sale_price + "",
                app_trade_no, Tools.getAppNo(activity), user_id, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onSuccess(response);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final VolleyError e, final String errMsg) {
                        Log.e("devlog_aa", "createPreOrder onFailure=" + errMsg);
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onFailure(e, errMsg);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Returns the version constant from Version.SDK_VERSION.
     */
    public String getSDKVersion() {
        return Version.SDK_VERSION;
    }

}
