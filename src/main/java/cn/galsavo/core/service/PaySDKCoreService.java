/*
 * Singleton service behind the OldPaySDKCore interface that drives login, logout, order placement,
 * payment, order status polling and a set of account calls that post form data to endpoints taken
 * from Config. A purchase flows from subscribeOld through a pay-type dialog to startPayHandler and
 * subscribeTrue. From there, channels 4 and 5 go to a confirm dialog and payByPanda; other
 * channels go to a server order whose reply lets startThirdPay pick Alipay (channel 0) or an
 * in-app browser page (channel 3). Async results reach the caller through the SubscribeHandler
 * kept in mSubscribeHandler, which each subscribe call overwrites, so they go to the latest
 * caller. init must run first: getInstance returns null before it, and the static client and
 * dialogs are created there. The Handler fields move network and payment-thread results onto the
 * thread whose Looper was current when init first built the instance.
 */
package cn.galsavo.core.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.valnonix.paysdk.core.Juliang;
import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.common.bean.PayResult;
import cn.galsavo.core.common.bean.SubscribeBean;
import cn.galsavo.core.common.bean.SubscribePandaBean;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.galsavo.volley.VolleyError;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclasses below, each of which
 * keeps a reference to this instance.
 */
@SuppressLint("HandlerLeak")
public class PaySDKCoreService implements OldPaySDKCore {
	/**
	 * Single instance created by init and returned by getInstance; null until init runs.
	 */
	private static PaySDKCoreService coreService;
	private LoginHandler mLoginHandler;
	private SubscribeHandler mSubscribeHandler;
	/**
	 * The HTTP client, login dialog tools and pay dialog are static and built once in init with
	 * the context of the first call; later init calls reuse them even when given a different
	 * context.
	 */
	private static MyHttpClient client;
	private static DialogTools dialogTools;
	private static DialogForPay dialogForPay;
	/**
	 * Context from the latest subscribeOld or subscribePandaOld call. The loading dialog, the
	 * confirm dialog and startThirdPay all use it, and startThirdPay casts it to Activity.
	 */
	private Context SDKContext;
	/**
	 * Last dialog shown by showLoadingHandler; a message with arg1 other than 1 dismisses this
	 * one.
	 */
	private ProgressDialog progressDialog;

	private String myOutTradeNo;
	/**
	 * Poll counter for queryOrderStatusAgain; reset to 0 by getOrderStatusHandler before each
	 * polling run and raised once per answered query.
	 */
	private int getOrderStatusIndex = 0;

	/**
	 * Goods name of the latest subscribeTrue call, passed to every Juliang purchase event. The
	 * subscribePandaOld path does not set it, so its events carry the previous value or null.
	 */
	String goodsNameForJuLiang;

	String[] payTypes = null;
	int chooseIndex = 0;
	/**
	 * Receives the SubscribeBean posted by the subscribeOld dialog callback and places the order
	 * on this handler's thread; arg1 also carries the pay type, but only the bean is read.
	 */
	Handler startPayHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SubscribeBean mSubscribeBean = (SubscribeBean) msg.obj;
			subscribeTrue(mSubscribeBean,mSubscribeHandler);
		};
	};

	/**
	 * Same hand-off for the panda recharge path: the SubscribePandaBean from subscribePandaOld
	 * goes to subscribePandaTrue.
	 */
	Handler startPayPandaHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SubscribePandaBean mSubscribePandaBean = (SubscribePandaBean) msg.obj;
			subscribePandaTrue(mSubscribePandaBean,mSubscribeHandler);
		};
	};
	/**
	 * payByPanda()的回调方法
	 */
	Handler finishPandaPay = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog shown on confirm is dismissed first, before either outcome is
			// handled, by sending arg1 2 to showLoadingHandler.
			Message message = showLoadingHandler.obtainMessage();
			message.arg1 = 2;
			message.sendToTarget();
			// arg1 1 means payByPanda got a response, held in obj; arg1 2 means a network failure,
			// with the error text in obj. Other values only dismiss the dialog.
			if(msg.arg1 == 1){
				/** 网络请求成功 **/
				String response = msg.obj.toString();
				try {
					JSONObject responseJson = new JSONObject(response);
					// Only a resultCode equal to Config.SUCCESS counts. Any other code reports
					// FAIL with the server's resultDesc, and a parse error or missing field lands
					// in the catch as ERR.
					if( responseJson.getInt("resultCode") == Config.SUCCESS){
						JSONObject userJson = responseJson.getJSONObject("data");
						String outTradeNo = userJson.getString("out_trade_no");
						// optInt yields 0 when a field is missing, so the stored icon and coupon
						// values become "0" rather than failing the payment.
						int httpUser_icon = userJson.optInt("user_icons");
						SharedPreferUtil.write(SDKContext, "user_icon", String.valueOf(httpUser_icon));
						int httpUser_coupon = userJson.optInt("coupon_count");
						SharedPreferUtil.write(SDKContext, "user_coupon", String.valueOf(httpUser_coupon));

						if(mSubscribeHandler != null){
							mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, responseJson.getString("resultDesc"), outTradeNo);
						}
						// Each outcome also logs one Juliang purchase event, with true only on
						// this success branch.
						Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", true, 1);
					}else{
						if(mSubscribeHandler != null){
							mSubscribeHandler.onResult(OrderStatusCode.FAIL, responseJson.getString("resultDesc"), null);
						}
						Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
					}
				} catch (Exception e) {
					if(mSubscribeHandler != null){
						mSubscribeHandler.onResult(OrderStatusCode.ERR, "系统错误:"+e.toString(), null);
					}
					Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
				}
			}else if(msg.arg1 == 2){
				if(mSubscribeHandler != null){
					mSubscribeHandler.onResult(OrderStatusCode.ERR, "网络错误："+msg.obj.toString(), null);
				}
				Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
			}
		};
	};

	Handler showLoadingHandler = new Handler(){
		public void handleMessage(Message msg) {
			// arg1 1 builds and shows a new non-cancellable spinner on SDKContext; any other value
			// dismisses the dialog stored in progressDialog.
			if(msg.arg1 == 1){
				progressDialog = new ProgressDialog(SDKContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("加载中，请稍等...");
				progressDialog.show();
			}else{
				progressDialog.dismiss();
			}
		};
	};

	/**
	 * Starts status polling for an order whose Alipay result was 9000, posted here by finishPay
	 * from the payment thread.
	 */
	Handler getOrderStatusHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final String out_trade_no = msg.obj.toString();
			// Resetting the counter gives this order a fresh polling run.
			getOrderStatusIndex = 0;
			queryOrderStatusAgain(out_trade_no, new QueryOrderHnadler() {

				@Override
				public void onResult(OrderStatusCode orderStatusCode, String info) {
					// The final polled status goes to the current mSubscribeHandler together with
					// this order number.
					mSubscribeHandler.onResult(orderStatusCode, info, out_trade_no);
				}
			});
		};
	};

	/**
	 * 单例模式,获取实例对象
	 * @return
	 */
	public static PaySDKCoreService getInstance() {
		// Returns null until init has run at least once.
		return coreService;
	}

	/**
	 * 第一步调用此function初始化绑定上下文对象
	 * @param context
	 *            context
	 * @param handler
	 *            指定初始化的的处理方法
	 */
	public static void init(Context context, OldPaySDKCoreHandler handler) {
		//类实例化
		if (coreService == null) {
			// Only the first init call creates these objects; later calls keep the existing ones.
			coreService = new PaySDKCoreService();
		}
		//程序网络请求类
		if (client == null) {
			client = new MyHttpClient(context);
		}
		//登录界面dialog
		if (dialogTools == null) {
			dialogTools = new DialogTools(client);
		}
		//选择支付方式dialog
		if(dialogForPay == null){
			dialogForPay = new DialogForPay(context);
		}

		//头像初始化
		SharedPreferUtil.write(context, "user_icon", "");
		SharedPreferUtil.write(context, "user_coupon", "");


		// The caller receives the shared instance through its callback once setup is done.
		handler.initCallback(coreService);
	}

	/**
	 * 发起订单
	 */
	@Override
	public void subscribeOld(final Context context, String appTradeNo, String goodsName, String goodsInfo, int count,
			float salePrice, final SubscribeHandler handler) {
		// The context and handler are stored on the instance because the later steps run from
		// Handler callbacks that receive only the bean.
		this.SDKContext = context;
		this.mSubscribeHandler = handler;

		// client is null only when init has not run; in that case ERR is reported and no dialog is
		// shown.
		if (client != null) {
			String appNo = Tools.getAppNo(context);
			final SubscribeBean mSubscribeBean = new SubscribeBean();
			// The user id comes from shared preferences; an empty or missing value stops here with
			// FAIL and 未登陆 before any dialog.
			mSubscribeBean.setUser_id(SharedPreferUtil.read(context, "user_id"));
			mSubscribeBean.setApp_no(appNo);
			mSubscribeBean.setApp_trade_no(appTradeNo);
			mSubscribeBean.setGoods_name(goodsName);
			mSubscribeBean.setGoods_info(goodsInfo);
			mSubscribeBean.setCount(count);
			mSubscribeBean.setSale_price(salePrice);

			if (TextUtils.isEmpty(mSubscribeBean.getUser_id())) {
				handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
				return;
			}

			// false asks the pay dialog for the goods-purchase variant, while subscribePandaOld
			// passes true. The chosen pay type is stored in the bean and posted to startPayHandler
			// rather than ordered inline.
			dialogForPay.showChoosePayDialog(context, false, new PayDialogCallback() {

				@Override
				public void payButtonCallback(int payType) {
					Message message = startPayHandler.obtainMessage();
					mSubscribeBean.setPay_channel(payType);
					message.arg1 = payType;
					message.obj = mSubscribeBean;
					message.sendToTarget();
				}

				@Override
				public void cancelButtonCallback() {
					// Closing the dialog reports FAIL with 取消支付, and no order is created.
					handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
				}
			});
		} else {
			handler.onResult(OrderStatusCode.ERR, "未知错误", null);
		}
	}

	/**
	 * 获取熊猫币
	 */
	public void subscribePandaOld(final Context context, int count, final SubscribeHandler handler) {
		this.SDKContext = context;
		this.mSubscribeHandler = handler;

		if (client != null) {
			String appNo = Tools.getAppNo(context);
			final SubscribePandaBean mSubscribePandaBean = new SubscribePandaBean();
			mSubscribePandaBean.setUser_id(SharedPreferUtil.read(context, "user_id"));
			mSubscribePandaBean.setApp_no(appNo);
			mSubscribePandaBean.setCount(count);

			if (TextUtils.isEmpty(mSubscribePandaBean.getUser_id())) {
				handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
				return;
			}

			// Same pattern as subscribeOld with the flag true; the bean carries only user, app and
			// count and is handed to startPayPandaHandler.
			dialogForPay.showChoosePayDialog(context, true, new PayDialogCallback() {

				@Override
				public void payButtonCallback(int payType) {
					Message message = startPayPandaHandler.obtainMessage();
					mSubscribePandaBean.setPay_channel(payType);
					message.arg1 = payType;
					message.obj = mSubscribePandaBean;
					message.sendToTarget();
				}

				@Override
				public void cancelButtonCallback() {
					handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
				}
			});
		} else {
			handler.onResult(OrderStatusCode.ERR, "未知错误", null);
		}
	}

	/**
	 * Creates a recharge order on the server and, when resultCode is SUCCESS, passes the data
	 * object to startThirdPay, whose pay_channel decides the payment method. Server rejections,
	 * parse errors and network failures report ERR without purchase events.
	 */
	private void subscribePandaTrue(SubscribePandaBean mSubscribePandaBean,final SubscribeHandler handler){
		client.postForm(1, Config.getRechargeOrder(), mSubscribePandaBean.toFormString(),
				new MyHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject responseJson = new JSONObject(response);
							if( responseJson.getInt("resultCode") == Config.SUCCESS){
								JSONObject userJson = responseJson.getJSONObject("data");
								startThirdPay(SDKContext, userJson, handler);
							}else{
								handler.onResult(OrderStatusCode.ERR, responseJson.getString("resultDesc"), null);
							}
						} catch (Exception e) {
							handler.onResult(OrderStatusCode.ERR, "系统错误:"+e.toString(), null);
						}
					}

					@Override
					public void onFailure(VolleyError error, String errMsg) {
						handler.onResult(OrderStatusCode.ERR, "网络错误："+errMsg, null);
					}
				});
	}

	/**
	 * 真正去下单,在startPayHandler方法中调用
	 * @param mSubscribeBean
	 * @param handler
	 */
	private void subscribeTrue(SubscribeBean mSubscribeBean,final SubscribeHandler handler){
		// Stored here so that later events in startThirdPay, finishPandaPay and finishWXH5Callback
		// can name the goods.
		goodsNameForJuLiang = mSubscribeBean.getGoods_name();
		// Channels 4 and 5 spend the balance after a confirm dialog; every other channel creates a
		// server order first and lets its reply pick the payment method.
		if(mSubscribeBean.getPay_channel() == 4 || mSubscribeBean.getPay_channel() == 5){
			/** 熊猫币支付，确认后扣款 **/
			Log.e("tommy","aaaaaa PAY_PANDA");

			// The amount shown in the confirm dialog is count times sale price times ten,
			// truncated to int: for count 2 and price 1.5, 2 × 1.5 = 3.0, and × 10 gives 30.
			int countMoney = (int)(mSubscribeBean.getCount()*mSubscribeBean.getSale_price()*10);
			dialogForPay.confirmDialog(SDKContext, countMoney, mSubscribeBean.getPay_channel(), new ConfirmDialogCallback() {
				@Override
				public void confirm() {
					// The loading spinner is shown before the request; finishPandaPay dismisses it
					// when the answer arrives.
					Message message = showLoadingHandler.obtainMessage();
					message.arg1 = 1;
					message.sendToTarget();
					payByPanda(mSubscribeBean);
				}

				@Override
				public void cancel() {
					handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
					Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
				}
			});
		}else{
			// A server resultCode other than SUCCESS reports ERR with resultDesc and sends no
			// purchase event, unlike the catch and network-failure branches.
			client.postForm(1, Config.getSubscribe(), mSubscribeBean.toFormString(),
					new MyHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject responseJson = new JSONObject(response);
								if( responseJson.getInt("resultCode") == Config.SUCCESS){
									JSONObject userJson = responseJson.getJSONObject("data");
									startThirdPay(SDKContext, userJson, handler);
								}else{
									handler.onResult(OrderStatusCode.ERR, responseJson.getString("resultDesc"), null);
								}
							} catch (Exception e) {
								handler.onResult(OrderStatusCode.ERR, "系统错误:"+e.toString(), null);
								Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
							}
						}

						@Override
						public void onFailure(VolleyError error, String errMsg) {
							handler.onResult(OrderStatusCode.ERR, "网络错误："+errMsg, null);
							Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"平台币","¥", false, 1);
						}
					});
		}

	}

	/**
	 * 使用熊猫币进行支付
	 * subscribeTrue()的第二步
	 * @param mSubscribeBean
	 */
	private void payByPanda(SubscribeBean mSubscribeBean){
		// Sends the signed form to the exchange endpoint. Both outcomes are posted to
		// finishPandaPay, so JSON handling, dialog dismissal and callbacks run on the handler's
		// thread rather than inside this response callback.
		client.postForm(1, Config.getExcharge(), mSubscribeBean.toFormStringWithSign(), new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String obj) {
				Log.e("tommy","onSuccess response="+obj);
				Message message = finishPandaPay.obtainMessage();
				message.arg1 = 1;
				message.obj = obj;
				message.sendToTarget();
			}

			@Override
			public void onFailure(VolleyError e, String obj) {
				Log.e("tommy","onFailure errMsg="+obj);
				Message message = finishPandaPay.obtainMessage();
				message.arg1 = 2;
				message.obj = obj;
				message.sendToTarget();
			}
		});

	}

	/**
	 * 开启登录页面
	 * @param mUserLoginHandler
	 * 登录处理器
	 */
	@Override
	public boolean loginOld(Context context, LoginHandler mUserLoginHandler) {
		// The handler is kept so that loginCallback can report back; the method returns true once
		// the dialog has been opened.
		this.mLoginHandler = mUserLoginHandler;
		dialogTools.login(context, this.mLoginHandler);
		return true;
	}

	@Override
	public boolean isLoginOld(Context context) {
		// Logged in means the stored user_id is non-null and non-empty; nothing is checked with
		// the server.
		String share_user_id = SharedPreferUtil.read(context, "user_id");
		if(share_user_id != null && share_user_id.length() > 0){
			//已登录
			return true;
		}else{
			//未登录
			return false;
		}
	}

	/**
	 * A user_id equal to Code.CANCEL's name signals a cancelled login and is reported as a
	 * failure; anything else is passed through as a success. Nothing happens when no login handler
	 * has been stored.
	 */
	public void loginCallback(String user_id,String userName) {
		if (mLoginHandler != null) {
			if (Code.CANCEL.name().equals(user_id)) {
				mLoginHandler.onResultFail("取消登录",null);
			} else {
				mLoginHandler.onResultSuccess(user_id,userName);
			}
		}
	}

	@Override
	public boolean logoutOld(Context context, LogoutHandler handler) {
		// Only a non-empty stored user_id can be logged out; the return value and the handler call
		// both follow whether SharedPreferUtil.clean reported success.
		String share_user_id = SharedPreferUtil.read(context, "user_id");
		if(share_user_id != null && share_user_id.length() > 0){
			//已登录
			boolean cleaned = SharedPreferUtil.clean(context, "user_id");
			if(cleaned){
				//注销成功
				handler.onResultSuccess("登出完成", share_user_id);
				return true;
			}else{
				//注销失败
				handler.onResultFail("登出失败");
				return false;
			}
		}else{
			//未登录
			handler.onResultFail("未登录");
			return false;
		}

	}

	//  进行第三方支付
	private void startThirdPay(final Context context,JSONObject userJson,final SubscribeHandler handler){
		// Overwrites the shared handler so that later status polling reports to this caller.
		mSubscribeHandler = handler;
		try {
			// pay_channel in the server's order data picks the method: 0 runs Alipay with the
			// signed order string in sign, and 3 opens the mweb_url page taken from the sign
			// object. The shown branches handle no other value.
			int pay_channel = userJson.getInt("pay_channel");
			if(pay_channel == 0){
				final String orderInfo = userJson.getString("sign");   // 订单信息
				final String out_trade_no = userJson.getString("out_trade_no");
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask((Activity)context);
						// 调用支付接口，获取支付结果
						Map<String,String> result = alipay.payV2(orderInfo, true);

						PayResult payResult = new PayResult(result);
						String resultInfo = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultInfo, "9000")) {
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
							finishPay(out_trade_no);
							Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"支付宝","¥", true, 1);
						} else {
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handler.onResult(OrderStatusCode.FAIL, "支付失败", null);
								}
							});
							Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"支付宝","¥", false, 1);
						}
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
			else if(pay_channel == 3){
				// The order number is kept on the instance and also passed to the browser
				// activity.
				myOutTradeNo =  userJson.getString("out_trade_no");
				JSONObject signJson = userJson.getJSONObject("sign");
				if(signJson != null){
					// No result is reported from here; this call only opens the payment page.
					startWXH5Pay(context,signJson.getString("mweb_url"),myOutTradeNo);
				}else{
					handler.onResult(OrderStatusCode.ERR, "微信签名数据错误，请稍后再试", null);
					Juliang.onEventPurchase("道具",goodsNameForJuLiang,goodsNameForJuLiang,1,"微信","¥", false, 1);
				}
			}
		} catch (Exception e) {
			// Any missing or mistyped field in the order data ends here as ERR.
			handler.onResult(OrderStatusCode.ERR, "系统错误："+e.toString(), null);
		}

	}

	// 执行微信支付的方法，这里是跳转到自定义的内置浏览器
	private void startWXH5Pay(final Context context,String pay_mweb_url,String outTradeNo){
		// The extras give the browser the page URL, a true ISWXPAY flag and the order number.
		// startActivityForResult needs an Activity, so context is cast, and request code 20000
		// tags the result.
		Intent intent = new Intent(context, PandaPayBrowser.class);  //PandaPayBrowser 为内置浏览器的activity
		intent.putExtra(Code.PAYURL.name(), pay_mweb_url);
		intent.putExtra(Code.ISWXPAY.name(), true);
		intent.putExtra(Code.OutTradeNo.name(), outTradeNo);
		((Activity)context).startActivityForResult(intent, 20000);
	}

	/**
	 * 查询订单状态
	 * @param out_trade_no
	 * 应用交易号
	 * @param handler
	 */
	@Override
	public void queryOrderStatusOld(String out_trade_no, final QueryOrderHnadler handler) {
		// The form body is out_trade_no=<encoded value>; formValue URL-encodes it and turns a null
		// number into the text null.
		StringBuffer form = new StringBuffer().append("out_trade_no").append("=")
				.append(formValue(out_trade_no));
		client.postForm(1, Config.getStatus(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject responseJson = new JSONObject(response);
					// A non-success resultCode reports ERR with resultDesc; network failures
					// report ERR with the 网络错误 prefix.
					if (responseJson.getInt("resultCode") == Config.SUCCESS) {
						JSONObject userJson = responseJson.getJSONObject("data");
						String order_status = userJson
								.getString("order_status");
						// The status text is matched in the order 成功, 未支付, 失败: 支付成功 maps to
						// SUCCESS, 未支付 to WAITTOPAY, 支付失败 to FAIL, and text with none of them to
						// ERR. Because 成功 is tested first, text containing both it and 失败 counts
						// as SUCCESS.
						if(order_status.contains("成功")){
							handler.onResult(OrderStatusCode.SUCCESS,order_status);
						}else if(order_status.contains("未支付")){
							handler.onResult(OrderStatusCode.WAITTOPAY,order_status);
						}else if(order_status.contains("失败")){
							handler.onResult(OrderStatusCode.FAIL,order_status);
						}else{
							handler.onResult(OrderStatusCode.ERR,order_status);
						}
					} else {
						handler.onResult(OrderStatusCode.ERR,responseJson.getString("resultDesc"));
					}
				} catch (Exception e) {
					handler.onResult(OrderStatusCode.ERR,"系统错误："+e.toString());
				}
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onResult(OrderStatusCode.ERR,"网络错误："+errMsg);
			}
		});

	}

	/**
	 * 重复查询当前订单状态，直到成功或失败，最多10次。
	 * @param out_trade_no
	 * 应用交易号
	 * @param handler
	 */
	public void queryOrderStatusAgain(final String out_trade_no,final QueryOrderHnadler handler){
		// Each answer other than SUCCESS or FAIL (WAITTOPAY or ERR) triggers another query
		// immediately, with no delay, until the counter reaches 10; then that answer is passed on
		// as it is.
		queryOrderStatusOld(out_trade_no, new QueryOrderHnadler() {

			@Override
			public void onResult( OrderStatusCode orderStatusCode,String info) {

				if (!OrderStatusCode.SUCCESS.equals(orderStatusCode) && !OrderStatusCode.FAIL.equals(orderStatusCode)) {
					if(getOrderStatusIndex<10){
						queryOrderStatusAgain(out_trade_no,handler);
					}else{
						handler.onResult(orderStatusCode,info);
					}
				} else {
					handler.onResult(orderStatusCode,info);
				}
				// The counter is read before it is raised, and it rises once per answered query
				// whichever branch ran.
				getOrderStatusIndex++ ;

			}
		});
	}

	//支付宝支付完成
	private void finishPay(final String out_trade_no){
		// Posting through getOrderStatusHandler moves the polling from payThread onto the
		// handler's thread.
		Message message = getOrderStatusHandler.obtainMessage();
		message.obj = out_trade_no;
		getOrderStatusHandler.sendMessage(message);
	}

	/**
	 *  微信支付回调
	 */
	public void finishWXH5Callback(String resultData){
		// Expects JSON with resultCode plus data.out_trade_no and data.order_status. A success
		// code with a stored handler reports and returns; a null input, another code, a JSON error
		// or no stored handler all fall through to the ERR report at the end.
		if(resultData != null){
			try {
				JSONObject responseJson = new JSONObject(resultData);
				if( responseJson.getInt("resultCode") == Config.SUCCESS){
					JSONObject userJson = responseJson.getJSONObject("data");
					final String out_trade_no = userJson.getString("out_trade_no");
					String order_status = userJson.getString("order_status");
					if(mSubscribeHandler != null){
						// Unlike queryOrderStatusOld there is no ERR branch here: any text without
						// 成功 or 未支付 is treated as FAIL.
						if(order_status.contains("成功")){
							mSubscribeHandler.onResult(OrderStatusCode.SUCCESS,order_status,out_trade_no);  //支付成功
							Juliang.onEventPurchase("道具", goodsNameForJuLiang, goodsNameForJuLiang, 1, "微信", "¥", true, 1);
						}else if(order_status.contains("未支付")){
							mSubscribeHandler.onResult(OrderStatusCode.WAITTOPAY,order_status,out_trade_no);  //未支付，等待支付
							Juliang.onEventPurchase("道具", goodsNameForJuLiang, goodsNameForJuLiang, 1, "微信", "¥", false, 1);
						}else{
							mSubscribeHandler.onResult(OrderStatusCode.FAIL,order_status,out_trade_no);  //支付失败
							Juliang.onEventPurchase("道具", goodsNameForJuLiang, goodsNameForJuLiang, 1, "微信", "¥", false, 1);
						}

						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		mSubscribeHandler.onResult(OrderStatusCode.ERR,"系统错误，请稍后再试",null);
	}



	/**
	 * 获取登录用户用户信息
	 * @param context
	 * context
	 * @param handler
	 *
	 */
	@Override
	public void getUser(Context context, final UserInfoHandler handler) {
		// Sends app_no and user_id. The raw server reply is handed on with SUCCESS's name whatever
		// its resultCode, so the caller must parse it.
		String appNo = Tools.getAppNo(context);
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer().append("app_no").append("=")
				.append(formValue(appNo)).append("&user_id=").append(formValue(userId));
		client.postForm(1, Config.getUserCenter(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onResultSuccess(OrderStatusCode.SUCCESS.name(),response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onResultFail(errMsg);
			}
		});

	}

	/**
	 * 用户绑定身份证号和真实姓名
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void recordIdCard(Context context, String realName, String cardNumber, final MyHttpResponseHandler handler) {
		// Reads user_id from preferences without checking login. As in the account methods below,
		// the reply and any failure are forwarded unchanged to the caller's handler.
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer().append("user_id=").append(formValue(userId))
				.append("&real_name=").append(formValue(realName)).append("&id_card_no=")
				.append(formValue(cardNumber)).append("&app_no=").append(formValue(Tools.getAppNo(context)));
		client.postForm(1, Config.getRecordIdCard(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 * 用户修改昵称
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void changeNickName(Context context, String nickName, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer().append("user_id=").append(formValue(userId))
				.append("&nick_name=").append(formValue(nickName));
		client.postForm(1, Config.getChangeNickname(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 * 进入账单明细
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void getOrderStatements(Context context,String year,String month, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		// year and month are sent as given, each URL-encoded through formValue.
		StringBuffer form = new StringBuffer().append("user_id=").append(formValue(userId))
				.append("&year=").append(formValue(year)).append("&month=")
				.append(formValue(month));
		client.postForm(1, Config.getOrderStatements(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 * 代金券列表
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void getListCoupons(Context context, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		// group_id from preferences is sent under the name group_no; a missing value becomes the
		// text null through formValue.
		String groupId = SharedPreferUtil.read(context,"group_id");
		form.append("user_id=").append(formValue(userId)).append("&group_no=").append(formValue(groupId));
		client.postForm(1, Config.getListCoupons(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 * 使用代金券
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void applyCoupon(Context context,String name, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		// Same user and group fields as getListCoupons, plus the coupon name.
		String groupId = SharedPreferUtil.read(context,"group_id");
		form.append("user_id=").append(formValue(userId)).append("&group_no=").append(formValue(groupId))
		.append("&coupon_name=").append(formValue(name));
		client.postForm(1, Config.applyCoupon(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 *解除绑定手机号
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void unbindMobile(Context context,String vcode, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		form.append("user_id=").append(formValue(userId)).append("&ver_code=").append(formValue(vcode));
		client.postForm(1, Config.unbind(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 *修改手机号
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void rebindMobile(Context context,String phone,String mCode, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		form.append("user_id=").append(formValue(userId)).append("&mobile=").append(formValue(phone)).append("&ver_code=").append(formValue(mCode));
		client.postForm(1, Config.rebind(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 * 让修改手机号发送验证码
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void rebindVerCode(Context context,String phone,final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		form.append("user_id=").append(formValue(userId)).append("&mobile=").append(formValue(phone));
		client.postForm(1, Config.rebindVer(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error, errMsg);
			}
		});
	}

	/**
	 *解除绑定手机号发送验证码
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void unbindVerCode(Context context, final MyHttpResponseHandler handler) {
		String userId = SharedPreferUtil.read(context, "user_id");
		StringBuffer form = new StringBuffer();
		form.append("user_id=").append(formValue(userId));
		client.postForm(1, Config.unbindVer(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 *列表周边游戏
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void getAppList(Context context,int pageCount,int pageNO, final MyHttpResponseHandler handler) {

		String userId = SharedPreferUtil.read(context, "user_id");
		String appNo = Tools.getAppNo(context);
		// Uses GET with a URL built by Config.appList from the app number, user id, page number
		// and page size; no form body is sent.
		client.get(Config.appList(appNo,userId,pageNO,pageCount), new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 *周边应用下载鍊接
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void getDownurl(Context context,String md5, final MyHttpResponseHandler handler) {

		String userId = SharedPreferUtil.read(context, "user_id");
		String appNo = Tools.getAppNo(context);
		// channel_no comes from preferences and joins the app number, user id and md5 in the
		// download URL.
		String channel_no = SharedPreferUtil.read(context, "channel_no");
		client.get(Config.downUrl(appNo,userId,channel_no,md5), new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}

	/**
	 *账号注销
	 * @param context
	 * context
	 * @param handler
	 * MyHttpResponseHandler
	 */
	public void cancellation(Context context, final MyHttpResponseHandler handler) {
		String appNo = Tools.getAppNo(context);
		String userId = SharedPreferUtil.read(context, "user_id");
		// Posts the stored user id and app number; the server reply is forwarded unparsed, and no
		// local login data is cleared here.
		StringBuffer form = new StringBuffer().append("user_id=").append(formValue(userId))
				.append("&app_no=").append(formValue(appNo));

		client.postForm(1, Config.cancellation(), form, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				handler.onSuccess(response);
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				handler.onFailure(error,errMsg);
			}
		});
	}


	/**
	 * String.valueOf turns null into the text null before encoding. UTF-8 is required on every
	 * Java platform, so the fallback to the raw value is not reached in practice.
	 */
	private static String formValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void oauthLoginOld(Context context, LoginHandler mUserLoginHandler) {
		// Stores the login handler as loginOld does, then opens the OAuth dialog from the shared
		// dialogTools.
		this.mLoginHandler = mUserLoginHandler;
		dialogTools.oauthDialog(context, this.mLoginHandler);
	}
}
