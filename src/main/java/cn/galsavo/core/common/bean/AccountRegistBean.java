package cn.galsavo.core.common.bean;

public class AccountRegistBean extends FormBean {
	private String app_no;
	private String nickname;
	private String password;
	private String invite_code;
	private String device_id1;
	private String device_id2;
	private String device_id3;
	private String device_id4;
	private String device_id5;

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

	public void setDevice_id1(String device_id1) {
		this.device_id1 = device_id1;
	}

	public void setDevice_id2(String device_id2) {
		this.device_id2 = device_id2;
	}

	public void setDevice_id3(String device_id3) {
		this.device_id3 = device_id3;
	}

	public void setDevice_id4(String device_id4) {
		this.device_id4 = device_id4;
	}

	public void setDevice_id5(String device_id5) {
		this.device_id5 = device_id5;
	}
}
