/*
 * Login form holding app number, login type, mobile and password, plus DeviceBean's device ids;
 * unset fields are left out of the form body.
 */
package cn.galsavo.core.common.bean;

public class LoginBean extends DeviceBean {
	private String app_no;
	private Integer login_type;
	private String mobile;
	private String password;

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public void setLogin_type(Integer login_type) {
		this.login_type = login_type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
