/*
 * Order form for buying goods: buyer, app, the app's trade number, goods name and info, count,
 * price and pay channel. Count, price and channel are boxed types, so an unset one stays null and
 * is dropped from the form and from the signed text.
 */
package cn.galsavo.core.common.bean;

import cn.galsavo.core.common.tool.Tools;

public class SubscribeBean extends FormBean {
	private String user_id;
	private String app_no;
	private String app_trade_no;
	private String goods_name;
	private String goods_info;
	private Integer count;
	/**
	 * The price is written with String.valueOf, so a price of six goes into the form and the
	 * signed text as 6.0.
	 */
	private Float sale_price;
	private Integer pay_channel;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public void setApp_trade_no(String app_trade_no) {
		this.app_trade_no = app_trade_no;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_info(String goods_info) {
		this.goods_info = goods_info;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

	public void setSale_price(Float sale_price) {
		this.sale_price = sale_price;
	}

	public Float getSale_price() {
		return sale_price;
	}

	public void setPay_channel(Integer pay_channel) {
		this.pay_channel = pay_channel;
	}

	public Integer getPay_channel() {
		return pay_channel;
	}

	/** The form, then &amp;sign= the lower-case hex MD5 of the form without it. */
	public StringBuffer toFormStringWithSign() {
		// The signature covers exactly this URL-encoded text, with fields in the order
		// getDeclaredFields returns them, before sign is appended.
		StringBuffer form = toFormString();
		// Example: for the form user_id=1&count=1, sign is the MD5 of that exact text, so any
		// change in encoding or field order changes the sign.
		String sign = Tools.md5(form.toString());
		return form.append("&sign=").append(sign);
	}
}
