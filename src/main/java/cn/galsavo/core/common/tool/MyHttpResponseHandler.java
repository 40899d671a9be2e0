/*
 * Callback pair; for each request, MyHttpClient calls one of the two on the main thread.
 */
package cn.galsavo.core.common.tool;

import cn.galsavo.volley.VolleyError;

public interface MyHttpResponseHandler {
	void onSuccess(String response);

	void onFailure(VolleyError error, String errMsg);
}
