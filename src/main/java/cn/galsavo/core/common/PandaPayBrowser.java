/*
 * An activity that shows a pay page in a WebView and sends the order number to the status endpoint
 * once the player leaves for another app or presses back. It then passes the reply body, or null
 * if the request failed, to PaySDKCoreService and finishes. The order number, page URL and WeChat
 * flag come from Intent extras keyed by the names of Code constants.
 */
package cn.galsavo.core.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.volley.VolleyError;

/**
 * WeChat H5 pay: loads the pay page; a weixin:// link opens the WeChat app. Coming back from
 * that app, or pressing back, asks the platform for the order's status and hands it to
 * PaySDKCoreService.finishWXH5Callback.
 */
public class PandaPayBrowser extends Activity {
    private String outTradeNo;
    /**
     * Set only when a link is handed to another app, so onRestart queries only after such a switch
     * and not after other pauses.
     */
    private boolean leftForApp;
    /**
     * Stops a second request, for example back pressed after the player returns. It is never
     * reset, because the activity finishes once the answer arrives.
     */
    private boolean querying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outTradeNo = getIntent().getStringExtra(Code.OutTradeNo.name());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView; any other scheme is given to the
                // system as ACTION_VIEW.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                leftForApp = true;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    queryStatus();
                }
                return true;
            }
        });
        setContentView(webView);
        String payUrl = getIntent().getStringExtra(Code.PAYURL.name());
        if (payUrl != null) {
            Uri platform = Uri.parse(Config.getStatus());
            Map<String, String> headers = Collections.singletonMap("Referer", platform.getScheme() + "://" + platform.getHost());
            webView.loadUrl(payUrl, getIntent().getBooleanExtra(Code.ISWXPAY.name(), false) ? headers : Collections.<String, String>emptyMap());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (leftForApp) {
            queryStatus();
        }
    }

    @Override
    public void onBackPressed() {
        queryStatus();
    }

    private void queryStatus() {
        if (querying) {
            return;
        }
        querying = true;
        StringBuffer form = new StringBuffer("out_trade_no=").append(Uri.encode(String.valueOf(outTradeNo)));
        // Method 1 makes MyHttpClient send the form as a POST body.
        new MyHttpClient(this).postForm(1, Config.getStatus(), form, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                PaySDKCoreService.getInstance().finishWXH5Callback(response);
                finish();
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                PaySDKCoreService.getInstance().finishWXH5Callback(null);
                finish();
            }
        });
    }
}
