package cn.galsavo.core.common;

import android.app.Activity;

import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.service.PaySDKCoreService;

/** The channel pay's H5 route: the order goes to the SDK's own pay, one item at its price. */
public class PandaH5PayBrowser {

    public static void jumpToH5Pay(Activity activity, String user_id, String app_trade_no, String goods_name,
                                   String goods_info, float sale_price, SubscribeHandler handler) {
        PaySDKCoreService.getInstance().subscribeOld(activity, app_trade_no, goods_name, goods_info, 1, sale_price, handler);
    }
}
