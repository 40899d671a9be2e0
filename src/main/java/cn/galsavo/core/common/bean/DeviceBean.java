package cn.galsavo.core.common.bean;

/** A bean that also sends the device's ids (IMEI, Android id, second IMEI, OAID, MAC). */
public abstract class DeviceBean extends FormBean {
	private String device_id1;
	private String device_id2;
	private String device_id3;
	private String device_id4;
	private String device_id5;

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
