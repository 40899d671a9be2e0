/*
 * Builds the full request URLs for the server's user, order, trade, coupon, phone-binding, fusion
 * and game-box routes by joining a host prefix with a fixed path constant. Each route group has a
 * private prefix method that picks a host from isDebug(), and public static getters concatenate
 * one of those prefixes with their path. A few getters also append caller-supplied values as path
 * segments or query parameters. No state is mutated: every field is a constant and each URL is
 * built fresh on each call, so the getters can be called in any order.
 */
package cn.galsavo.core.common.constants;

public class Config {

    /**
     * Final compile-time constant set to false, so every prefix method below takes its else branch
     * and the value cannot change at run time.
     */
    private final static boolean debug = false;
    public static boolean isDebug(){
        return debug;
    }

    /**
     * Public code value 100, exposed for callers to compare server results against.
     */
    public static final int SUCCESS = 100;

    //app信息同步路由
    private final static String APP_STATE="/fusionRoute/app_status";
    /**
     * Both branches return the same host, so the debug flag does not change the resulting URL; the
     * same holds for every prefix method in this class.
     */
    private static String getAppStatePrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getAppState() {
        return getAppStatePrefix() + APP_STATE;
    }

    //同步userid路由
    private final static String SEND_USERID="/fusionRoute/record_fusion_user_id";
    private static String getApiSendUseridPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiSendUserid() {
        return getApiSendUseridPrefix() + SEND_USERID;
    }

    //重置密码短信路由
    private final static String RESET_API="/userRoute/forget_password";
    /**
     * Second variant of the forgot-password route; both variants share getApiResetVerPrefix(), so
     * one host change moves both.
     */
    private final static String RESET2_API="/userRoute/forget_password2";
    private static String getApiResetVerPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiResetVer() {
        return getApiResetVerPrefix() + RESET_API;
    }
    public static String getApiReset2Ver() {
        return getApiResetVerPrefix() + RESET2_API;
    }

    //重置密码路由
    private final static String RESET_API2="/userRoute/reset_password";
    /**
     * Second variant of the reset-password route, sharing getApiResetPrefix() with RESET_API2.
     */
    private final static String RESET2_API2="/userRoute/reset_password2";
    private static String getApiResetPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiReset() {
        return getApiResetPrefix() + RESET_API2;
    }
    public static String getApiReset2() {
        return getApiResetPrefix() + RESET2_API2;
    }

    //注册路由
    private final static String REGIST_API="/userRoute/regist";
    /**
     * Account-based registration path, served from the same prefix as REGIST_API.
     */
    private final static String REGIST_ACCOUNT_API="/userRoute/regist2";
    private static String getApiRegistPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiRegist() {
        return getApiRegistPrefix() + REGIST_API;
    }
    public static String getApiRegistAccount() {
        return getApiRegistPrefix() + REGIST_ACCOUNT_API;
    }

    //短信接收路由
    private final static String VER_API="/userRoute/get_ver_code";
    private static String getApiVerPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiVer() {
        return getApiVerPrefix() + VER_API;
    }

    //异网登录路由
    private final static String LOGIN_API="/userRoute/login";
    private static String getApiLoginPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getApiLogin() {
        return getApiLoginPrefix() + LOGIN_API;
    }

    /**
     * Path to an HTML page rather than an API route, so getLogin() returns a full page URL.
     */
    private final static String LOGIN="/htmlRoute/login/PandaSDKLogin.html";
    private static String getLoginPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getLogin() {
        return getLoginPrefix() + LOGIN;
    }

    //下单路由
    private final static String SUBSCRIBE="/orderRoute/create_order";
    private static String getSubscribePrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getSubscribe() {
        return getSubscribePrefix() + SUBSCRIBE;
    }

    //订单状态路由
    private final static String ORDER_STATUS="/orderRoute/order_status";
    private static String getStatusPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getStatus() {
        return getStatusPrefix() + ORDER_STATUS;
    }

    //初始化路由
    private final static String INIT_DATA="/userRoute/init_data";
    private static String getInitPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getInit() {
        return getInitPrefix() + INIT_DATA;
    }

    //创建充值订单
    private final static String RECHARGE_ORDER="/tradeRoute/create_recharge_order";
    private static String getRechargeOrderPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getRechargeOrder() {
        return getRechargeOrderPrefix() + RECHARGE_ORDER;
    }

    //游戏内充值异网
    private final static String EXCHARGE="/tradeRoute/excharge_in_game";
    private static String getExchargePrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getExcharge() {
        return getExchargePrefix() + EXCHARGE;
    }

    //充值单状态查询
    private final static String RECHARGE_STATUS="/tradeRoute/recharge_order_status";
    private static String getRechargeStatusPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getRechargeStatus() {
        return getRechargeStatusPrefix() + RECHARGE_STATUS;
    }

    //账单查询
    private final static String ORDER_STATEMENTS="/tradeRoute/order_statements";
    private static String getOrderStatementsPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getOrderStatements() {
        return getRechargeStatusPrefix() + ORDER_STATEMENTS;
    }

    //用户中心信息查询
    private final static String USER_CENTER_INFO="/userCenterRoute/user_center_info";
    private static String getUserCenterPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getUserCenter() {
        // Like getOrderStatements(), this getter takes its host from getRechargeStatusPrefix(), as
        // do getRecordIdCard() and getChangeNickname() below.
        return getRechargeStatusPrefix() + USER_CENTER_INFO;
    }

    ///实名认证
    private final static String USER_RECORD_ID_CARD="/userCenterRoute/record_id_card";
    private static String getRecordIdCardPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getRecordIdCard() {
        return getRechargeStatusPrefix() + USER_RECORD_ID_CARD;
    }

    //修改昵称
    private final static String USER_CHANGE_NICKNAME="/userCenterRoute/change_nickname";
    private static String getChangeNicknamePrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getChangeNickname() {
        return getRechargeStatusPrefix() + USER_CHANGE_NICKNAME;
    }

    //拉取优惠券内容
    private final static String LIST_COUPONS="/appCouponRoute/list_coupons";
    private static String getListCouponsPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String getListCoupons() {
        return getListCouponsPrefix() + LIST_COUPONS;
    }


    private final static String APPLY_COUPON="/appCouponRoute/apply_coupon";
    private static String applyCouponPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String applyCoupon() {
        return getListCouponsPrefix() + APPLY_COUPON;
    }

    //手机绑定解绑相关路由集合
    private static String bindPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    /**
     * The five phone-binding routes from here on share bindPrefix(), so changing that host moves
     * all of them together.
     */
    private final static String UNBIND_MOBILE="/userCenterRoute/unbind_mobile2";
    public static String unbind() {
        return bindPrefix() + UNBIND_MOBILE;
    }

    private final static String REBIND_VER_CODE="/userCenterRoute/rebind_ver_code";
    public static String rebindVer() {
        return bindPrefix() + REBIND_VER_CODE;
    }

    private final static String REBIND_MOBILE="/userCenterRoute/rebind_mobile";
    public static String rebind() {
        return bindPrefix() + REBIND_MOBILE;
    }

    private final static String UNBIND_VER_CODE="/userCenterRoute/unbind_sms";
    public static String unbindVer() {
        return bindPrefix() + UNBIND_VER_CODE;
    }

    private final static String BIND_SWITCH="/userCenterRoute/sdk_controller";
    public static String bindSwitch() {
        return bindPrefix() + BIND_SWITCH;
    }

    //上传游戏内用户信息路由
    private final static String UPDATE_ROLE_INFO="/userRoute/update_role_info";
    private static String sendRoleInfoPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String updateRoleInfo() {
        return sendRoleInfoPrefix() + UPDATE_ROLE_INFO;
    }

    //融合TOKEN
    private final static String SEND_TOKEN_VERIFY="/fusionRoute/login_and_verify/";
    private static String verifyPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String sendTokenVerify(String token) {
        return verifyPrefix() + SEND_TOKEN_VERIFY + token;
    }


    //检查融合包状态路由
    private final static String CHECK_PACKAGE="/fusionRoute/check_fusion_app_status";
    private static String checkPackagePrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String checkPackage() {
        return checkPackagePrefix() + CHECK_PACKAGE;
    }

    private final static String PRE_ORDER="/fusionRoute/create_pre_order";
    private static String createPreOrderPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String createPreOrder() {
        return createPreOrderPrefix() + PRE_ORDER;
    }

    private final static String APP_LIST="/gameBoxRoute/recommend_page/";
    private static String appListPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String appList(String imei, String token, int pageNo, int pageSize) {
        return appListPrefix() + APP_LIST + imei + "/" + token + "/" + pageNo + "/" + pageSize;
    }

    private final static String DOWN_URL="/gameBoxRoute/download_url";
    private static String downurlPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String downUrl(String appNo, String userId, String channelNo, String gameId) {
        return appListPrefix() + DOWN_URL + "?app_no=" + appNo + "&user_id=" + userId + "&channel_no=" + channelNo + "&game_id=" + gameId;
    }

    //是否成年路由
    private final static String IS_ADULT="/userRoute/is_adult";
    private static String isAdultPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String isAdult() {
        return isAdultPrefix() + IS_ADULT;
    }


    /**
     * Account cancellation path; cancellation() is the only getter that reads it.
     */
    private final static String ACCOUNT_CANCEL="/userRoute/account_cancel";
    private static String cancellationPrefix() {
        if (isDebug()) {
            return "https://game.example";
        } else {
            return "https://game.example";
        }
    }
    public static String cancellation() {
        return cancellationPrefix() + ACCOUNT_CANCEL;
    }
}
