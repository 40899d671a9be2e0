/*
 * Password-reset form using mobile, verification code and user id. It extends FormBean directly,
 * so it sends no device ids, and null fields are skipped.
 */
package cn.galsavo.core.common.bean;

public class ResetBean extends FormBean {
	private String mobile;
	private String new_password;
	private String user_id;
	private String ver_code;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}
}
