/*
 * Drives one start-up of MainActivity from end to end. start() first sends every
 * HttpsURLConnection through the PlatformServer proxy and its TLS context. It then builds the
 * activity, pumps the main looper until a dialog exists, and hands the activity's and the dialog's
 * view trees to print. Last, the dialog tree is measured, laid out and drawn into a bitmap, in
 * that order, because drawing uses the sizes the first two steps set.
 */
package com.pwrd.lingxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.HttpsURLConnection;

import platform.PlatformServer;

/**
 * Starts the app as Android would, under Robolectric, against the platform's stand-in: it launches
 * MainActivity, runs the main looper, prints what the screen shows and writes a picture of the
 * showing dialog to target/start-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer();
        System.setProperty("https.proxyHost", "localhost");
        // start() returns the loopback port of the server's proxy, so every https request made in
        // this JVM afterwards is tunnelled to that server.
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        // Trusts the certificate from tls(). This and the proxy settings must be set before the
        // activity is built, so that any HTTPS call it starts already uses them.
        HttpsURLConnection.setDefaultSSLSocketFactory(PlatformServer.tls().getSocketFactory());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = null;
        // Polls up to 100 times, idling the looper and then sleeping 20 ms, so at least about 2
        // seconds in all, giving background threads time to post back. If no dialog appears,
        // dialog stays null and getWindow() below throws NullPointerException.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        // Runs work posted after the dialog appeared, such as filling in its text, before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== 屏幕 (" + activity.getClass().getName() + ") ==");
        print(activity.getWindow().getDecorView());
        System.out.println("== 对话框 ==");
        View dialogView = dialog.getWindow().getDecorView();
        print(dialogView);
        // Width is capped at the screen's pixel width and height is left free, so the dialog takes
        // its natural height.
        dialogView.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must come before draw; otherwise the children keep zero sizes and nothing is
        // painted.
        dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
        // Throws IllegalArgumentException if either measured size is 0.
        Bitmap bitmap = Bitmap.createBitmap(dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        dialogView.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-dialog.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== 对话框图片: " + png.getAbsolutePath() + " ==");
        server.stop();
    }

    /**
     * Depth-first walk of the tree. A view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            // A TextView with neither text nor hint prints nothing. An empty one with hint "Phone"
            // prints "  EditText:  (Phone)".
            if (text.length() > 0 || !hint.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
