/*
 * Registration form using a mobile number and a verification code, along with password, user id,
 * invite code and DeviceBean's device ids. toFormString adds RegistBean's fields first, then
 * DeviceBean's, and skips any field left null.
 */
package cn.galsavo.core.common.bean;

public class RegistBean extends DeviceBean {
	private String app_no;
	private String mobile;
	private String password;
	private String user_id;
	private String ver_code;
	private String invite_code;

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
}
