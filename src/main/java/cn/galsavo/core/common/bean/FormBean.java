package cn.galsavo.core.common.bean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/** A request bean whose set fields, named as the server names them, make its form body. */
public abstract class FormBean {

	/** name=value&amp;... of every field that was set, URL-encoded in UTF-8. */
	public StringBuffer toFormString() {
		StringBuffer form = new StringBuffer();
		for (Class<?> type = getClass(); type != FormBean.class; type = type.getSuperclass()) {
			append(form, type);
		}
		return form;
	}

	private void append(StringBuffer form, Class<?> type) {
		for (Field field : type.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				Object value = field.get(this);
				if (value != null && !field.isSynthetic()) {
					form.append(form.length() > 0 ? "&" : "").append(field.getName()).append("=")
							.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			} catch (IllegalAccessException | UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
