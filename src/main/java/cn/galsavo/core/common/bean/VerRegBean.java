/*
 * A form holding only a mobile number, which is skipped when null.
 */
package cn.galsavo.core.common.bean;

public class VerRegBean extends FormBean {
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
