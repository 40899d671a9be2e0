/*
 * Builds the login, phone registration, account registration, password reset, box login and
 * real-name certification dialogs in code, and sends their forms to the server through the
 * injected HTTP client. Click listeners check the input, then post a Message to the single
 * Handler. The handler calls the network methods, and their replies post further messages for
 * toasts, the spinner, code countdowns and returns to the login dialog, so each UI change runs on
 * the handler's thread. The shared state is the dialog and field references, the server-issued
 * verification ids, the static countdown flags and several SharedPreferences keys. login() or
 * oauthDialog() must run first, because they set the context and LoginHandler that later steps
 * use; the flow ends in that handler's success or fail callback.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.core.Juliang;
import cn.valnonix.paysdk.core.PandaSDK;
import cn.galsavo.core.common.bean.AccountRegistBean;
import cn.galsavo.core.common.bean.LoginBean;
import cn.galsavo.core.common.bean.RegistBean;
import cn.galsavo.core.common.bean.ResetBean;
import cn.galsavo.core.common.bean.VerRegBean;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.common.tool.JIdCardUtils;
import cn.galsavo.core.common.tool.MacTools;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.volley.VolleyError;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Holds one dialog of each kind at a time. Opening a dialog again rebuilds it and overwrites the
 * view fields, so listeners, handler branches and network callbacks act on the dialog of that kind
 * that was built last.
 */
@SuppressLint("NewApi")
public class DialogTools {
    /**
     * Side length of each close button in raw pixels. It is assigned straight to LayoutParams
     * width and height and is not converted from dp.
     */
    final int CLOSE_BUTTON_SIZE = 60;
    /**
     * Countdown length in seconds for both verification-code buttons. The CountDownTimer fields
     * multiply it by 1000 (60 gives 60000 ms), and the start message prints it as the first label.
     */
    final int verCodeTime = 60; //重新获取验证码倒计时 秒

    /**
     * Accent colour passed to Color.parseColor for borders, button fills and hint text. It must
     * stay a valid #RRGGBB string, or parseColor throws while a dialog is being built.
     */
    private final String GREEN = "#66dec3";
    /**
     * Text size for buttons, links and the remember checkbox. The one-argument setTextSize reads
     * it as sp.
     */
    private final float fontSize = 15;

    /**
     * HTTP client set by the constructor. Each method that posts through it returns at once when
     * it is null, so no spinner, toast or navigation follows.
     */
    private MyHttpClient client = null;

    //dialog
    private Context context;
    /**
     * Receives the final login outcome. login() and oauthDialog() set it and the handler reads it,
     * so one of those entry points must run before any finish or certification message arrives.
     */
    private LoginHandler loginHandler;
    /**
     * Current login dialog. loginDialog() reuses it only while it is showing; otherwise a new one
     * is built and replaces this reference.
     */
    private Dialog loginDialog;
    /**
     * Phone registration dialog, rebuilt on each open. The handler's HANDLER_REGIST_BACK branch
     * dismisses it, so that message must follow a call to registDialog.
     */
    private Dialog registDialog;
    private Dialog registAccountDialog;  //账号注册界面
    /**
     * Password reset dialog, rebuilt on every open and dismissed by the handler on
     * HANDLER_FORGET_BACK.
     */
    private Dialog forgetDialog;
    /**
     * Box login dialog. The finish branch checks it for null because on the plain login path it
     * may never have been built.
     */
    private Dialog oauthDialog;
    /**
     * Spinner owned by the handler. Each HANDLER_SHOW_PROGRESS message dismisses and replaces it
     * before showing or hiding, so repeated showLoading calls never stack spinners.
     */
    private ProgressDialog progressDialog;
    /**
     * Real-name dialog. It has no close button and cannot be cancelled, so the success branch of
     * HANDLER_FINISH_RECORD_ID is the only place that dismisses it.
     */
    private Dialog certificationDialog; //实名认证

    //控件
    private EditText login_userName, login_passWord;
    /**
     * Remember-password box of the login dialog. Its change listener writes app_is_remember at
     * once, and setLoginDialog sets its state from that preference.
     */
    private CheckBox login_checkbox;

    //忘记密码
    private EditText forget_userName, forget_passWord, forget_verifyPassWord;

    //注册
    private EditText regist_userName, regist_passWord, regist_verifyCodeEditText, regist_verifyPassWord;
    /**
     * Its label also shows the countdown: the handler rewrites it on every tick and restores it
     * when the countdown ends or is cancelled.
     */
    private Button regist_verifyCodeButton; //获取验证码
    /**
     * Both the code request and the final submit stop with a toast while this box is unchecked.
     */
    private CheckBox regist_checkbox; // 同意隐私政策
    /**
     * Id from the last successful registration code request. It is also saved under
     * regist_user_id, and the submit listener falls back to that preference when this field is
     * empty, for example in a new DialogTools instance.
     */
    private String regist_user_id;

    //忘记密码
    private EditText forget_verifyCodeEditText;
    /**
     * Code button of the reset dialog. HANDLER_FORGET_UPDATECOUNT drives it with the same steps as
     * the registration button.
     */
    private Button forget_verifyCodeButton;
    /**
     * Id from the last successful reset code request, sent back in ResetBean. It is kept only in
     * memory, so it is null if this instance never obtained a code.
     */
    private String forget_user_id;
    //邀请码
    private EditText regist_invitedCode, registAccount_invitedCode;

    //直接注册
    private EditText registAccount_passWord, registAccount_verifyPassWord;
    /**
     * Name field of the account registration dialog. Its text is sent as the nickname and, after
     * success, prefilled in the login dialog.
     */
    private EditText registAccount_userName;

    //实名认证
    private EditText addCertificationRealName;
    /**
     * ID number field of the certification dialog, looked up by tag after addInputView builds it.
     * commitIdCard checks it for null before reading it.
     */
    private EditText addCertificationId;
    /**
     * Submit button of the certification dialog, reassigned each time that dialog is built.
     */
    private Button addCertificationBtn;

    //handler
    private final int HANDLER_LOGIN = 0; // 游戏登录
    /**
     * Message.what codes read by the handler's switch. Each value must differ from every other
     * code here, because routing depends only on this number.
     */
    private final int HANDLER_VERREG = 1; // 获取验证
    private final int HANDLER_SHOW_LOG = 5; // 显示日志
    private final int HANDLER_SHOW_PROGRESS = 6; // 显示进度
    /**
     * arg1 1 passes msg.obj to the success callback together with the stored user_id; any other
     * arg1 reports cancellation.
     */
    private final int HANDLER_FINISH_LOGIN = 7; //完成登录
    /**
     * Posted by netLogin in place of the finish code when the reply lacks a usable real name and
     * ID number.
     */
    private final int HANDLER_CHECK = 8; //检查实名认证
    /**
     * arg1 0 closes certification and completes login. arg1 1 only shows msg.obj as a toast and
     * leaves the dialog open for another try.
     */
    private final int HANDLER_FINISH_RECORD_ID = 9; //完成录入证件号码
    /**
     * Dismisses the box dialog and starts the external authorisation; the message's arg and obj
     * are not read.
     */
    private final int HANDLER_OAUTH_LOGIN = 10; // 第三方登录

    /**
     * Read only by the registration timer's onTick. The reset timer posts its ticks whether or not
     * this is set.
     */
    private final static boolean isShowUpdateTime = true;   //判断是否显示获取验证信息

    private final int HANDLER_REGIST = 30; // 注册
    /**
     * For both update codes, arg1 picks the step. 1 starts the timer and shows the full count. 2
     * shows arg2 seconds left. 3 is the timer's natural end. 4 is a cancellation posted one second
     * late. Both 3 and 4 re-enable the button.
     */
    private final int HANDLER_REGIST_UPDATECOUNT = 31; // 更新注册时间
    /**
     * arg1 1 means msg.obj holds a user name to prefill in the login dialog. arg1 0 reopens the
     * login dialog with the saved credentials instead.
     */
    private final int HANDLER_REGIST_BACK = 32; // 来自注册的返回
    /**
     * Same arg1 and obj rule as the phone registration return. No countdown is stopped, because
     * account registration has none.
     */
    private final int HANDLER_REGIST_ACCOUNT_BACK = 33; // 来自账号注册的返回

    private final int HANDLER_REGIST_ACCOUNT = 34;  //注册账号

    /**
     * Same arg1 and obj rule as the registration returns. This branch also cancels the reset
     * countdown.
     */
    private final int HANDLER_FORGET_BACK = 50; // 来自忘记密码的返回
    private final int HANDLER_FORGET_UPDATECOUNT = 51; // 更新忘记时间
    private final int HANDLER_FORGET_VER = 52; // 获取忘记密码的验证码
    private final int HANDLER_FORGET = 53; // 忘记密码（重置密码）

    /**
     * Static, so every DialogTools instance shares it. Each registration tick writes it, and the
     * blocked-button toast reads it.
     */
    private static int regTime;     //注册验证码倒计时剩余秒数

    /**
     * Static gate for the registration code button. It is cleared when a request starts, and set
     * again when the countdown ends or is cancelled or a new registration dialog opens. Being
     * static, a running countdown blocks the button in every instance.
     */
    private static boolean isCanClickRegButton = true;
    /**
     * Static gate for the reset code button. It follows the same steps and is reopened each time
     * forgetPasswordDialog builds the dialog.
     */
    private static boolean isCanClickForget = true;
    /**
     * Seconds left on the reset countdown, written on each tick and shown when the button is
     * pressed too early. It keeps its last value after the timer stops.
     */
    private static int forgetTime;

    /**
     * Single dispatcher for every UI step. The no-argument Handler constructor binds it to the
     * Looper of the thread that constructs DialogTools, so construction must happen on a Looper
     * thread, normally the main one. Timers and network callbacks send their UI changes back here
     * as messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_LOGIN:
                    // The login click listener posts here rather than calling netLogin directly,
                    // so the request starts from the handler's thread.
                    netLogin((LoginBean) msg.obj);
                    break;
                case HANDLER_VERREG:
                    getVerReg((VerRegBean) msg.obj);
                    break;

                case HANDLER_SHOW_LOG:
                    // Toasts are centred on screen. msg.obj must be non-null, because toString is
                    // called on it.
                    Toast toast = Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case HANDLER_SHOW_PROGRESS:
                    // Any existing spinner is dismissed and dropped first, so the null check below
                    // always passes and a fresh ProgressDialog is built for every show and hide
                    // message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("加载中，请稍等...");
                    }
                    // arg1 1 shows the new spinner. Any other value leaves none on screen, since
                    // the old one was already dismissed above.
                    if (msg.arg1 == 1) {
                        progressDialog.show();
                    } else {
                        progressDialog.dismiss();
                    }
                    break;
                case HANDLER_FINISH_LOGIN:
                    // Both login dialogs are dismissed, because this code is posted from the plain
                    // login close button, the box close button and netLogin.
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    if (oauthDialog != null) {
                        oauthDialog.dismiss();
                    }
                    // On success, the server's result text goes out together with the user_id that
                    // netLogin has just stored. Cancellation passes Code.CANCEL's name and no
                    // data.
                    if (msg.arg1 == 1) {
                        loginHandler.onResultSuccess(msg.obj.toString(), SharedPreferUtil.read(context, "user_id"));
                    } else {
                        loginHandler.onResultFail(Code.CANCEL.name(), null);
                    }
                    break;
                case HANDLER_CHECK:
                    // Opens certification instead of finishing, so the success callback fires only
                    // after the ID is recorded.
                    checkRealName(msg.obj.toString());
                    break;
                case HANDLER_FINISH_RECORD_ID: {
                    if (msg.arg1 == 0) {
                        // certificationDialog is non-null here, because only commitIdCard posts
                        // this code, and it runs from that dialog's button.
                        certificationDialog.dismiss();
                        loginHandler.onResultSuccess(msg.obj.toString(), SharedPreferUtil.read(context, "user_id"));
                    } else {
                        showLog(msg.obj.toString());
                    }
                }
                break;

                case HANDLER_OAUTH_LOGIN: {
                    if (oauthDialog != null) {
                        oauthDialog.dismiss();
                    }
                    // Hands over to the external authorisation flow with this app's package name.
                    OAuthTools.startOauth(context, Tools.getPackageName(context));
                }
                break;

                case HANDLER_REGIST:
                    netRegist((RegistBean) msg.obj);
                    break;
                case HANDLER_REGIST_UPDATECOUNT:
                    if (msg.arg1 == 1) {
                        isCanClickRegButton = false;
                        // arg1 1 disables the button, shows the full count and starts the timer;
                        // the timer's own ticks then arrive as arg1 2.
                        regist_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
                        timerForRegist.start();
                    } else if (msg.arg1 == 2) {
                        isCanClickRegButton = false;
                        // arg2 holds whole seconds from onTick; for example, 42350 ms left shows
                        // as 42.
                        regist_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
                    } else if (msg.arg1 == 3) {
                        // arg1 3 comes from onFinish and arg1 4 from finishRegCount. Both restore
                        // the label and allow a new request.
                        isCanClickRegButton = true;
                        regist_verifyCodeButton.setText("获取验证码");
                    } else if (msg.arg1 == 4) {
                        isCanClickRegButton = true;
                        regist_verifyCodeButton.setText("获取验证码");
                    }
                    break;
                case HANDLER_REGIST_BACK:
                    // Order matters. The registration dialog closes and its countdown is cancelled
                    // first. Then loginDialog builds or reuses the login dialog, so its fields
                    // exist before setLoginDialog fills them.
                    registDialog.dismiss();
                    finishRegCount();
                    loginDialog(context);
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null); //设置账号密码
                    break;
                case HANDLER_REGIST_ACCOUNT_BACK:
                    // Same rebuild-then-fill order as the phone registration return, with no
                    // countdown to stop.
                    registAccountDialog.dismiss();
                    loginDialog(context);
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null); //设置账号密码

                    break;

                case HANDLER_REGIST_ACCOUNT:
                    netRegistAccount((AccountRegistBean) msg.obj);
                    break;

                case HANDLER_FORGET:
                    netReset((ResetBean) msg.obj);
                    break;
                case HANDLER_FORGET_VER:
                    getVerForget((VerRegBean) msg.obj);
                    break;
                case HANDLER_FORGET_UPDATECOUNT:
                    if (msg.arg1 == 1) {
                        isCanClickForget = false;
                        // Reset countdown steps mirror the registration ones, applied to
                        // forget_verifyCodeButton and isCanClickForget.
                        forget_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
                        timerForForget.start();
                    } else if (msg.arg1 == 2) {
                        isCanClickForget = false;
                        forget_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
                    } else if (msg.arg1 == 3) {
                        isCanClickForget = true;
                        forget_verifyCodeButton.setText("获取验证码");
                    } else if (msg.arg1 == 4) {
                        isCanClickForget = true;
                        forget_verifyCodeButton.setText("获取验证码");
                    }
                    break;
                case HANDLER_FORGET_BACK:
                    // Here the login dialog is built before the countdown is cancelled. The
                    // re-enable message from the cancel still arrives one second later.
                    forgetDialog.dismiss();
                    loginDialog(context);
                    finishForgetCount();
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null); //设置账号密码
                    break;

            }
        }
    };

    /**
     * Only stores the client; no dialog is built until login or oauthDialog supplies a context.
     */
    public DialogTools(MyHttpClient client) {
        this.client = client;
    }

    /**
     * Entry point for plain login. It stores the context and callback used by every later step,
     * opens the login dialog, then fills it from preferences, since the user is null.
     */
    public void login(Context context, LoginHandler loginHandler) {

        this.context = context;
        this.loginHandler = loginHandler;

        loginDialog(context);
        setLoginDialog(context, null);
    }

    //设置登录账号密码
    private void setLoginDialog(Context context, String user) {

        //读取记住密码标记
        String str = SharedPreferUtil.read(context, "app_is_remember");
        //默认记住密码
        if (str == null || str.length() < 1) {

            // On first run no flag is stored, so remember-password defaults to on and the reads
            // below find a value.
            SharedPreferUtil.write(context, "app_is_remember", "true");
        }

        // A non-null user comes from a successful registration or reset. The name is prefilled and
        // the password cleared so the new one is typed; only the checkbox follows the stored flag.
        if (user != null) {

            login_userName.setText(user);
            login_passWord.setText("");

            //读取记住密码标记
            boolean isRemember = SharedPreferUtil.read(context, "app_is_remember").equals("true") ? true : false;
            login_checkbox.setChecked(isRemember);

        } else {

            //读取记住密码标记
            boolean isRemember = SharedPreferUtil.read(context, "app_is_remember").equals("true") ? true : false;
            login_checkbox.setChecked(isRemember);

            // With no user given, the saved account and password are restored only while
            // remembering is on. The login button stores an empty password when the box is
            // unchecked, so a restored password can be blank.
            if (isRemember) {

                login_userName.setText(SharedPreferUtil.read(context, "app_account"));
                login_passWord.setText(SharedPreferUtil.read(context, "app_password"));
            }
        }
    }

    //关闭登录框,显示实名认证框
    private void checkRealName(String hintMsg) {

        // Closes the login dialog before certification opens, so the two are never stacked;
        // addCertification guards against a second certification copy.
        loginDialog.dismiss();
        addCertification(context);
    }

    //网络登录
    public void netLogin(final LoginBean loginBean) {

        // Without a client, no request or spinner follows and the login dialog stays open.
        if (client == null) {
            return;
        }

        // 显示进度条
        showLoading(true);

        // http
        client.postForm(1, Config.getApiLogin(), loginBean.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                // 隐藏进度条
                showLoading(false);
                try {
                    JSONObject object = new JSONObject(returnString);
                    // Only Config.SUCCESS counts as success; any other code shows resultDesc and
                    // keeps the dialog open. A non-JSON body or a missing data object throws into
                    // the catch, which only prints the stack trace.
                    if (object.getInt("resultCode") == Config.SUCCESS) {


                        String userId = object.optJSONObject("data").optString("user_id");
                        // Login completes only when data.user_id is non-empty. Without it no
                        // message is posted and the dialog stays as it is, though group_no below
                        // is still stored.
                        if (userId != null && userId.length() > 0) {
                            //保存用户唯一标示
                            String userMark = SharedPreferUtil.read(context, "user_id");
                            // When a different user logs in on this device, the is_bind marker is
                            // cleared so it does not carry over. A first login, with no stored id,
                            // leaves it untouched.
                            if (!TextUtils.isEmpty(userMark) && !userMark.equals(userId)) {
                                SharedPreferUtil.write(context, "is_bind", "");
                            }
                            SharedPreferUtil.write(context, "user_id", userId);

                            String mobile = object.optJSONObject("data").optString("mobile");
                            // optString renders a JSON null as the text null, so any value
                            // containing that text is treated as no bound number and stored as
                            // empty.
                            if (!TextUtils.isEmpty(mobile) && !mobile.contains("null")) {
                                SharedPreferUtil.write(context, "bind_number", mobile);
                            } else {
                                SharedPreferUtil.write(context, "bind_number", "");
                            }

                            //实名认证信息
                            boolean needCertification = true;
                            String idCard = object.optJSONObject("data").optString("id_card_no");
                            String realName = object.optJSONObject("data").optString("real_name");
                            // Certification is skipped only when both ID number and name are
                            // present and neither equals null in any letter case (for example
                            // NULL). Otherwise needCertification stays true and certification
                            // comes next.
                            if (!TextUtils.isEmpty(idCard)
                                    && !TextUtils.isEmpty(realName)
                                    && !idCard.toLowerCase().equals("null")
                                    && !realName.toLowerCase().equals("null")) {
                                SharedPreferUtil.write(context, "real_name", realName);
                                SharedPreferUtil.write(context, "id_number", idCard);
                                needCertification = false; //已实名
                            }

                            //保存游戏链接
                            String gameUrl = object.optJSONObject("data").optString("game_url");
                            // The game URL is overwritten only when the server sends one, so an
                            // earlier value survives a reply without it.
                            if (!TextUtils.isEmpty(gameUrl)) {
                                SharedPreferUtil.write(context, "h5_url", gameUrl);
                            }

                            Message message = handler.obtainMessage();
                            message.arg1 = 1;
                            // Only the finish branch reads arg1 1; the check branch reads just
                            // obj. In both, obj is the server's resultDesc, later handed to
                            // onResultSuccess.
                            message.what = needCertification ? HANDLER_CHECK : HANDLER_FINISH_LOGIN;
                            message.obj = object.optString("resultDesc");
                            message.sendToTarget();
                        }

                        // 唯一区服id
                        String groupId = object.optJSONObject("data").optString("group_no");
                        // Stored on any success reply that carries group_no, whether or not
                        // user_id was present.
                        if (!TextUtils.isEmpty(groupId)) {
                            SharedPreferUtil.write(context, "group_id", groupId);
                        }


                    } else {
                        showLog(object.optString("resultDesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {
                // A network failure hides the spinner and keeps the dialog open; the toast
                // includes the client's error text.
                showLog("网络错误：" + errorMsg);
                showLoading(false);
            }
        });

    }

    //-------------------------------------------------------------------------------------------

    //登录
    private void loginDialog(Context mContext) {

        //避免叠加
        if (loginDialog != null && loginDialog.isShowing()) {
            // A login dialog already on screen is kept, so a following setLoginDialog call refills
            // the existing fields instead of building a second copy.
            return;
        }

        //界面间距参数
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        loginDialog = new Dialog(mContext);
        // No title bar and a transparent window, so only the rounded frame shows. It cannot be
        // cancelled, so back presses do nothing, and only the close button or a navigation link
        // leaves it.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        // White fill, 30-pixel corner radius and a one-pixel accent border. Each dialog in this
        // class repeats this frame.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#ffffff"));
        shapeDrawable.setCornerRadius(30);
        shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
        ll.setBackgroundDrawable(shapeDrawable);

        ImageButton closeButton;
        TextView regAccountText;
        TextView forgetText;
        Button loginBtn;
        Button registBtn;

        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 5);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("游戏登录");
                    titleText.setTextSize(20);
                    titleText.setTextColor(Color.BLACK);
                    rl1.addView(titleText);

                    // The cast works because addView has already attached RelativeLayout params;
                    // every later getLayoutParams cast relies on addView running first in the same
                    // way.
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 20, 0, 10);


                    // 关闭按钮
                    closeButton = new ImageButton(mContext);
                    closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标
                    closeButton.setPadding(5, 5, 5, 5);
                    rl1.addView(closeButton);

                    // The close button sits right-aligned over the centred title, sized to
                    // CLOSE_BUTTON_SIZE pixels.
                    RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp2.height = CLOSE_BUTTON_SIZE;
                    rp2.width = CLOSE_BUTTON_SIZE;


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------

            //设置主体padding
            rl0.setPadding(10, 2, 10, 2);

            //----------------------------------------------------------
            //用户名输入框和密码输入框
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                {


                    //-----------------------------------------------------
                    //   用户名输入框
                    addEditTextView(mContext, ll2, "userName", "输入账号", android.R.drawable.ic_menu_call, false);

                    //-----------------------------------------------------
                    //   密码框
                    addEditTextView(mContext, ll2, "passWord", "输入密码", android.R.drawable.ic_lock_idle_lock, true);


                    // Fields are fetched back by the tags passed to addEditTextView. Each tag must
                    // be unique within ll2, because findViewWithTag returns the first match.
                    login_userName = (EditText) ll2.findViewWithTag("userName");
                    login_passWord = (EditText) ll2.findViewWithTag("passWord");

                }
                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();

                //设置间距
                lp2.setMargins(20, 0, 20, 0);
            }
            //----------------------------------------------------------


            {
                RelativeLayout rl2 = new RelativeLayout(mContext);
                {
                    //设置记住密码
                    login_checkbox = new CheckBox(mContext);
                    login_checkbox.setText("记住密码");
                    login_checkbox.setTextColor(Color.BLACK);
                    login_checkbox.setTextSize(fontSize);
                    //设置大小
                    login_checkbox.setScaleX(0.7f);
                    login_checkbox.setScaleY(0.7f);


                    //添加记住密码
                    rl2.addView(login_checkbox);
                    rl2.setPadding(0, 0, 0, 0);

                }
                rl0.addView(rl2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The checkbox is right-aligned and pulled up 20 pixels by a negative top margin,
                // so it sits close to the password row.
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) login_checkbox.getLayoutParams();
                lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp3.setMargins(0, -20, 0, 0);
            }

            //----------------------------------------------------------
            //登录和注册按钮
            {
                LinearLayout ll3 = new LinearLayout(mContext);
                ll3.setOrientation(LinearLayout.VERTICAL);
                {

                    // Buttons are fetched back by their tags below. The phone registration button
                    // opens registDialog, while the text links open account registration and
                    // password reset.
                    addButton(mContext, ll3, "loginBtn", "登录游戏");

                    addButton(mContext, ll3, "registBtn", "手机注册");


                    loginBtn = (Button) ll3.findViewWithTag("loginBtn");
                    registBtn = (Button) ll3.findViewWithTag("registBtn");

                    LinearLayout ll4 = new LinearLayout(mContext);
                    ll4.setOrientation(LinearLayout.HORIZONTAL);
                    ll4.setPadding(20, 10, 20, 10);
                    {
                        //账号注册字样
                        regAccountText = new TextView(mContext);
                        regAccountText.setText("账号注册");
                        regAccountText.setTextSize(fontSize);
                        regAccountText.setTextColor(Color.parseColor("#0019e2"));
                        regAccountText.setPadding(5, 5, 5, 5);
                        ll4.addView(regAccountText);


                        // Empty weighted spacer that pushes the reset link to the right edge and
                        // leaves account registration on the left.
                        LinearLayout ll5 = new LinearLayout(mContext);
                        ll4.addView(ll5);
                        LinearLayout.LayoutParams ll5LP = (LinearLayout.LayoutParams) ll5.getLayoutParams();
                        ll5LP.weight = 1.0f;


                        // 忘记密码字样
                        forgetText = new TextView(mContext);
                        forgetText.setText("忘记密码");
                        forgetText.setTextSize(fontSize);
                        forgetText.setTextColor(Color.parseColor("#0019e2"));
                        forgetText.setPadding(5, 5, 5, 5);
                        ll4.addView(forgetText);
                    }
                    ll3.addView(ll4, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                rl0.addView(ll3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) ll3.getLayoutParams();
                // Negative top margin pulls the button block up under the checkbox row.
                lp5.setMargins(0, -20, 0, 0);
            }
            //----------------------------------------------------------
        }
        // 把rl0加到dialog里
        ScrollView sv = new ScrollView(mContext);
        // The content sits in a ScrollView so short screens can still reach the buttons; the
        // ScrollView and its child both get the computed dialog width.
        sv.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(sv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        loginDialog.setContentView(ll);
        loginDialog.show();

        //--------------------------------------点击事件------------------
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts the finish code with arg1 0, which dismisses the dialog and reports
                // cancellation to the LoginHandler.
                final Message message = handler.obtainMessage();
                message.what = HANDLER_FINISH_LOGIN;
                message.arg1 = 0;
                message.sendToTarget();
            }
        });

        //忘记密码
        forgetText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login dialog is dismissed, not hidden, so the return from reset rebuilds it
                // through HANDLER_FORGET_BACK.
                loginDialog.dismiss();
                forgetPasswordDialog(mContext);
            }
        });

        //账号注册
        regAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off pattern for account registration; its return message rebuilds the
                // login dialog.
                loginDialog.dismiss();
                registDialogWithAccount(mContext);
            }
        });

        //注册按钮
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                registDialog(mContext);
            }
        });

        //登录按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //关闭输入框
                try {
                    // Hiding the keyboard is best effort: any exception is ignored and validation
                    // goes on.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(login_passWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                String userName = login_userName.getText().toString();
                String passWord = login_passWord.getText().toString();

                if (TextUtils.isEmpty(userName)) {
                    showLog("账号有误");
                    return;
                }
                // The password needs at least four characters here, so abc is refused and abcd
                // passes. Registration and reset only require one.
                if (passWord == null || passWord.length() <= 3) {
                    showLog("密码有误");
                    return;
                }

                // The request carries the app number, login_type 0, the typed account as mobile,
                // the password and the five device identifiers gathered below.
                String appNo = Tools.getAppNo(mContext);
                LoginBean loginBean = new LoginBean();
                loginBean.setApp_no(appNo);
                loginBean.setLogin_type(0);
                loginBean.setMobile(userName);
                loginBean.setPassword(passWord);

                //--------------------------------------------------
                //设备ID
                String imei = IMEITool.getMD5IMEI1(mContext);
                loginBean.setDevice_id1(imei);

                String androidId = IMEITool.getMD5AndroidId(mContext);
                loginBean.setDevice_id2(androidId);

                String device_id3 = IMEITool.getMD5IMEI2(mContext);
                loginBean.setDevice_id3(device_id3);

                String device_id4 = IMEITool.getOAID(mContext);
                loginBean.setDevice_id4(device_id4);

                String device_id5 = MacTools.getMacForAll(mContext);
                loginBean.setDevice_id5(device_id5);

                //--------------------------------------------------

                // 保存记住密码标记
                SharedPreferUtil.write(mContext, "app_is_remember", login_checkbox.isChecked() ? "true" : "false");
                // Preferences are written before the request, so the account is saved even if
                // login then fails. The password is kept only when remembering is on; otherwise an
                // empty string replaces any old one.
                SharedPreferUtil.write(mContext, "app_account", userName);
                SharedPreferUtil.write(mContext, "app_password", login_checkbox.isChecked() ? passWord : "");

                Message message = handler.obtainMessage();
                message.what = HANDLER_LOGIN;
                message.obj = loginBean;
                // Posting through the handler keeps netLogin, and the spinner it starts, on the
                // handler's thread.
                handler.sendMessage(message);
            }
        });

        // Toggling the box writes the preference at once, so it takes effect even if the dialog is
        // closed without logging in.
        login_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 保存记住密码标记
                SharedPreferUtil.write(mContext, "app_is_remember", isChecked ? "true" : "false");
            }
        });

    }


    /**
     * 添加登录和手机注册按钮
     */
    private void addButtonLogin(Context mContext, LinearLayout layout) {

        // Builds a row of two equal-width buttons (width 0, weight 1) at a fixed 80-pixel height,
        // tagged loginBtn and registBtn for findViewWithTag.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //添加登录按钮
        Button buttonLogin = new Button(mContext);
        buttonLogin.setText("登录游戏");
        buttonLogin.setTextSize(fontSize);
        buttonLogin.setTag("loginBtn");
        buttonLogin.setPadding(0, 5, 0, 5);
        //更改button
        GradientDrawable shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setColor(Color.parseColor(GREEN));
        shapeDrawable1.setCornerRadius(30);
        shapeDrawable1.setStroke(1, Color.parseColor(GREEN));
        buttonLogin.setBackgroundDrawable(shapeDrawable1);

        linearLayout.addView(buttonLogin, new LinearLayout.LayoutParams(0, 80));
        //给他一份space params.
        LinearLayout.LayoutParams paramsLoginButton = (LinearLayout.LayoutParams) buttonLogin.getLayoutParams();
        // Margins of 40 on the outer sides and 5 between keep the pair centred with a 10-pixel
        // gap.
        paramsLoginButton.setMargins(40, 0, 5, 5);
        paramsLoginButton.weight = 1.0f;


        //添加注册按钮
        Button buttonRegist = new Button(mContext);
        buttonRegist.setText("手机注册");
        buttonRegist.setTextSize(fontSize);
        buttonRegist.setTag("registBtn");
        buttonRegist.setPadding(0, 5, 0, 5);
        //更改button
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setColor(Color.parseColor(GREEN));
        shapeDrawable2.setCornerRadius(30);
        shapeDrawable2.setStroke(1, Color.parseColor(GREEN));
        buttonRegist.setBackgroundDrawable(shapeDrawable2);

        linearLayout.addView(buttonRegist, new LinearLayout.LayoutParams(0, 80));

        //给他一份space params.
        LinearLayout.LayoutParams paramsRegistButton = (LinearLayout.LayoutParams) buttonRegist.getLayoutParams();
        paramsRegistButton.setMargins(5, 0, 40, 5);
        paramsRegistButton.weight = 1.0f;


        layout.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80));
    }

    /**
     * 添加按钮 (通过 tag 查找)
     */
    private void addButton(Context mContext, LinearLayout layout, String tag, String txt) {

        // Adds one full-width button, 70 pixels high with 40-pixel side margins and the accent
        // fill; callers fetch it again by the tag they pass.
        Button button = new Button(mContext);
        button.setText(txt);
        button.setTextSize(fontSize);
        button.setTag(tag);
        button.setPadding(0, 3, 0, 3);
        //更改button
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor(GREEN));
        shapeDrawable.setCornerRadius(30);
        shapeDrawable.setStroke(1, Color.parseColor(GREEN));
        button.setBackgroundDrawable(shapeDrawable);

        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 70));

        //给他一份space params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(40, 0, 40, 5);
    }


    //带网络图标的输入框
    private void addInputView(Context ctx, LinearLayout layout, String hint, String imageSrc, String tag) {

        //添加linearlayout
        LinearLayout mLayout = new LinearLayout(ctx);
        // Builds a rounded grey row with a 50-pixel icon loaded from imageSrc, then a single-line
        // field tagged for lookup. The row gets 50-pixel side margins and a 30-pixel gap below.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);


        mLayout.setPadding(10, 3, 10, 3);

        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setCornerRadius(120);
            shapeDrawable.setColor(Color.parseColor("#eeeeee"));
            mLayout.setBackgroundDrawable(shapeDrawable);
        }


        //添加icon
        {
            final ImageView userNameHint = new ImageView(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 50);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = 30;
            // Picasso loads the image asynchronously, so the icon appears once the fetch finishes,
            // after the dialog is already visible.
            mLayout.addView(userNameHint, lp);

            //加载图片
            Picasso.with(ctx)
                    .load(imageSrc)                 //图片地址
                    .into(userNameHint);            //到哪去
        }

        //添加输入框
        {
            EditText userName = new EditText(ctx);
            userName.setTag(tag);
            userName.setTextColor(Color.BLACK);
            userName.setHint(hint);
            userName.setTextSize(15);
            userName.setMaxLines(1);
            // The colour's alpha is 00, fully transparent, so the row's grey shape shows through
            // the field.
            userName.setBackgroundColor(Color.parseColor("#00eeeeee"));


            mLayout.addView(userName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.bottomMargin = 30;
        params.leftMargin = 50;
        params.rightMargin = 50;


        layout.addView(mLayout, params);
    }


    /**
     * 添加带图标的输入框 (通过 tag 查找)
     */
    public void addEditTextView(Context mContext, LinearLayout layout, String tag, String hint, int imageResource, boolean isPassWord) {

        // Builds one bordered input row: icon, a one-pixel accent divider, then a single-line
        // field tagged with tag. isPassWord switches the field to masked text; otherwise it is
        // plain text.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.TRANSPARENT);
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            linearLayout.setBackgroundDrawable(shapeDrawable);
        }

        //添加icon
        {
            final ImageView userNameHint = new ImageView(mContext);
            userNameHint.setBackgroundResource(imageResource);
            userNameHint.setPadding(10, 10, 10, 10);
            linearLayout.addView(userNameHint);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) userNameHint.getLayoutParams();
            lp1.setMargins(30, 10, 20, 10);
            // The icon is fixed at 60 by 60 pixels with margins, whatever the drawable's own size.
            lp1.width = 60;
            lp1.height = 60;
        }


        {
            //分隔线
            LinearLayout ll = new LinearLayout(mContext);
            linearLayout.addView(ll, new LinearLayout.LayoutParams(1,
                    ViewGroup.LayoutParams.FILL_PARENT));
            ll.setBackgroundColor(Color.parseColor(GREEN)); // 分割线颜色


            LinearLayout.LayoutParams lpv = (LinearLayout.LayoutParams) ll.getLayoutParams();
            // Vertical insets of 15 make the divider shorter than the row.
            lpv.setMargins(0, 15, 20, 15);


        }


        //添加输入框
        {
            EditText userName = new EditText(mContext);
            userName.setSingleLine(true);
            userName.setPadding(15, 15, 15, 15);

            userName.setBackgroundColor(Color.TRANSPARENT);
            userName.setTag(tag);
            userName.setHint(hint);
            userName.setHintTextColor(Color.GRAY);
            userName.setTextSize(15);
            userName.setTextColor(Color.BLACK);


            //是否为密码
            userName.setInputType(isPassWord ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
            linearLayout.addView(userName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        layout.addView(linearLayout, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //给他一份space params.
        LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Margins of 10 pixels on the sides and top space consecutive rows apart.
        spaceParams.setMargins(10, 10, 10, 0);


    }

    //不带图标的输入框
    public void addEditTextView(Context mContext, LinearLayout layout, String tag, String hint) {

        // The same bordered row with no icon or divider, and always plain text; the registration
        // dialogs use it for the invitation code.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.TRANSPARENT);
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            linearLayout.setBackgroundDrawable(shapeDrawable);
        }


        //添加输入框
        {
            EditText userName = new EditText(mContext);
            userName.setSingleLine(true);
            userName.setPadding(15, 15, 15, 15);

            userName.setBackgroundColor(Color.TRANSPARENT);
            userName.setTag(tag);
            userName.setHint(hint);
            userName.setHintTextColor(Color.GRAY);
            userName.setTextSize(15);
            userName.setTextColor(Color.BLACK);


            userName.setInputType(InputType.TYPE_CLASS_TEXT);
            linearLayout.addView(userName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        layout.addView(linearLayout, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //给他一份space params.
        LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        spaceParams.setMargins(10, 10, 10, 0);


    }


    //忘记密码
    public void forgetPasswordDialog(Context mContext) {

        // Rebuilds the reset dialog on every call, without the reuse check loginDialog has. It
        // collects the account, the new password twice and a code, and opens the code button.
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        forgetDialog = new Dialog(mContext);
        forgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        forgetDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#ffffff"));
        shapeDrawable.setCornerRadius(30);
        shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
        ll.setBackgroundDrawable(shapeDrawable);

        ImageButton closeButton;
        Button resetPasswordBtn;
        LinearLayout.LayoutParams paramsLL6;

        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 10);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("忘记密码");
                    titleText.setTextColor(Color.BLACK);
                    titleText.setTextSize(20);
                    rl1.addView(titleText);

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 20, 0, 10);


                    // 关闭按钮
                    closeButton = new ImageButton(mContext);
                    closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标
                    closeButton.setPadding(5, 5, 5, 5);
                    rl1.addView(closeButton);

                    RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp2.height = CLOSE_BUTTON_SIZE;
                    rp2.width = CLOSE_BUTTON_SIZE;


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------
            //设置主体padding

            rl0.setPadding(10, 10, 10, 10);
            //----------------------------------------------------------
            //用户输入框
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                {

                    //-----------------------------------------------------
                    //   用户名输入框
                    addEditTextView(mContext, ll2, "userName", "你的账号", android.R.drawable.ic_menu_call, false);

                    //-----------------------------------------------------
                    //   密码框
                    addEditTextView(mContext, ll2, "passWord", "新密码", android.R.drawable.ic_lock_idle_lock, true);


                    //-----------------------------------------------------
                    //   重复密码框
                    addEditTextView(mContext, ll2, "verifyPassWord", "确认密码", android.R.drawable.ic_lock_idle_lock, true);

                    // These tags repeat the login dialog's, which works because the lookup is
                    // limited to this dialog's ll2.
                    forget_userName = (EditText) ll2.findViewWithTag("userName");
                    forget_passWord = (EditText) ll2.findViewWithTag("passWord");
                    forget_verifyPassWord = (EditText) ll2.findViewWithTag("verifyPassWord");

                }
                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();

                //设置间距
                lp2.setMargins(20, 20, 20, 20);
            }
            //----------------------------------------------------------
            //验证码
            {

                LinearLayout ll6 = new LinearLayout(mContext);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                {

                    //验证码输入框
                    forget_verifyCodeEditText = new EditText(mContext);
                    forget_verifyCodeEditText.setSingleLine(true);
                    forget_verifyCodeEditText.setPadding(15, 15, 15, 15);
                    forget_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
                    //设置hint内容
                    forget_verifyCodeEditText.setHint("验证码");
                    forget_verifyCodeEditText.setHintTextColor(Color.GRAY);
                    forget_verifyCodeEditText.setTextSize(15);
                    forget_verifyCodeEditText.setTextColor(Color.BLACK);

                    forget_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The code field and button each get weight 1, so each takes half the width
                    // left after margins.
                    ll6.addView(forget_verifyCodeEditText, new LinearLayout.LayoutParams
                            (0, ViewGroup.LayoutParams.WRAP_CONTENT));

                    //给他一份space params.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) forget_verifyCodeEditText.getLayoutParams();
                    params.setMargins(20, 0, 20, 0);
                    params.weight = 1.0f;

                    {
                        GradientDrawable shapeDrawable1 = new GradientDrawable();
                        shapeDrawable1.setColor(Color.TRANSPARENT);
                        shapeDrawable1.setCornerRadius(30);
                        shapeDrawable1.setStroke(1, Color.parseColor(GREEN));   //边框
                        forget_verifyCodeEditText.setBackgroundDrawable(shapeDrawable1);
                    }


                    forget_verifyCodeButton = new Button(mContext);
                    forget_verifyCodeButton.setText("获取验证码");
                    forget_verifyCodeButton.setTextSize(fontSize);
                    forget_verifyCodeButton.setPadding(0, 5, 0, 5);

                    //---------------------------------------------------------
                    //更改button背景
                    GradientDrawable shapeDrawableBtn1 = new GradientDrawable();
                    shapeDrawableBtn1.setColor(Color.parseColor(GREEN));
                    shapeDrawableBtn1.setCornerRadius(30);
                    shapeDrawableBtn1.setStroke(1, Color.parseColor(GREEN));

                    forget_verifyCodeButton.setBackgroundDrawable(shapeDrawableBtn1);
                    //---------------------------------------------------------

                    LinearLayout.LayoutParams paramsButtonVer = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsButtonVer.setMargins(0, 0, 20, 0);
                    // The button height is fixed at 90 pixels, while the field wraps its content.
                    paramsButtonVer.height = 90;
                    paramsButtonVer.weight = 1.0f;
                    ll6.addView(forget_verifyCodeButton, paramsButtonVer);

                }
                rl0.addView(ll6, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                paramsLL6 = (LinearLayout.LayoutParams) ll6.getLayoutParams();
                paramsLL6.setMargins(20, 20, 20, 20);
            }

            //----------------------------------------------------------
            //重设密码按钮
            {
                LinearLayout ll8 = new LinearLayout(mContext);
                ll8.setOrientation(LinearLayout.VERTICAL);
                {


                    addButton(mContext, ll8, "resetPasswordBtn", "重置密码");

                    resetPasswordBtn = (Button) ll8.findViewWithTag("resetPasswordBtn");


                }
                rl0.addView(ll8, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsL8 = (LinearLayout.LayoutParams) ll8.getLayoutParams();
                paramsL8.setMargins(0, 10, 0, 0);

                TextView infoShow = new TextView(mContext);
                infoShow.setText("验证码会发送至您绑定的手机号码");
                infoShow.setTextColor(Color.parseColor(GREEN));
                infoShow.setGravity(Gravity.CENTER);
                infoShow.setTextSize(10);
                rl0.addView(infoShow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsInfoShow = (LinearLayout.LayoutParams) infoShow.getLayoutParams();
                paramsInfoShow.setMargins(0, 20, 0, 0);
            }
            //----------------------------------------------------------

        }
        // 把rl0加到dialog里
        ScrollView sv = new ScrollView(mContext);
        sv.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(sv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        forgetDialog.setContentView(ll);
        forgetDialog.show();

        // Re-enabled each time the dialog is built. A countdown still running from an earlier
        // dialog clears the flag again on its next tick.
        isCanClickForget = true; //设置可以点击

        //--------------------------------------点击事件------------------

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null name returns to login with the saved credentials rather than a prefilled
                // account.
                backFromForget(null);
            }
        });

        //获取验证码
        forget_verifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While blocked, the toast shows forgetTime, the seconds from the countdown's last
                // tick.
                if (!isCanClickForget) {
                    showLog(forgetTime + "秒后才可重新获取");
                    return;
                }

                //关闭输入框
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(forget_userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                // Only emptiness is checked here; no mobile-number pattern applies, unlike
                // registration.
                String userName = forget_userName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showLog("手机号有误");
                    return;
                }


                // The registration bean type carries just the mobile for the reset code request.
                VerRegBean item = new VerRegBean();
                item.setMobile(userName);

                Message message = handler.obtainMessage();
                message.what = HANDLER_FORGET_VER;
                message.obj = item;
                handler.sendMessage(message);


            }
        });

        //重置密码按钮
        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //关闭输入框
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(forget_userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }


                String userName = forget_userName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showLog("手机号有误");
                    return;
                }

                String passWord = forget_passWord.getText().toString();
                String verifyPassWord = forget_verifyPassWord.getText().toString();

                // A non-empty new password is enough, but the two entries must match exactly, with
                // no trimming.
                if (passWord == null || passWord.length() <= 0) {
                    showLog("密码有误");
                    return;
                }

                if (verifyPassWord == null || verifyPassWord.length() <= 0) {
                    showLog("确认密码有误");
                    return;
                }

                if (!passWord.equals(verifyPassWord)) {
                    showLog("输入的密码和确认密码不一致");
                    return;
                }
                String verCode = forget_verifyCodeEditText.getText().toString();

                // Codes need at least two characters, so a single digit is refused.
                if (verCode == null || verCode.length() <= 1) {
                    showLog("验证码有误");
                    return;
                }


                // forget_user_id comes from the code reply and is null if this instance never got
                // a code; it is sent as is.
                ResetBean item = new ResetBean();
                item.setMobile(userName);
                item.setNew_password(passWord);
                item.setUser_id(forget_user_id);
                item.setVer_code(verCode);


                Message message = handler.obtainMessage();
                message.what = HANDLER_FORGET;
                message.obj = item;
                handler.sendMessage(message);


            }
        });


    }

    //单位转换
    public static int dip2px(Context context, float dpValue) {

        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //单位转换
    public static int px2dip(Context context, float pxValue) {

        // Inverse rounding: at density 2.75, 100 px gives 36.36 + 0.5 = 36.86, truncated to 36.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    //手机注册
    private void registDialog(Context mContext) {


        //界面间距参数
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        registDialog = new Dialog(mContext);
        // Rebuilt on every call. The invitation flag picks the third field: an invitation code
        // when set, a password confirmation otherwise. Only the matching field reference is
        // assigned, and the submit listener reads only that one.
        registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        registDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#ffffff"));
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            ll.setBackgroundDrawable(shapeDrawable);
        }

        ImageButton closeButton;
        Button registBtn;

        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 10);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("游戏注册");
                    titleText.setTextColor(Color.BLACK);
                    titleText.setTextSize(20);
                    rl1.addView(titleText);

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 20, 0, 10);


                    // 关闭按钮
                    closeButton = new ImageButton(mContext);
                    closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标
                    closeButton.setPadding(5, 5, 5, 5);
                    rl1.addView(closeButton);

                    RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp2.height = CLOSE_BUTTON_SIZE;
                    rp2.width = CLOSE_BUTTON_SIZE;


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------
            //设置主体padding
            rl0.setPadding(10, 10, 10, 10);

            //----------------------------------------------------------
            //控制区域
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                {


                    //-----------------------------------------------------
                    //   用户名输入框
                    addEditTextView(mContext, ll2, "userName", "你的手机号", android.R.drawable.ic_menu_call, false);

                    //-----------------------------------------------------
                    //   密码框
                    addEditTextView(mContext, ll2, "passWord", "输入密码", android.R.drawable.ic_lock_idle_lock, true);

                    //-----------------------------------------------------
                    //   重复密码框(邀请码)
                    if (PandaSDK.IS_INVITED) {

                        addEditTextView(mContext, ll2, "invitedCode", "邀请码");
                        regist_invitedCode = (EditText) ll2.findViewWithTag("invitedCode");
                    } else {

                        addEditTextView(mContext, ll2, "verifyPassWord", "确认密码", android.R.drawable.ic_lock_idle_lock, true);
                        regist_verifyPassWord = (EditText) ll2.findViewWithTag("verifyPassWord");
                    }


                    // Fetched after the branch, since both layouts share the name and password
                    // fields.
                    regist_userName = (EditText) ll2.findViewWithTag("userName");
                    regist_passWord = (EditText) ll2.findViewWithTag("passWord");

                }
                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsL2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();
                paramsL2.setMargins(20, 20, 20, 20);
            }
            //----------------------------------------------------------
            //验证码
            {

                LinearLayout ll6 = new LinearLayout(mContext);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                {

                    //验证码输入框
                    regist_verifyCodeEditText = new EditText(mContext);
                    regist_verifyCodeEditText.setSingleLine(true);
                    regist_verifyCodeEditText.setPadding(15, 15, 15, 15);
                    regist_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
                    //设置hint内容
                    regist_verifyCodeEditText.setHint("验证码");
                    regist_verifyCodeEditText.setHintTextColor(Color.GRAY);
                    regist_verifyCodeEditText.setTextSize(15);
                    regist_verifyCodeEditText.setTextColor(Color.BLACK);

                    regist_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    ll6.addView(regist_verifyCodeEditText, new LinearLayout.LayoutParams
                            (0, ViewGroup.LayoutParams.WRAP_CONTENT));

                    //给他一份space params.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) regist_verifyCodeEditText.getLayoutParams();
                    params.setMargins(20, 0, 20, 0);
                    params.weight = 1.0f;

                    {
                        GradientDrawable shapeDrawable = new GradientDrawable();
                        shapeDrawable.setColor(Color.TRANSPARENT);
                        shapeDrawable.setCornerRadius(30);
                        shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
                        regist_verifyCodeEditText.setBackgroundDrawable(shapeDrawable);
                    }


                    regist_verifyCodeButton = new Button(mContext);
                    //获取验证码
                    regist_verifyCodeButton.setText("获取验证码");
                    regist_verifyCodeButton.setTextSize(fontSize);
                    regist_verifyCodeButton.setPadding(0, 5, 0, 5);

                    //---------------------------------------------------------
                    //更改button背景
                    GradientDrawable shapeDrawableBtn = new GradientDrawable();
                    shapeDrawableBtn.setColor(Color.parseColor(GREEN));
                    shapeDrawableBtn.setCornerRadius(30);
                    shapeDrawableBtn.setStroke(1, Color.parseColor(GREEN));

                    regist_verifyCodeButton.setBackgroundDrawable(shapeDrawableBtn);
                    //---------------------------------------------------------

                    LinearLayout.LayoutParams paramsButtonVer = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsButtonVer.setMargins(0, 0, 20, 0);
                    paramsButtonVer.height = 90;
                    paramsButtonVer.weight = 1.0f;
                    ll6.addView(regist_verifyCodeButton, paramsButtonVer);

                }
                rl0.addView(ll6, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsLL6 = (LinearLayout.LayoutParams) ll6.getLayoutParams();
                paramsLL6.setMargins(20, 20, 20, 20);
            }

            //----------------------------------------------------------
            //注册按钮
            {
                LinearLayout ll8 = new LinearLayout(mContext);
                ll8.setOrientation(LinearLayout.VERTICAL);
                {


                    addButton(mContext, ll8, "registBtn", "注册");

                    registBtn = (Button) ll8.findViewWithTag("registBtn");


                }
                rl0.addView(ll8, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsL8 = (LinearLayout.LayoutParams) ll8.getLayoutParams();
                paramsL8.setMargins(0, 0, 0, 0);
            }

            //----------------------------------------------------------
            //同意隐私政策
            {
                LinearLayout ll7 = new LinearLayout(mContext);
                ll7.setOrientation(LinearLayout.HORIZONTAL);
                ll7.setGravity(Gravity.CENTER_VERTICAL);
                {
                    //选择框
                    {
                        // The box starts unchecked, so it must be ticked before a code request or
                        // submit goes through.
                        regist_checkbox = new CheckBox(mContext);
                        regist_checkbox.setText("使用手机号码注册并同意");
                        regist_checkbox.setTextColor(Color.BLACK);
                        regist_checkbox.setTextSize(11);


                        ll7.addView(regist_checkbox);
                        ll7.setPadding(0, 0, 0, 0);

                    }

                    // The row joins rl0 before the policy link is appended to it; children added
                    // later still appear.
                    rl0.addView(ll7, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView privacyText = new TextView(mContext);
                    privacyText.setText("\"隐私政策\"");
                    privacyText.setTextColor(Color.BLUE);
                    privacyText.setTextSize(11);
                    ll7.addView(privacyText);

                    LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) privacyText.getLayoutParams();


                    //点击监听
                    privacyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the policy text opens an alert holding a WebView. The
                            // WebViewClient keeps followed links inside that view instead of
                            // handing them to another app.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("");
                            WebView webView = new WebView(mContext);
                            String url = "http://assets.example/privacy_policy.html";
                            webView.loadUrl(url);
                            webView.setWebViewClient(new WebViewClient() { //在当前 WebView 中打开链接
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            builder.setView(webView);
                            builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                        }
                    });

                }

            }
            //----------------------------------------------------------
        }


        // 把rl0加到dialog里
        ScrollView sv = new ScrollView(mContext);
        sv.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(sv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        registDialog.setContentView(ll);
        registDialog.show();

        // Re-enables the code button on each open; a countdown still running disables it again on
        // its next tick.
        isCanClickRegButton = true; //设置可以点击

        //--------------------------------------点击事件------------------

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backFromRegist(null);
            }
        });
        //获取验证码
        regist_verifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //是否可以点击
                if (!isCanClickRegButton) {
                    // regTime holds the seconds from the last tick, so the toast shows, for
                    // example, 42 during a countdown.
                    showLog(regTime + "秒之后才能重新获取");
                    return;
                }

                //关闭输入框
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(regist_userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                //校验是否已经勾选协议
                if (regist_checkbox.isChecked() == false) {
                    showLog("请先阅读隐私政策，同意并勾选");
                    return;
                }

                String userName = regist_userName.getText().toString();
                // isMobileNO needs exactly 11 digits: a 1, then a digit from 2 to 9, then nine
                // more digits. For example, 13812345678 passes.
                if (userName == null || (!isMobileNO(userName))) {
                    showLog("手机号有误");
                    return;
                }


                VerRegBean item = new VerRegBean();
                item.setMobile(userName);

                Message message = handler.obtainMessage();
                message.what = HANDLER_VERREG;
                message.obj = item;
                handler.sendMessage(message);


            }
        });
        //注册按钮
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //关闭输入框
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(regist_userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                //校验是否已经勾选协议
                if (regist_checkbox.isChecked() == false) {
                    showLog("请先阅读隐私政策，同意并勾选");
                    return;
                }

                String userName = regist_userName.getText().toString();
                if (userName == null || (!isMobileNO(userName))) {
                    showLog("手机号有误");
                    return;
                }

                String passWord;
                String invitedCode = "";
                // With invitations on, only a non-empty password and invitation code are required.
                // Otherwise a non-empty password and a matching confirmation are required.
                if (PandaSDK.IS_INVITED) {

                    passWord = regist_passWord.getText().toString();
                    if (TextUtils.isEmpty(passWord)) {
                        showLog("密码有误");
                        return;
                    }
                    invitedCode = regist_invitedCode.getText().toString();
                    if (TextUtils.isEmpty(invitedCode)) {
                        showLog("请输入邀请码");
                        return;
                    }
                } else {

                    passWord = regist_passWord.getText().toString();
                    String verifyPassWord = regist_verifyPassWord.getText().toString();

                    if (passWord == null || passWord.length() <= 0) {
                        showLog("密码有误");
                        return;
                    }

                    if (verifyPassWord == null || verifyPassWord.length() <= 0) {
                        showLog("确认密码有误");
                        return;
                    }

                    if (!passWord.equals(verifyPassWord)) {
                        showLog("输入的密码和确认密码不一致");
                        return;
                    }

                }

                String verCode = regist_verifyCodeEditText.getText().toString();

                if (verCode == null || verCode.length() <= 1) {
                    showLog("验证码有误");
                    return;
                }


                String appNo = Tools.getAppNo(mContext);
                RegistBean registBean = new RegistBean();
                registBean.setApp_no(appNo);
                registBean.setMobile(userName);
                registBean.setPassword(passWord);

                //读取最后一次保存的注册标识
                if (TextUtils.isEmpty(regist_user_id)) {

                    // An empty in-memory id, as in a fresh instance between requesting and
                    // submitting, is replaced by the last id getVerReg saved.
                    regist_user_id = SharedPreferUtil.read(context, "regist_user_id");
                }
                registBean.setUser_id(regist_user_id);
                registBean.setVer_code(verCode);

                //--------------------------------------------------
                //设备ID
                String imei = IMEITool.getMD5IMEI1(mContext);
                registBean.setDevice_id1(imei);

                String androidId = IMEITool.getMD5AndroidId(mContext);
                registBean.setDevice_id2(androidId);

                //第二个IMEI
                String device_id3 = IMEITool.getMD5IMEI2(mContext);
                registBean.setDevice_id3(device_id3);

                String device_id4 = IMEITool.getOAID(mContext);
                registBean.setDevice_id4(device_id4);

                String device_id5 = MacTools.getMacForAll(mContext);
                registBean.setDevice_id5(device_id5);

                //--------------------------------------------------
                //邀请码
                if (!TextUtils.isEmpty(invitedCode)) {
                    // The invitation code is set only when non-empty, which happens only in
                    // invitation mode.
                    registBean.setInvite_code(invitedCode);
                }



                Message message = handler.obtainMessage();
                message.what = HANDLER_REGIST;
                message.obj = registBean;
                handler.sendMessage(message);


            }
        });

    }



    //账号注册
    private void registDialogWithAccount(Context mContext) {


        //界面间距参数
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        registAccountDialog = new Dialog(mContext);
        // Registration with a free-form name instead of a phone number, so there is no code row;
        // the empty ll6 row below only adds spacing.
        registAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registAccountDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        registAccountDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#ffffff"));
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            ll.setBackgroundDrawable(shapeDrawable);
        }

        ImageButton closeButton;
        Button registBtn;
        LinearLayout.LayoutParams paramsLL6;

        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 10);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("账号注册");
                    titleText.setTextColor(Color.BLACK);
                    titleText.setTextSize(20);
                    rl1.addView(titleText);

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 20, 0, 10);


                    // 关闭按钮
                    closeButton = new ImageButton(mContext);
                    closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标
                    closeButton.setPadding(5, 5, 5, 5);
                    rl1.addView(closeButton);

                    RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp2.height = CLOSE_BUTTON_SIZE;
                    rp2.width = CLOSE_BUTTON_SIZE;


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------
            //设置主体padding
            rl0.setPadding(10, 10, 10, 10);

            //----------------------------------------------------------
            //控制区域
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                {


                    //-----------------------------------------------------
                    //   用户名输入框
                    addEditTextView(mContext, ll2, "userName", "账号名称", android.R.drawable.ic_menu_call, false);

                    //-----------------------------------------------------
                    //   密码框
                    addEditTextView(mContext, ll2, "passWord", "输入密码", android.R.drawable.ic_lock_idle_lock, true);

                    //-----------------------------------------------------
                    //   重复密码框(邀请码)
                    if (PandaSDK.IS_INVITED) {

                        addEditTextView(mContext, ll2, "invitedCode", "邀请码");
                        registAccount_invitedCode = (EditText) ll2.findViewWithTag("invitedCode");
                    } else {

                        addEditTextView(mContext, ll2, "verifyPassWord", "确认密码", android.R.drawable.ic_lock_idle_lock, true);
                        registAccount_verifyPassWord = (EditText) ll2.findViewWithTag("verifyPassWord");
                    }


                    registAccount_userName = (EditText) ll2.findViewWithTag("userName");
                    registAccount_passWord = (EditText) ll2.findViewWithTag("passWord");

                }
                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsL2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();
                paramsL2.setMargins(20, 20, 20, 20);
            }
            //----------------------------------------------------------
            //空白占位行
            {
                LinearLayout ll6 = new LinearLayout(mContext);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                rl0.addView(ll6, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                paramsLL6 = (LinearLayout.LayoutParams) ll6.getLayoutParams();
                paramsLL6.setMargins(20, 20, 20, 20);
            }

            //----------------------------------------------------------
            //注册按钮
            {
                LinearLayout ll8 = new LinearLayout(mContext);
                ll8.setOrientation(LinearLayout.VERTICAL);

                addButton(mContext, ll8, "registBtn", "注册");

                registBtn = (Button) ll8.findViewWithTag("registBtn");

                rl0.addView(ll8, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsL8 = (LinearLayout.LayoutParams) ll8.getLayoutParams();
                paramsL8.setMargins(0, 0, 0, 0);
            }

            //----------------------------------------------------------
            //建议绑定手机
            {
                TextView bindPhoneHint = new TextView(mContext);
                bindPhoneHint.setText("建议绑定手机，以方便找回账户");
                bindPhoneHint.setTextColor(Color.RED);
                bindPhoneHint.setGravity(Gravity.CENTER);
                bindPhoneHint.setTextSize(10);
                rl0.addView(bindPhoneHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams paramsInfoShow = (LinearLayout.LayoutParams) bindPhoneHint.getLayoutParams();

                paramsInfoShow.setMargins(0, 20, 0, 0);


            }
            //----------------------------------------------------------

        }

        // 把rl0加到dialog里
        ScrollView sv = new ScrollView(mContext);
        sv.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(sv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        registAccountDialog.setContentView(ll);
        registAccountDialog.show();

        //--------------------------------------点击事件------------------

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backFromRegistAccount(null);
            }
        });
        //注册按钮
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //关闭输入框
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(registAccount_userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                String userName = registAccount_userName.getText().toString();
                // Any non-empty name is accepted; no phone pattern applies here.
                if (TextUtils.isEmpty(userName)) {
                    showLog("手机号有误");
                    return;
                }

                String passWord;
                String invitedCode = "";
                if (PandaSDK.IS_INVITED) {

                    passWord = registAccount_passWord.getText().toString();
                    if (TextUtils.isEmpty(passWord)) {
                        showLog("密码有误");
                        return;
                    }
                    invitedCode = registAccount_invitedCode.getText().toString();
                    if (TextUtils.isEmpty(invitedCode)) {
                        showLog("请正确输入邀请码");
                        return;
                    }
                } else {

                    passWord = registAccount_passWord.getText().toString();
                    String verifyPassWord = registAccount_verifyPassWord.getText().toString();

                    if (passWord == null || passWord.length() <= 0) {
                        showLog("密码有误");
                        return;
                    }

                    if (verifyPassWord == null || verifyPassWord.length() <= 0) {
                        showLog("确认密码有误");
                        return;
                    }

                    if (!passWord.equals(verifyPassWord)) {
                        showLog("输入的密码和确认密码不一致");
                        return;
                    }

                }


                String appNo = Tools.getAppNo(mContext);
                AccountRegistBean item = new AccountRegistBean();
                item.setApp_no(appNo);
                item.setPassword(passWord);
                // The name is sent as the nickname, and netRegistAccount reads it back to prefill
                // the login dialog after success.
                item.setNickname(userName);

                //--------------------------------------------------
                //设备ID
                String imei = IMEITool.getMD5IMEI1(mContext);
                item.setDevice_id1(imei);

                String androidId = IMEITool.getMD5AndroidId(mContext);
                item.setDevice_id2(androidId);

                //第二个IMEI
                String device_id3 = IMEITool.getMD5IMEI2(mContext);
                item.setDevice_id3(device_id3);

                String device_id4 = IMEITool.getOAID(mContext);
                item.setDevice_id4(device_id4);

                String device_id5 = MacTools.getMacForAll(mContext);
                item.setDevice_id5(device_id5);

                //--------------------------------------------------
                //邀请码
                if (!TextUtils.isEmpty(invitedCode)) {
                    item.setInvite_code(invitedCode);
                }


                Message message = handler.obtainMessage();
                message.what = HANDLER_REGIST_ACCOUNT;
                message.obj = item;
                handler.sendMessage(message);


            }
        });


    }

    //显示加载进度
    private void showLoading(boolean isShow) {

        // Sends spinner changes through the handler, so any caller's request is carried out on the
        // handler's thread; arg1 1 shows the spinner and 0 hides it.
        Message message = handler.obtainMessage();
        message.what = HANDLER_SHOW_PROGRESS;
        message.arg1 = isShow ? 1 : 0;  // 是否显示加载进度
        message.sendToTarget();
    }


    //盒子登录框
    public void oauthDialog(Context mContext, LoginHandler loginHandler) {

        // Context and callback are stored before the overlap check, so a repeated call while the
        // dialog is showing still updates them.
        this.context = mContext;
        this.loginHandler = loginHandler;

        //避免叠加
        if (oauthDialog != null && oauthDialog.isShowing()) {
            return;
        }

        //界面间距参数
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        oauthDialog = new Dialog(mContext);
        oauthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oauthDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        oauthDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#ffffff"));
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            ll.setBackgroundDrawable(shapeDrawable);
        }

        ImageButton closeButton;
        Button oauthBtn;
        TextView otherText;

        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 5);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("游戏登录");
                    titleText.setTextSize(20);
                    titleText.setTextColor(Color.BLACK);
                    rl1.addView(titleText);

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 20, 0, 10);


                    // 关闭按钮
                    closeButton = new ImageButton(mContext);
                    closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标
                    closeButton.setPadding(5, 5, 5, 5);
                    rl1.addView(closeButton);

                    RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp2.height = CLOSE_BUTTON_SIZE;
                    rp2.width = CLOSE_BUTTON_SIZE;


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------
            //设置主体padding

            rl0.setPadding(10, 2, 10, 2);

            //----------------------------------------------------------
            //盒子登录按钮
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                ll2.setGravity(Gravity.CENTER_VERTICAL);
                {
                    // The single button sits in a 300-pixel column centred vertically, which sets
                    // most of the dialog's height.
                    addButton(mContext, ll2, "oauthBtn", "游戏盒子登录");

                    oauthBtn = (Button) ll2.findViewWithTag("oauthBtn");
                }
                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        300));
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();

                //设置间距
                lp2.setMargins(20, 0, 20, 0);
            }
            //----------------------------------------------------------
            {
                otherText = new TextView(mContext);
                otherText.setText("其他登录>>>");
                otherText.setTextSize(20);
                otherText.setTextColor(Color.parseColor(GREEN));
                otherText.setGravity(Gravity.CENTER);

                rl0.addView(otherText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // 把rl0加到dialog里
        ll.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        oauthDialog.setContentView(ll);
        oauthDialog.show();

        //--------------------------------------点击事件------------------
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Message message = handler.obtainMessage();
                message.what = HANDLER_FINISH_LOGIN;
                message.arg1 = 0;
                message.sendToTarget();
            }
        });

        //登录按钮
        oauthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only posts the hand-off; the handler dismisses this dialog and starts
                // authorisation.
                final Message message = handler.obtainMessage();
                message.what = HANDLER_OAUTH_LOGIN;
                message.sendToTarget();
            }
        });

        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the plain login dialog with the stored context and callback.
                oauthDialog.dismiss();
                login(context, loginHandler);
            }
        });


    }

    //录入认证信息
    private void addCertification(Context mContext) {

        //避免叠加
        if (certificationDialog != null && certificationDialog.isShowing()) {
            return;
        }

        //界面间距参数
        final int width = ScreenCoefficient.getWidthForDialog(mContext);

        // 新建dialog
        certificationDialog = new Dialog(mContext);
        // Builds the certification dialog. Without a close control, it stays until the server
        // accepts a name and ID number.
        certificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        certificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        certificationDialog.setCancelable(false);

        // 规划界面
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(5, 5, 5, 5);
        {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#ffffff"));
            shapeDrawable.setCornerRadius(30);
            shapeDrawable.setStroke(1, Color.parseColor(GREEN));   //边框
            ll.setBackgroundDrawable(shapeDrawable);
        }


        LinearLayout rl0 = new LinearLayout(mContext);
        rl0.setOrientation(LinearLayout.VERTICAL);
        {


            //----------------------------------------------------------
            //   标题栏
            {
                RelativeLayout rl1 = new RelativeLayout(mContext);
                rl1.setPadding(0, 0, 0, 5);
                {


                    // 标题栏
                    final TextView titleText = new TextView(mContext);
                    titleText.setText("实名认证");
                    titleText.setTextSize(20);
                    titleText.setTextColor(Color.BLACK);
                    rl1.addView(titleText);

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rp.setMargins(0, 30, 0, 10);


                }
                rl0.addView(rl1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            //----------------------------------------------------------

            //分割线
            {
                LinearLayout ll1 = new LinearLayout(mContext);
                rl0.addView(ll1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        1));
                ll1.setBackgroundColor(Color.GRAY); // 分割线颜色
            }

            //--------------------------------------------------------
            //设置主体padding

            rl0.setPadding(10, 2, 10, 10);
            //----------------------------------------------------------
            //姓名和身份证号输入框
            {
                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setOrientation(LinearLayout.VERTICAL);

                //提示信息
                LinearLayout ll62 = new LinearLayout(mContext);
                ll62.setBackgroundColor(Color.parseColor("#eeeeee"));
                ll62.setOrientation(LinearLayout.VERTICAL);
                ll62.setPadding(20, 20, 20, 20);
                {


                    TextView info1 = new TextView(mContext);
                    info1.setText("信息仅用于认证且绝对保密");
                    info1.setTextColor(Color.BLACK);
                    info1.setTextSize(11);
                    info1.setPadding(10, 0, 10, 5);
                    ll62.addView(info1);

                    TextView info2 = new TextView(mContext);
                    info2.setText("未成年人游戏支付额度有限制");
                    info2.setTextColor(Color.BLACK);
                    info2.setTextSize(11);
                    info2.setPadding(10, 0, 10, 0);
                    ll62.addView(info2);


                }
                // Grey notice panel above the inputs, with a 20-pixel gap below.
                LinearLayout.LayoutParams lp62 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp62.bottomMargin = 20;
                ll2.addView(ll62, lp62);


                //-------------------------------------------------------------
                //真实姓名
                addInputView(mContext, ll2, "输入真实姓名", "http://assets.example/image/identt_name.png", "addCertification_realname");

                //身份证号码
                addInputView(mContext, ll2, "输入身份证号码", "http://assets.example/image/identt_id.png", "addCertification_id");

                // The tags given to addInputView locate the name and ID fields that commitIdCard
                // reads.
                addCertificationRealName = (EditText) ll2.findViewWithTag("addCertification_realname");
                addCertificationId = (EditText) ll2.findViewWithTag("addCertification_id");

                rl0.addView(ll2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();

                //设置间距
                lp2.setMargins(20, 20, 20, 0);
            }
            //----------------------------------------------------------
            //认证按钮
            {
                LinearLayout ll3 = new LinearLayout(mContext);
                ll3.setOrientation(LinearLayout.VERTICAL);
                {
                    addButton(mContext, ll3, "addCertification_btn", "实名认证");

                    addCertificationBtn = (Button) ll3.findViewWithTag("addCertification_btn");

                }
                rl0.addView(ll3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams llP3 = (LinearLayout.LayoutParams) ll3.getLayoutParams();
                llP3.setMargins(0, 0, 0, 0);
            }
            //----------------------------------------------------------

        }
        // 把rl0加到dialog里
        ll.addView(rl0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        certificationDialog.setContentView(ll);
        certificationDialog.show();

        //--------------------------------------点击事件------------------

        addCertificationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //提交表单
                commitIdCard();
            }
        });

    }

    //实名认证请求
    private void commitIdCard() {

        // Empty defaults cover fields that were never built; the checks below then stop with a
        // toast.
        String realName = "";
        String idNum = "";
        if (addCertificationRealName != null) {
            realName = addCertificationRealName.getText().toString();
        }
        if (addCertificationId != null) {
            idNum = addCertificationId.getText().toString();
        }

        JIdCardUtils mJIdCardUtils = new JIdCardUtils();

        // The ID number is checked first, so when both inputs are wrong only the ID message shows;
        // JIdCardUtils.validate judges the format.
        if (TextUtils.isEmpty(idNum) || (!mJIdCardUtils.validate(idNum))) {

            showLog("请正确输入身份证号码");
            return;
        }
        if (TextUtils.isEmpty(realName)) {

            showLog("请正确输入姓名");
            return;
        }

        //显示进度条
        showLoading(true);
        // Spaces are stripped from both values before sending, so a name typed with spaces goes
        // out without them.
        PaySDKCoreService.getInstance().recordIdCard(context, realName.replaceAll(" ", ""), idNum.replaceAll(" ", ""), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);
                try {
                    JSONObject object = new JSONObject(returnString);
                    // The success message is posted before preferences are written. The saved
                    // values are the raw field texts, without the space stripping applied to the
                    // request.
                    if (object.getInt("resultCode") == Config.SUCCESS) {
                        //关闭认证窗口并完成登录
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_FINISH_RECORD_ID;
                        message.arg1 = 0;
                        message.obj = "实名认证成功,完成登录";
                        message.sendToTarget();

                        //保存实名信息
                        SharedPreferUtil.write(context, "real_name", addCertificationRealName.getText().toString());
                        SharedPreferUtil.write(context, "id_number", addCertificationId.getText().toString());


                    } else {
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_FINISH_RECORD_ID;
                        message.arg1 = 1;
                        message.obj = object.optString("resultDesc");
                        message.sendToTarget();
                    }

                } catch (Exception e) {

                    // An unparseable reply is treated like a rejection: the dialog stays open with
                    // a retry message.
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_FINISH_RECORD_ID;
                    message.obj = "系统错误，请重试";
                    message.arg1 = 1;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {
                // A failure keeps the dialog open and shows the client's error text, then hides
                // the spinner.
                Message message = handler.obtainMessage();
                message.what = HANDLER_FINISH_RECORD_ID;
                message.obj = "提交失败，errMsg=" + errorMsg;
                message.arg1 = 1;
                message.sendToTarget();
                //隐藏进度条
                showLoading(false);
            }
        });
    }

    //-------------------------------------------------------------------------------------------

    //注册验证码倒计时
    CountDownTimer timerForRegist = new CountDownTimer(verCodeTime * 1000, 1000) {

        // Ticks once per second for verCodeTime seconds. Each tick posts the whole seconds left
        // and stores them in regTime for the blocked-button toast.
        @Override
        public void onTick(long millisUntilFinished) {

            if (isShowUpdateTime) {

                final Message message = handler.obtainMessage();
                message.what = HANDLER_REGIST_UPDATECOUNT;
                message.arg1 = 2; //常规操作
                // Whole seconds left; for example, 42350 ms becomes 42.
                message.arg2 = (int) millisUntilFinished / 1000;
                regTime = message.arg2;
                message.sendToTarget();
            }
        }

        @Override
        public void onFinish() {
            // The natural end posts arg1 3, which restores the label and re-enables the button.
            final Message message = handler.obtainMessage();
            message.what = HANDLER_REGIST_UPDATECOUNT;
            //计数切换成获取验证码
            message.arg1 = 3; //终止
            message.sendToTarget();
        }
    };

    /**
     * Does not start the timer itself: the handler starts it on arg1 1, so timer and label change
     * together on the handler thread.
     */
    private void startRegCount() {

        final Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_UPDATECOUNT;
        message.arg1 = 1; //开始
        message.sendToTarget();
    }

    /**
     * Cancels at once, but the re-enable message is delayed one second, so the button stays
     * blocked a moment after a failed request, and the reset lands after any tick already queued.
     */
    private void finishRegCount() {
        //终止计数
        timerForRegist.cancel();

        final Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_UPDATECOUNT;
        message.arg1 = 4; //模拟终止
        handler.sendMessageDelayed(message, 1000);

    }

    /**
     * A null name means the dialog was closed (arg1 0, empty obj). A name means registration
     * succeeded and is prefilled in login.
     */
    private void backFromRegistAccount(String userName) {
        final Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_ACCOUNT_BACK;
        message.arg1 = userName == null ? 0 : 1;
        message.obj = userName == null ? "" : userName;
        message.sendToTarget();
    }

    /**
     * Same rule for phone registration; the handler branch also stops the code countdown.
     */
    private void backFromRegist(String userName) {

        final Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_BACK;
        message.arg1 = userName == null ? 0 : 1;
        message.obj = userName == null ? "" : userName;
        message.sendToTarget();
    }

    //忘记密码验证码倒计时
    CountDownTimer timerForForget = new CountDownTimer(verCodeTime * 1000, 1000) {

        // Same schedule as the registration timer, but it always posts ticks and updates
        // forgetTime for the blocked-button toast.
        @Override
        public void onTick(long millisUntilFinished) {
            final Message message = handler.obtainMessage();
            message.what = HANDLER_FORGET_UPDATECOUNT;
            message.arg1 = 2; //常规操作
            message.arg2 = (int) millisUntilFinished / 1000;
            forgetTime = message.arg2;
            message.sendToTarget();
        }

        @Override
        public void onFinish() {
            final Message message = handler.obtainMessage();
            message.what = HANDLER_FORGET_UPDATECOUNT;
            //计数切换成获取验证码
            message.arg1 = 3; //终止
            message.sendToTarget();
        }
    };

    /**
     * Starts the countdown before sending, so the button is blocked while waiting for the reply.
     * Any failure, rejection or parse error cancels it through finishForgetCount.
     */
    public void getVerForget(VerRegBean item) {

        if (client == null) {
            return;
        }

        startForgetCount();

        // 显示进度条
        showLoading(true);
        client.postForm(1, Config.getApiReset2Ver(), item.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);

                try {
                    JSONObject object = new JSONObject(returnString);
                    // Success updates only the in-memory forget_user_id. A reply without a data
                    // object throws and also cancels the countdown.
                    if (object.getInt("resultCode") == Config.SUCCESS) {

                        showLog("获取验证码成功");

                        //更新请求唯一标识
                        forget_user_id = object.optJSONObject("data").optString("user_id");

                    } else {
                        showLog(object.optString("resultDesc"));
                        finishForgetCount();
                    }

                } catch (Exception e) {
                    finishForgetCount();

                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {

                showLog("网络错误：" + errorMsg);
                showLoading(false);
                finishForgetCount();
            }
        });

    }


    /**
     * As with startRegCount, the handler disables the button and starts timerForForget on arg1 1.
     */
    private void startForgetCount() {

        final Message message = handler.obtainMessage();
        message.what = HANDLER_FORGET_UPDATECOUNT;
        message.arg1 = 1; //开始
        message.sendToTarget();
    }

    /**
     * Same one-second delayed re-enable as finishRegCount, applied to the reset button.
     */
    private void finishForgetCount() {
        //终止计数
        timerForForget.cancel();

        final Message message = handler.obtainMessage();
        message.what = HANDLER_FORGET_UPDATECOUNT;
        message.arg1 = 4; //模拟终止
        handler.sendMessageDelayed(message, 1000);

    }

    /**
     * A null name returns to login unfilled. A mobile after a successful reset is prefilled with
     * an empty password.
     */
    private void backFromForget(String userName) {

        final Message message = handler.obtainMessage();
        message.what = HANDLER_FORGET_BACK;
        message.arg1 = userName == null ? 0 : 1;
        message.obj = userName == null ? "" : userName;
        message.sendToTarget();
    }


    /**
     * matches needs the whole string to fit, so spaces or a leading plus sign fail. Null or empty
     * returns false before the regex runs; for example, 10812345678 fails on its second digit.
     */
    public static boolean isMobileNO(String mobileNums) {

        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        }

        // 判断电话号码格式是否正确
        String telRegex = "[1][23456789]\\d{9}";

        return mobileNums.matches(telRegex);
    }

    //----------------------------------------------


    /**
     * 显示Toast消息
     *
     * @param msg
     */
    private void showLog(String msg) {
        // Every toast goes through the handler, so network callbacks report messages without
        // touching views directly.
        Message message = handler.obtainMessage();
        message.what = HANDLER_SHOW_LOG;
        message.obj = msg;
        message.sendToTarget();
    }


    //获取注册验证码
    public void getVerReg(final VerRegBean item) {

        // Disables the button and starts the countdown before sending, so repeated taps during the
        // request are refused.
        if (client == null) {
            return;
        }

        isCanClickRegButton = false;
        startRegCount();

        // 显示进度条
        showLoading(true);


        client.postForm(1, Config.getApiVer(), item.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);

                try {
                    JSONObject object = new JSONObject(returnString);
                    // A successful reply stores data.user_id in memory and in the regist_user_id
                    // preference; the submit listener uses the preference when the memory copy is
                    // empty.
                    if (object.getInt("resultCode") == Config.SUCCESS) {

                        showLog("获取验证码成功");

                        //更新注册请求唯一标识
                        regist_user_id = object.optJSONObject("data").optString("user_id");
                        SharedPreferUtil.write(context, "regist_user_id", regist_user_id);//保存最后一次的

                    } else {
                        // Rejections and unparseable replies cancel the countdown, so a new code
                        // can be requested after the one-second delay.
                        showLog(object.optString("resultDesc"));
                        finishRegCount();
                    }

                } catch (Exception e) {
                    finishRegCount();

                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {

                showLog("网络错误：" + errorMsg);
                showLoading(false);
                finishRegCount();
            }
        });

    }

    //账号注册，完成后返回登录
    public void netRegistAccount(final AccountRegistBean accountRegistBean) {

        if (client == null) {
            return;
        }

        // The name is captured before sending, so the success path can prefill it in the login
        // dialog.
        final String uname = accountRegistBean.getNickname();

        // 显示进度条
        showLoading(true);
        client.postForm(1, Config.getApiRegistAccount(), accountRegistBean.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);
                try {
                    JSONObject object = new JSONObject(returnString);
                    // On success the dialog closes through the handler, login opens with the name
                    // prefilled, and a registration event tagged account is reported. Rejections
                    // keep the dialog open, and parse errors are swallowed without a toast.
                    if (object.getInt("resultCode") == Config.SUCCESS) {
                        showLog("注册成功");
                        backFromRegistAccount(uname);

                        // 统计：注册
                        Juliang.onEventRegister("account", true);
                    }
                    //非 100
                    else {
                        showLog(object.optString("resultDesc"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {

                showLoading(false);
                showLog("网络错误：" + errorMsg);
            }
        });

    }

    //手机注册，完成后返回登录
    public void netRegist(final RegistBean item) {

        if (client == null) {
            return;
        }

        // The mobile is captured before sending, so it can be prefilled in login after success.
        final String mobile = item.getMobile();

        // 显示进度条
        showLoading(true);
        client.postForm(1, Config.getApiRegist(), item.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);
                try {
                    JSONObject object = new JSONObject(returnString);
                    // Success posts the registration return, which also stops the code countdown,
                    // then reports a registration event tagged mobile. Rejections show the server
                    // text, and parse errors pass silently.
                    if (object.getInt("resultCode") == Config.SUCCESS) {
                        showLog("注册成功");
                        backFromRegist(mobile);

                        // 统计：注册
                        Juliang.onEventRegister("mobile", true);
                    }
                    //非 100
                    else {
                        showLog(object.optString("resultDesc"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {

                showLoading(false);
                showLog("网络错误：" + errorMsg);
            }
        });

    }

    /**
     * 通过“忘记密码”方式修改密码
     *
     * @param item
     */
    public void netReset(final ResetBean item) {

        if (client == null) {
            return;
        }

        // The mobile is kept so the login dialog can be prefilled after a successful reset.
        final String mobile = item.getMobile();

        // 显示进度条
        showLoading(true);
        client.postForm(1, Config.getApiReset2(), item.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String returnString) {

                //隐藏进度条
                showLoading(false);
                try {
                    JSONObject object = new JSONObject(returnString);
                    // Success returns to login with the mobile and an empty password. Rejections
                    // show the server text and leave the reset dialog open, and parse errors are
                    // swallowed without a toast.
                    if (object.getInt("resultCode") == Config.SUCCESS) {
                        showLog("密码修改成功");
                        backFromForget(mobile);
                    } else {
                        showLog(object.optString("resultDesc"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(VolleyError error, String errorMsg) {

                showLoading(false);
                showLog("网络错误：" + errorMsg);
            }
        });

    }

}
