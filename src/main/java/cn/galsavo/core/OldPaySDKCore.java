/*
 * Declares the older SDK entry points: ordering goods, logging in plainly or by OAuth, checking
 * and ending a login, querying an order, fetching the user and receiving activity results. Most
 * calls take a callback type from the handler package.
 */
package cn.galsavo.core;

import android.content.Context;
import android.content.Intent;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;

public interface OldPaySDKCore {

	void subscribeOld(Context context, String appTradeNo, String goodsName, String goodsInfo, int count,
			float salePrice, SubscribeHandler handler);

	boolean loginOld(Context context, LoginHandler mUserLoginHandler);

	boolean isLoginOld(Context context);

	boolean logoutOld(Context context, LogoutHandler handler);

	void queryOrderStatusOld(String out_trade_no, QueryOrderHnadler handler);

	void getUser(Context context, UserInfoHandler handler);

	/**
	 * Takes the same request code, result code and Intent that an Activity receives in
	 * onActivityResult.
	 */
	void onActivityCallBack(int requestCode, int resultCode, Intent data);

	void oauthLoginOld(Context context, LoginHandler mUserLoginHandler);
}
