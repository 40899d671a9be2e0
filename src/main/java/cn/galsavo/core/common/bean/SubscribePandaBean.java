/*
 * A smaller order form with only buyer, app, count and pay channel; it has no goods, price or
 * sign, and null fields are skipped.
 */
package cn.galsavo.core.common.bean;

public class SubscribePandaBean extends FormBean {
	private String user_id;
	private String app_no;
	private Integer count;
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

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setPay_channel(Integer pay_channel) {
		this.pay_channel = pay_channel;
	}
}
