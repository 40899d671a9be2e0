/*
 * Builds two modal payment dialogs entirely in code: a picker over up to four pay types, and a
 * confirmation prompt. showChoosePayDialog checks stored binding flags and may show a BindDialog
 * first; either way it ends in showChoosePayDialog1, which builds the picker. The picker's tiles
 * come from addPayWay and are highlighted by choosePayType, which keeps the selection in
 * chooseIndex until the pay button turns it into a pay code through getPayType. While the picker
 * is open, getUserInfo queries the user center to fill the balance line and to reveal the voucher
 * tile. confirmDialog is a separate prompt whose wording depends on the pay code passed to it.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.widget.MyRadioGroup;
import cn.galsavo.volley.VolleyError;

import com.pwrd.lingxiao.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class DialogForPay {
	
	/**
	 * These four color resource ids serve in this class only as view ids for the picker tiles, so
	 * findViewById and choosePayType can tell the tiles apart. They must stay distinct from one
	 * another.
	 */
	public static int alipay = R.color.abc_search_url_text_pressed;
	public static int wechat = R.color.abc_search_url_text_selected;
	public static int cash = R.color.abc_secondary_text_material_dark;
	public static int coupon = R.color.abc_secondary_text_material_light;
	private final String GREEN = "#66dec3";
	private final float fontSize = 15;
	/**
	 * Index of the selected tile, from 0 to 3. addPayWay resets it to 0 and choosePayType sets it
	 * on each tile click. The pay button reads it through getPayType.
	 */
	private int chooseIndex;
	/**
	 * Set by the constructor to four labels, or to three with the second label left out. addPayWay
	 * depends on the last two entries being the bamboo and voucher labels in both cases.
	 */
	private String[] payTypes;	
	private Dialog confirmDialog, chooseDialog;
	private BindDialog mBindDialog;
	private View alipayButton, wechatButton, cashButton, couponButton;
	private TextView mPayTip, coinTip;
	/**
	 * The client is static and shared by every instance. The first constructor call creates it
	 * with that call's context, and every later instance reuses it.
	 */
	private static MyHttpClient client;
	private LinearLayout couponLayout;

	/**
	 * Only the label list depends on the device check, so a DialogForPay keeps the pay-type set it
	 * saw at construction time for its whole life.
	 */
	@SuppressLint("MissingPermission")
	public DialogForPay(Context mContext)
	{
		if(Tools.isWeixinAvilible(mContext))
			payTypes = new String[]{"支付宝", "微信", "竹子", "代金券"};
		else
			payTypes = new String[]{"支付宝", "竹子", "代金券"};
		if(client == null)
			client = new MyHttpClient(mContext);
	}

	/**
	 * showChoosePayDialog stores this context so that showBind can create its BindDialog later, on
	 * demand.
	 */
	private Context bindDialogContext;
	/**
	 * Creates the BindDialog for each call, with the context that showChoosePayDialog stored last,
	 * so that it shows on the screen that asks for the payment.
	 */
	private void showBind(BindForPayHandler callback)
	{
		mBindDialog = new BindDialog(bindDialogContext);
		mBindDialog.showDialogForPay(callback);
	}

	/**
	 * Entry point for the picker. It may first show the binding dialog, but every path ends by
	 * calling showChoosePayDialog1 with the same arguments.
	 */
	public void showChoosePayDialog(Context mContext, boolean isBuyPanda, final PayDialogCallback mPayDialogCallback) {
		bindDialogContext=mContext;
		String isBind=SharedPreferUtil.read(mContext,"is_bind");
		String bindMobile=SharedPreferUtil.read(mContext,"bind_number");
		String bindSwitch=SharedPreferUtil.read(mContext,"bind_switch");
		Log.e("paysdk_aa", "111 isBind="+isBind+" bindMobile="+bindMobile+" bindSwitch="+bindSwitch);
		// The binding prompt is shown when neither is_bind nor a usable bind_number is stored
		// (empty, or containing "null"), or when bind_switch is exactly "true". Example: is_bind
		// empty and bind_number "null" shows the prompt; is_bind "true" with bind_switch empty
		// goes straight to the picker.
		if((TextUtils.isEmpty(isBind)&&(TextUtils.isEmpty(bindMobile) || bindMobile.contains("null"))) || (!TextUtils.isEmpty(bindSwitch)&&bindSwitch.equals("true")))//未绑定手机，或绑定开关已打开
		{
			// is_bind is written before the prompt appears, so on later calls only a bind_switch
			// of "true" can force the prompt again.
			SharedPreferUtil.write(mContext,"is_bind","true");
			// finish and cancel both continue to the picker, so dismissing the binding dialog
			// never stops the payment flow.
			showBind(new BindForPayHandler() {
				@Override
				public void finish() {
					showChoosePayDialog1(mContext,isBuyPanda,mPayDialogCallback);
				}
				@Override
				public void cancel() {
					showChoosePayDialog1(mContext,isBuyPanda,mPayDialogCallback);
				}
			});
			return;
		}
		showChoosePayDialog1(mContext,isBuyPanda,mPayDialogCallback);
	}


	/**
	 * Builds and shows the picker. The close button calls cancelButtonCallback and the pay button
	 * calls payButtonCallback; each of them dismisses the dialog first.
	 */
	@SuppressLint("ResourceAsColor")
	public void showChoosePayDialog1(Context mContext, boolean isBuyPanda, final PayDialogCallback mPayDialogCallback)
	{
		// Stops a second picker from stacking on one that is still open. In that case the call
		// returns without invoking any callback.
		if(chooseDialog != null && chooseDialog.isShowing())
			return;
		int widthForDialog = ScreenCoefficient.getWidthForDialog(mContext);
		chooseDialog = new Dialog(mContext);
		chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog cannot be cancelled, so the close and pay buttons are its only exits, and
		// each reports exactly one callback.
		chooseDialog.setCancelable(false);
		// Dialog
		LinearLayout dialogLayout = new LinearLayout(mContext);
		dialogLayout.setPadding(5, 5, 5, 5);
		GradientDrawable drawable_window_main = new GradientDrawable();
		drawable_window_main.setColor(Color.parseColor("#ffffff"));
		drawable_window_main.setCornerRadius(30);
		drawable_window_main.setStroke(1, Color.parseColor(GREEN));
		dialogLayout.setBackgroundDrawable(drawable_window_main);
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// title
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setPadding(0, 0, 0, 10);
		TextView titleTV = new TextView(mContext);
		titleTV.setText("支付方式");
		titleTV.setTextSize(20);
		titleTV.setTextColor(Color.BLACK);
		titleLayout.addView(titleTV);
		RelativeLayout.LayoutParams titleTVParams = (RelativeLayout.LayoutParams) titleTV.getLayoutParams();
		titleTVParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTVParams.setMargins(0, 20, 0, 10);
		ImageButton closeButton = new ImageButton(mContext);
		closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setPadding(5, 5, 5, 5);
		titleLayout.addView(closeButton);
		RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.height = 60;
		closeBtnParams.width = 60;
		contentLayout.addView(titleLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineParams.setMargins(0, 0, 0, 5);
		contentLayout.addView(line, lineParams);
		line.setBackgroundColor(Color.GRAY);
		contentLayout.setPadding(10, 10, 10, 10);
		// 内容区域
		// 支付方式
		addPayWay(mContext, contentLayout, isBuyPanda);
		// The balance line starts INVISIBLE rather than GONE, so it keeps its space and the layout
		// does not jump when getUserInfo fills it in.
		coinTip = new TextView(mContext);
		coinTip.setText("剩余");
		coinTip.setGravity(Gravity.CENTER_HORIZONTAL);
		coinTip.setTextSize(10);
		coinTip.setTextColor(Color.GRAY);
		contentLayout.addView(coinTip, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		coinTip.setVisibility(View.INVISIBLE);
		// Must run after addPayWay and after coinTip is assigned, because the response handler
		// writes to both coinTip and couponLayout.
		getUserInfo(mContext);
		LinearLayout buttonLayout = new LinearLayout(mContext);
		// 支付按钮
		Button leftButton = new Button(mContext);
		leftButton.setText("支付");
		leftButton.setTextSize(fontSize);
		leftButton.setPadding(0, 5, 0, 5);
		GradientDrawable drawable_leftBtn = new GradientDrawable();
		drawable_leftBtn.setColor(Color.parseColor(GREEN));
		drawable_leftBtn.setCornerRadius(30);
		drawable_leftBtn.setStroke(1, Color.parseColor(GREEN));
		leftButton.setBackgroundDrawable(drawable_leftBtn);
		buttonLayout.addView(leftButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 90));
		LinearLayout.LayoutParams leftButtonParams = (LinearLayout.LayoutParams) leftButton
				.getLayoutParams();
		// The margins are applied after addView, because the LayoutParams object fetched back is
		// the one the parent actually uses.
		leftButtonParams.setMargins(60, 50, 60, 50);

		contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.addView(contentLayout, new LinearLayout.LayoutParams(
				widthForDialog, LinearLayout.LayoutParams.WRAP_CONTENT));
		chooseDialog.setContentView(dialogLayout);
		chooseDialog.show();

		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed but the field keeps the reference; the isShowing guard
				// above is what allows the next call to build a new picker.
				chooseDialog.dismiss();
				mPayDialogCallback.cancelButtonCallback();
			}
		});
		leftButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				chooseDialog.dismiss();
				// Passes the pay code, not the tile index. Example: the second tile sets
				// chooseIndex to 1, and getPayType maps that to 3.
				mPayDialogCallback.payButtonCallback(getPayType(chooseIndex));
			}
		});
	}

	/**
	 * Alternative radio-button picker. It places the labels in two columns, with even indexes on
	 * the left and odd on the right, and gives each button its index as its id so the listener can
	 * store the id directly in chooseIndex.
	 */
	private void addPayWayWithRadioButton(Context mContext, LinearLayout layout, boolean isBuyPanda)
	{
		LinearLayout payTypeLayout = new LinearLayout(mContext);
		payTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
		int length = payTypes.length;
		// With isBuyPanda set, the last two labels are dropped. Example: four labels become two
		// buttons with ids 0 and 1.
		if(isBuyPanda)	length = length - 2;
		// This local variable hides the payTypes field, which is why the label loop below reads
		// this.payTypes.
		MyRadioGroup payTypes = new MyRadioGroup(mContext);
		LinearLayout main = new LinearLayout(mContext);
		main.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout left = new LinearLayout(mContext);
		left.setOrientation(LinearLayout.VERTICAL);
		main.addView(left, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout right = new LinearLayout(mContext);
		right.setOrientation(LinearLayout.VERTICAL);
		main.addView(right, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		for (int i = 0; i < length; i++) {
			RadioButton payType = new RadioButton(mContext);
			StateListDrawable SLDRadioButton = createDrawableSelector(mContext);
			if (SLDRadioButton != null)
				payType.setButtonDrawable(SLDRadioButton);
			payType.setText(this.payTypes[i]);
			payType.setTextSize(fontSize);
			payType.setTextColor(Color.BLACK);
			payType.setId(i);
			if (i == 0)
				payType.setChecked(true);
			else
				payType.setChecked(false);
			// With four labels, the left column gets indexes 0 and 2 and the right column gets 1
			// and 3.
			if (i % 2 == 0)
				left.addView(payType, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			else
				right.addView(payType, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payType
					.getLayoutParams();
			params.setMargins(0, 20, 0, 0);
		}
		payTypes.addView(main, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		payTypeLayout.addView(payTypes, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		chooseIndex = 0;

		layout.addView(payTypeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams payTypeParams = (LinearLayout.LayoutParams) payTypeLayout
				.getLayoutParams();
		payTypeParams.setMargins(20, 20, 20, 0);

		payTypes.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				chooseIndex = checkedId;
				Log.e("paysdk", "chooseIndex=" + chooseIndex);
			}
		});

	}
	
	/**
	 * Builds a two-by-two grid of tiles: the alipay and wechat tiles on the top row, the cash and
	 * coupon tiles on the bottom. Each tile is a row holding an icon and a label, and its id is
	 * one of the static resource ids so it can be found and highlighted later.
	 */
	@SuppressLint("ResourceAsColor")
	private void addPayWay(Context mContext, LinearLayout layout, boolean isBuyPanda)
	{	

		LinearLayout getPayTypeLayout = new LinearLayout(mContext);
		getPayTypeLayout.setOrientation(LinearLayout.VERTICAL);
		getPayTypeLayout.setPadding(20, 0, 20, 5);
		
		LinearLayout twoLinearLayout = new LinearLayout(mContext);
		twoLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout callBackAlipay = new LinearLayout(mContext);
		callBackAlipay.setOrientation(LinearLayout.HORIZONTAL);
		callBackAlipay.setPadding(5, 0, 5, 0);
		callBackAlipay.setTag("alipay");
		callBackAlipay.setGravity(Gravity.CENTER_VERTICAL);
		
		callBackAlipay.setId(alipay);
		
		//图标
		ImageView callBackAlipayIcon = new ImageView(mContext);
		// Picasso loads the icon asynchronously into the fixed 80-by-80 box, so the tile is laid
		// out at full size before the image arrives.
		Picasso.with(mContext).load("https://assets.example/image/channel_pay_ic_pay_alipay.png").into(callBackAlipayIcon);
		
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(80,80);
		iconParams.setMargins(0, 7, 0, 7);
		callBackAlipay.addView(callBackAlipayIcon, iconParams);
		//文字
		TextView alipayPay = new TextView(mContext);
		alipayPay.setText(payTypes[0]);
		alipayPay.setTextColor(Color.parseColor("#767676"));
		alipayPay.setTextSize(14);
		alipayPay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout.LayoutParams alipayTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		alipayTextParams.setMargins(6, 0, 0, 0);
		callBackAlipay.addView(alipayPay, alipayTextParams);
		LinearLayout.LayoutParams callBackAlipayParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		callBackAlipayParams.weight = 1;
		twoLinearLayout.addView(callBackAlipay, callBackAlipayParams);
		
		
		LinearLayout callBackWechat = new LinearLayout(mContext);
		callBackWechat.setOrientation(LinearLayout.HORIZONTAL);
		callBackWechat.setPadding(5, 0, 5, 0);
		callBackWechat.setTag("wechat");
		callBackWechat.setGravity(Gravity.CENTER_VERTICAL);
		callBackWechat.setId(wechat);
		
		//图标
		ImageView callBackWechatIcon = new ImageView(mContext);
		Picasso.with(mContext).load("https://assets.example/image/channel_pay_ic_pay_wechat.png").into(callBackWechatIcon);
		
		LinearLayout.LayoutParams iconWechatParams = new LinearLayout.LayoutParams(80,80);
		iconWechatParams.setMargins(0, 7, 0, 7);
		callBackWechat.addView(callBackWechatIcon, iconWechatParams);
		//文字
		TextView weChatPay = new TextView(mContext);
		// The wechat tile is always built, even without a wechat label, so the four view lookups
		// below always find a view; when only three labels exist it gets a fixed text.
		weChatPay.setText(payTypes.length>3?payTypes[1]:"微信");
		weChatPay.setTextColor(Color.parseColor("#767676"));
		weChatPay.setTextSize(14);
		weChatPay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout.LayoutParams weChatTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		weChatTextParams.setMargins(6, 0, 0, 0);
		callBackWechat.addView(weChatPay, weChatTextParams);
		LinearLayout.LayoutParams callBackWechatParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		callBackWechatParams.weight = 1;
		twoLinearLayout.addView(callBackWechat, callBackWechatParams);
		
		// INVISIBLE rather than GONE keeps the hidden tile's half of the row, so the alipay tile
		// stays half width.
		callBackWechat.setVisibility(payTypes.length>3?View.VISIBLE:View.INVISIBLE);
		getPayTypeLayout.addView(twoLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		
		
		//下面一行
		LinearLayout thirdLinearLayout = new LinearLayout(mContext);
		thirdLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout callBackBamBoo = new LinearLayout(mContext);
		callBackBamBoo.setOrientation(LinearLayout.HORIZONTAL);
		callBackBamBoo.setPadding(5, 0, 5, 0);
		callBackBamBoo.setGravity(Gravity.CENTER_VERTICAL);
		callBackBamBoo.setId(cash);
		
		//图标
		ImageView callBackBamBooIcon = new ImageView(mContext);
		Picasso.with(mContext).load("https://assets.example/image/bamboo.png").into(callBackBamBooIcon);
		
		LinearLayout.LayoutParams iconBamBooParams = new LinearLayout.LayoutParams(80,80);
		iconBamBooParams.setMargins(0, 7, 0, 7);
		callBackBamBoo.addView(callBackBamBooIcon, iconBamBooParams);
		//文字
		TextView cashBamBoo = new TextView(mContext);
		// length-2 always picks the bamboo label: index 2 of four labels, or index 1 of three.
		cashBamBoo.setText(payTypes[payTypes.length-2]);
		cashBamBoo.setTextColor(Color.parseColor("#767676"));
		cashBamBoo.setTextSize(14);
		cashBamBoo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout.LayoutParams bamBooTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bamBooTextParams.setMargins(6, 0, 0, 0);
		callBackBamBoo.addView(cashBamBoo, bamBooTextParams);
		LinearLayout.LayoutParams callBackBamBooParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		callBackBamBooParams.weight = 1;
		
		thirdLinearLayout.addView(callBackBamBoo, callBackBamBooParams);
		
		couponLayout = new LinearLayout(mContext);
		couponLayout.setOrientation(LinearLayout.HORIZONTAL);
		couponLayout.setPadding(5, 0, 5, 0);
		couponLayout.setGravity(Gravity.CENTER_VERTICAL);
		couponLayout.setId(coupon);
		
		//图标
		ImageView couponLayoutIcon = new ImageView(mContext);
		Picasso.with(mContext).load("https://assets.example/image/channel_pay_ic_pay_cash_coupon.png").into(couponLayoutIcon);
		
		LinearLayout.LayoutParams iconCouponParams = new LinearLayout.LayoutParams(80,80);
		iconCouponParams.setMargins(0, 7, 0, 7);
		couponLayout.addView(couponLayoutIcon, iconCouponParams);
		//文字
		TextView couponPay = new TextView(mContext);
		couponPay.setText(payTypes[payTypes.length-1]);
		couponPay.setTextColor(Color.parseColor("#767676"));
		couponPay.setTextSize(14);
		couponPay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout.LayoutParams couponTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		couponTextParams.setMargins(6, 0, 0, 0);
		couponLayout.addView(couponPay, couponTextParams);
		LinearLayout.LayoutParams couponLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		couponLayoutParams.weight = 1;
		// The voucher tile starts hidden and is shown only when getUserInfo reports a coupon count
		// above zero.
		couponLayout.setVisibility(View.INVISIBLE);
		thirdLinearLayout.addView(couponLayout, couponLayoutParams);		
		
		getPayTypeLayout.addView(thirdLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		// With isBuyPanda, the whole bottom row is GONE, so only the top-row tiles take up space.
		thirdLinearLayout.setVisibility(isBuyPanda?View.GONE:View.VISIBLE);
		layout.addView(getPayTypeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//设置点击事件
		alipayButton = layout.findViewById(alipay);
		wechatButton = layout.findViewById(wechat);
		cashButton = layout.findViewById(cash);
		couponButton = layout.findViewById(coupon);
		
		// Each rebuild starts with the first tile highlighted and selected, whatever was chosen in
		// a previous dialog.
		chooseIndex = 0;
		choosePayType(alipay);
		
		alipayButton.setOnClickListener(choosePayBtnListener);
		wechatButton.setOnClickListener(choosePayBtnListener);
		cashButton.setOnClickListener(choosePayBtnListener);
		couponButton.setOnClickListener(choosePayBtnListener);
	}
	
	/**
	 * One listener is shared by all four tiles; the clicked view's id alone decides the selection.
	 */
	View.OnClickListener choosePayBtnListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
		@Override
        public void onClick(View v) {
            choosePayType(v.getId());
        }
    };
    
    @SuppressLint("NewApi")
	private void choosePayType(int id)
    {
    	// Fresh drawables are created on every call. The selected tile gets a translucent
    	// top-to-bottom gradient and the others a plain rounded background, all with the same
    	// corner radius.
    	GradientDrawable canSelected = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x2201becc, 0x2210da81});
     	canSelected.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
     	GradientDrawable unSelected = new GradientDrawable();
     	unSelected.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
     	// Requires addPayWay to have set all four view fields first; otherwise these calls fail on
     	// null.
     	alipayButton.setBackgroundDrawable(id==alipay? canSelected:unSelected);
     	wechatButton.setBackgroundDrawable(id==wechat? canSelected:unSelected);
     	cashButton.setBackgroundDrawable(id==cash? canSelected:unSelected);
     	couponButton.setBackgroundDrawable(id==coupon? canSelected:unSelected);
    	
    	// An id matching no tile clears every highlight but leaves chooseIndex unchanged.
    	if(id==alipay)
    		chooseIndex = 0;
    	else if(id==wechat)
    		chooseIndex = 1;
    	else if(id==cash)
    		chooseIndex = 2;
    	else if(id==coupon)
    		chooseIndex = 3;
    	
    }

	/**
	 * A StateListDrawable uses the first state set that matches, so the disabled state is listed
	 * first and the empty set comes last as the fallback. Checked, pressed and focused all show
	 * the "on" image. Any exception while loading the images yields null.
	 */
	private StateListDrawable createDrawableSelector(Context mContext) {
		try {
			Drawable on = mContext.getResources().getDrawable(
					android.R.drawable.radiobutton_on_background);
			Drawable off = mContext.getResources().getDrawable(
					android.R.drawable.radiobutton_off_background);
			Drawable unenable = mContext.getResources().getDrawable(
					android.R.drawable.radiobutton_off_background);
			StateListDrawable stateList = new StateListDrawable();
			stateList.addState(new int[] { -android.R.attr.state_enabled },
					unenable);
			stateList.addState(new int[] { android.R.attr.state_checked }, on);
			stateList.addState(new int[] { android.R.attr.state_pressed }, on);
			stateList.addState(new int[] { android.R.attr.state_focused }, on);
			stateList.addState(new int[] {}, off);
			return stateList;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Posts the form body "app_no=...&user_id=..." built from Tools.getAppNo and the stored
	 * user_id. Only a success response changes the UI; failures are ignored, so the balance line
	 * stays hidden.
	 */
	private void getUserInfo(final Context mContext)
	{
		String appNo = Tools.getAppNo(mContext);
		String userId = SharedPreferUtil.read(mContext, "user_id");
		StringBuffer sb = new StringBuffer();
		sb.append("app_no").append("=").append(appNo).append("&").append("user_id").append("=").append(userId);
		client.postForm(1,Config.getUserCenter() , sb,
			new MyHttpResponseHandler(){

				@Override
				public void onSuccess(final String response) {
					if(coinTip == null)
						return;
					// The result is posted to coinTip's message queue so the view changes run on
					// the thread that owns the views, whatever thread delivers the response.
					coinTip.post(new Runnable() {
						@Override
						public void run() {
							try {
									JSONObject resultJSON = new JSONObject(response);
									int resultCode = resultJSON.getInt("resultCode");
									JSONObject dataJSON = resultJSON.getJSONObject("data");
									// Only a resultCode of 100 updates the views. A missing key
									// makes getInt or getJSONObject throw, and the empty catch
									// then leaves everything as it was.
									if(resultCode == Config.SUCCESS && dataJSON != null)
									{
										int coinCount = dataJSON.getInt("coin_count");
										int couponCount = dataJSON.getInt("coupon_count");
										// Example: coin_count 12 with coupon_count 0 shows only
										// the bamboo count and keeps the voucher tile hidden;
										// coupon_count 3 shows both counts and reveals the tile.
										if(couponCount <= 0)
										{
											coinTip.setText("剩余竹子" + coinCount + "个");
											if(couponLayout!=null)
												couponLayout.setVisibility(View.INVISIBLE);
										}
										else
										{
											coinTip.setText("剩余竹子" + coinCount + "个，剩余代金券" + couponCount + "张");
											if(couponLayout!=null)
												couponLayout.setVisibility(View.VISIBLE);
										}
										coinTip.setVisibility(View.VISIBLE);
									}
							} catch (Exception e) {
							}
						}
					});
				}

				@Override
				public void onFailure(VolleyError error, String desc) {

				}
			});
	}
	
	
	/**
	 * Each call builds a new dialog and overwrites the field. Both buttons dismiss it, clear the
	 * field, then call cancel or confirm.
	 */
	public void confirmDialog(Context mContext, int countMoney, int payType, final ConfirmDialogCallback mConfirmDialogCallback) {
		int widthForDialog = ScreenCoefficient.getWidthForDialog(mContext);
		confirmDialog = new Dialog(mContext);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		confirmDialog.setCancelable(false);
		// Dialog
		LinearLayout dialogLayout = new LinearLayout(mContext);
		dialogLayout.setPadding(5, 5, 5, 5);
		GradientDrawable drawable_window_main = new GradientDrawable();
		drawable_window_main.setColor(Color.parseColor("#ffffff"));
		drawable_window_main.setCornerRadius(30);
		drawable_window_main.setStroke(1, Color.parseColor(GREEN));
		dialogLayout.setBackgroundDrawable(drawable_window_main);
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// title
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setPadding(0, 0, 0, 10);
		TextView titleTV = new TextView(mContext);
		titleTV.setText("友情提示");
		titleTV.setTextColor(Color.BLACK);
		titleTV.setTextSize(20);
		titleLayout.addView(titleTV);
		RelativeLayout.LayoutParams titleTVParams = (RelativeLayout.LayoutParams) titleTV
				.getLayoutParams();
		titleTVParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTVParams.setMargins(0, 50, 0, 20);
		ImageButton closeButton = new ImageButton(mContext);
		closeButton
				.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setPadding(5, 5, 5, 5);
		titleLayout.addView(closeButton);
		RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) closeButton
				.getLayoutParams();
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.height = 85;
		closeBtnParams.width = 85;
		contentLayout.addView(titleLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		contentLayout.addView(line, lineParams);
		line.setBackgroundColor(Color.GRAY);
		contentLayout.setPadding(10, 10, 10, 10);
		// 内容区域
		LinearLayout tempLayout = new LinearLayout(mContext);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(mContext);
		// Code 5, which getPayType returns for the voucher tile, selects the voucher wording;
		// every other code gets the bamboo wording. countMoney is inserted as given.
		if(payType == 5)
			tip.setText("本次购买需要消耗" + countMoney + "代金券，" + "请确认是否支付？");
		else
			tip.setText("本次购买需要消耗" + countMoney + "竹子，" + "请确认是否支付？");
		tip.setTextColor(Color.BLACK);
		tip.setTextSize(20);
		tip.setPadding(20, 30, 20, 30);
		tip.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rechargeTipParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rechargeTipParams.gravity = Gravity.CENTER;
		tempLayout.addView(tip, rechargeTipParams);
		contentLayout.addView(tempLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)(tempLayout.getLayoutParams())).setMargins(20, 20, 20, 0);
		LinearLayout buttonLayout = new LinearLayout(mContext);
		// 确定按钮
		Button leftButton = new Button(mContext);
		leftButton.setText("确定");
		leftButton.setTextColor(Color.BLACK);
		leftButton.setTextSize(fontSize);
		leftButton.setPadding(0, 5, 0, 5);
		GradientDrawable drawable_leftBtn = new GradientDrawable();
		drawable_leftBtn.setColor(Color.parseColor(GREEN));
		drawable_leftBtn.setCornerRadius(30);
		drawable_leftBtn.setStroke(1, Color.parseColor(GREEN));
		leftButton.setBackgroundDrawable(drawable_leftBtn);
		buttonLayout.addView(leftButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 90));
		LinearLayout.LayoutParams leftButtonParams = (LinearLayout.LayoutParams) leftButton
				.getLayoutParams();
		leftButtonParams.setMargins(150, 50, 150, 50);

		contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.addView(contentLayout, new LinearLayout.LayoutParams(
				widthForDialog, LinearLayout.LayoutParams.WRAP_CONTENT));
		confirmDialog.setContentView(dialogLayout);
		confirmDialog.show();
		final Dialog shownDialog = confirmDialog;

		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!shownDialog.isShowing()) return;
				shownDialog.dismiss();
				// Clearing the field before the callback leaves no reference to a dismissed
				// dialog, even if the callback opens a new confirmation.
				confirmDialog = null;
				mConfirmDialogCallback.cancel();
			}
		});
		leftButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!shownDialog.isShowing()) return;
				shownDialog.dismiss();
				confirmDialog = null;
				mConfirmDialogCallback.confirm();
			}
		});
	}
	
	/**
	 * Maps a tile index to a pay code through the fixed four-name array: 0 gives 0, 1 gives 3, 2
	 * gives 4 and 3 gives 5. An index of 4 or more falls back to the first name and returns 0. A
	 * negative index throws ArrayIndexOutOfBoundsException.
	 */
	private int getPayType(int choose)
	{
		int index=0;
		String[] payName=new String[]{"支付宝","微信","竹子","代金券"};
		String pay=payName[0];
		if(choose<payName.length)
			pay = payName[choose];
		if (pay.equals("支付宝支付") || pay.equals("支付宝"))
			index=0;
		else if (pay.equals("微信支付") || pay.equals("微信"))
			index=3;
		else if (pay.equals("竹子支付") || pay.equals("竹子"))
			index=4;
		else if(pay.equals("代金券"))
			index=5;
		return index;
	}

}
