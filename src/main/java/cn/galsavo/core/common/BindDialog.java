/*
 * Builds a phone-binding dialog in code and runs it. The player first asks for a verification code
 * for a mobile number, then binds with that code. A successful bind writes the number to shared
 * preferences under bind_number and calls the BindForPayHandler's finish; the close button calls
 * cancel instead. Server answers go through Answer, which compares the JSON resultCode with
 * Config.SUCCESS. The static layout helpers are shared with PandaCenterView, which builds its
 * dialog with newDialog and its buttons with addButton.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.volley.VolleyError;

/** Asks the player to bind a phone before paying. */
public class BindDialog {
    /**
     * Fills every button and strokes every rounded border, including the transparent fields and
     * the dialog frame.
     */
    private static final String GREEN = "#66dec3";
    private final Context context;
    /**
     * Kept as a field so the close and bind listeners can dismiss the dialog created in
     * showDialogForPay; each call of that method replaces it.
     */
    private Dialog bindDialog;

    public BindDialog(Context context) {
        this.context = context;
    }

    public void showDialogForPay(final BindForPayHandler handler) {
        LinearLayout content = new LinearLayout(context);
        // Passes cancelable false, so back and outside touches do not close the dialog; only the
        // close button or a successful bind ends it. newDialog must run before the fields are
        // added, because it sets content to vertical and cellParams reads that orientation.
        bindDialog = newDialog(context, false, "绑定手机", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
                handler.cancel();
            }
        });
        // The phone field sits in the vertical content, so it spans the full width.
        final EditText phone = addField(content, "你的手机号", InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = new LinearLayout(context);
        // The code field and its button share codeRow, a LinearLayout that is horizontal by
        // default, so cellParams gives each of them half the row.
        final EditText code = addField(codeRow, "验证码", InputType.TYPE_CLASS_NUMBER);
        Button codeButton = addButton(codeRow, "获取验证码");
        // The row is added after its two children and before the bind button, so it appears
        // between the phone field and the bind button.
        content.addView(codeRow);
        Button bindButton = addButton(content, "绑定");
        bindDialog.show();

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phone.getText().toString();
                // The number is checked locally with DialogTools.isMobileNO, so a bad number costs
                // no request.
                if (!DialogTools.isMobileNO(mobile)) {
                    toast("手机号有误");
                    return;
                }
                // A plain Answer only toasts on success, because asking for a code changes nothing
                // on the device.
                PaySDKCoreService.getInstance().rebindVerCode(context, mobile, new Answer("获取验证码成功"));
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = phone.getText().toString();
                String verCode = code.getText().toString();
                if (!DialogTools.isMobileNO(mobile)) {
                    toast("手机号有误");
                    return;
                }
                // Only codes of length 0 or 1 are refused here; everything else is left to the
                // server to judge.
                if (verCode.length() <= 1) {
                    toast("验证码有误");
                    return;
                }
                PaySDKCoreService.getInstance().rebindMobile(context, mobile, verCode, new Answer("绑定成功") {
                    @Override
                    void onDone() {
                        // The number is stored before finish is called, so code running inside
                        // finish can already read it.
                        SharedPreferUtil.write(context, "bind_number", mobile);
                        bindDialog.dismiss();
                        handler.finish();
                    }
                });
            }
        });
    }

    /** Toasts the server's resultDesc, or the given text and runs onDone on resultCode 100. */
    private class Answer implements MyHttpResponseHandler {
        private final String successText;

        Answer(String successText) {
            this.successText = successText;
        }

        /**
         * Hook that runs after the success toast; it is empty by default, and the bind request
         * overrides it to save and close.
         */
        void onDone() {
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject object = new JSONObject(response);
                // The JSONObject constructor throws on a non-JSON body, and getInt throws on a
                // missing or non-numeric resultCode; both cases end in the generic error toast.
                if (object.getInt("resultCode") == Config.SUCCESS) {
                    toast(successText);
                    onDone();
                } else {
                    // optString yields an empty string when resultDesc is absent, so the toast can
                    // be blank.
                    toast(object.optString("resultDesc"));
                }
            } catch (Exception e) {
                toast("系统错误，请重试");
            }
        }

        @Override
        public void onFailure(VolleyError error, String errMsg) {
            toast("网络错误：" + errMsg);
        }
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The field gets a transparent rounded background with a GREEN border and is sized by
     * cellParams for whichever layout receives it.
     */
    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(context);
        field.setSingleLine(true);
        field.setHint(hint);
        field.setHintTextColor(Color.GRAY);
        field.setTextColor(Color.BLACK);
        field.setTextSize(15);
        field.setInputType(inputType);
        field.setBackgroundDrawable(rounded(Color.TRANSPARENT));
        field.setPadding(15, 15, 15, 15);
        layout.addView(field, cellParams(layout, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * Static and package-visible so that PandaCenterView can add its buttons; the Context is taken
     * from the layout, so no instance is needed.
     */
    static Button addButton(LinearLayout layout, String text) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(Color.BLACK);
        button.setPadding(0, 5, 0, 5);
        button.setBackgroundDrawable(rounded(Color.parseColor(GREEN)));
        // The height is a fixed 80 pixels and is not scaled by screen density.
        layout.addView(button, cellParams(layout, 80));
        return button;
    }

    /** Fills the width of a vertical layout, or an equal share of a horizontal row. */
    private static LinearLayout.LayoutParams cellParams(LinearLayout layout, int height) {
        // Example: in codeRow, the field and the button each get width 0 and weight 1, so they
        // split the row's width equally after margins.
        LinearLayout.LayoutParams params = layout.getOrientation() == LinearLayout.VERTICAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                : new LinearLayout.LayoutParams(0, height, 1.0f);
        // Margins are in pixels: 20 left and right, 10 top and bottom.
        params.setMargins(20, 10, 20, 10);
        return params;
    }

    private static GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Corner radius 30 pixels and a 1-pixel GREEN stroke, shared by fields, buttons and the
        // frame.
        drawable.setCornerRadius(30);
        drawable.setStroke(1, Color.parseColor(GREEN));
        return drawable;
    }

    /**
     * A dialog in the style of DialogTools: a white rounded frame with a title, a close button
     * and, under a line, the vertical content.
     */
    static Dialog newDialog(Context context, boolean cancelable, String title, LinearLayout content,
                            View.OnClickListener onClose) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners of the frame show instead of a
        // rectangle.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(cancelable);
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setPadding(15, 5, 15, 15);
        frame.setBackgroundDrawable(rounded(Color.WHITE));
        RelativeLayout titleBar = new RelativeLayout(context);
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextSize(20);
        titleText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.setMargins(0, 20, 0, 10);
        titleBar.addView(titleText, titleParams);
        ImageButton closeButton = new ImageButton(context);
        closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(onClose);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(60, 60);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(closeButton, closeParams);
        frame.addView(titleBar);
        View line = new View(context);
        line.setBackgroundColor(Color.GRAY);
        frame.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Forces the caller's content to be vertical; this is why views added to it afterwards get
        // full width from cellParams.
        content.setOrientation(LinearLayout.VERTICAL);
        frame.addView(content);
        // The width comes from ScreenCoefficient.getWidthForDialog, and the height wraps the
        // content.
        dialog.setContentView(frame, new ViewGroup.LayoutParams(
                ScreenCoefficient.getWidthForDialog(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
