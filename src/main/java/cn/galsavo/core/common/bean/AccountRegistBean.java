/*
 * Registration form holding app number, nickname, password and invite code, plus DeviceBean's
 * device ids; toFormString sends only the fields that are set.
 */
package cn.galsavo.core.common.bean;

public class AccountRegistBean extends DeviceBean {
	private String app_no;
	private String nickname;
	private String password;
	private String invite_code;

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
}
