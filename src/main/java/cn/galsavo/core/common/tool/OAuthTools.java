/*
 * Starts the box app's authorisation activity and registers or removes the receiver that catches
 * the box's reply broadcast. The caller registers the receiver before calling startOauth so the
 * reply is not missed, and later unregisters that same receiver.
 */
package cn.galsavo.core.common.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

/**
 * Game-box login: the box app is asked to authorise the game, and answers with a broadcast of
 * OAUTH_ACTION holding the "userId" extra.
 */
public class OAuthTools {
	public static final String BOX_PACKAGE = "cn.galsavo.gamebox";
	public static final String BOX_OAUTH_ACTION = "cn.galsavo.gamebox.action.OAUTH";
	public static final String OAUTH_ACTION = "cn.galsavo.core.action.OAUTH_RESULT";

	public static void registOauthReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(OAUTH_ACTION);
		// RECEIVER_EXPORTED exists from API 33 and marks the receiver as reachable by broadcasts
		// from other apps, such as the box app's reply.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregistOauthReceiver(Context context, BroadcastReceiver receiver) {
		// A null receiver is skipped; a non-null receiver that was never registered makes
		// unregisterReceiver throw IllegalArgumentException.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public static void startOauth(Context context, String packageName) {
		Intent intent = new Intent(BOX_OAUTH_ACTION);
		intent.setPackage(BOX_PACKAGE);
		intent.putExtra("packageName", packageName);
		// The reply action tells the box which broadcast to send back, and it matches the filter
		// built in registOauthReceiver.
		intent.putExtra("action", OAUTH_ACTION);
		// When no activity resolves the intent, a toast asks the user to install the box and
		// nothing starts, so startActivity never meets a missing target.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, "请先安装游戏盒子", Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(intent);
	}
}
