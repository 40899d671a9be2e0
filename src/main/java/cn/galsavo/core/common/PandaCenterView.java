/*
 * Shows the user center as a cancelable dialog built with BindDialog.newDialog. It lists fields of
 * a UserCenterBean and offers two buttons, and both of them log out through
 * PaySDKCoreService.logoutOld. After a successful logout the dialog is dismissed and the
 * SwitchAccountHandler receives switchAccount, with the server's description, or logout. After a
 * failure the description is toasted and the dialog stays open. Closing the dialog with the close
 * button or with back goes through cancel, so the caller's OnCancelListener runs.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.bean.UserCenterBean;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.service.PaySDKCoreService;

/** The user center: the player's info, switch account and log out. */
public class PandaCenterView {
    private final Context context;
    private Dialog centerDialog;

    public PandaCenterView(Context context) {
        this.context = context;
    }

    public void showView(UserCenterBean bean, final SwitchAccountHandler handler,
                         DialogInterface.OnCancelListener onCancelListener) {
        LinearLayout content = new LinearLayout(context);
        centerDialog = BindDialog.newDialog(context, true, "用户中心", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so that the OnCancelListener set below fires.
                centerDialog.cancel();
            }
        });
        centerDialog.setOnCancelListener(onCancelListener);
        addLine(content, "昵称：" + bean.getNick_name());
        addLine(content, "用户ID：" + bean.getUser_id());
        // Blank values and the literal text null both count as unset here; see isEmpty.
        addLine(content, "手机：" + (isEmpty(bean.getMobile()) ? "未绑定" : bean.getMobile()));
        addLine(content, "实名认证：" + (isEmpty(bean.getReal_name()) ? "未认证" : "已认证（" + bean.getReal_name() + "）"));
        addLine(content, "竹子：" + bean.getCoin_count() + "个");
        addLine(content, "代金券：" + bean.getCoupon_count() + "张");
        // buttons is horizontal by default, so addButton's cellParams gives the two buttons equal
        // width.
        LinearLayout buttons = new LinearLayout(context);
        content.addView(buttons);
        BindDialog.addButton(buttons, "切换账号").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(handler, true);
            }
        });
        BindDialog.addButton(buttons, "退出登录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(handler, false);
            }
        });
        centerDialog.show();
    }

    private void logout(final SwitchAccountHandler handler, final boolean switchAccount) {
        PaySDKCoreService.getInstance().logoutOld(context, new LogoutHandler() {
            @Override
            public void onResultSuccess(String resultDesc, String resultData) {
                // Uses dismiss, not cancel, so the caller's OnCancelListener does not run after a
                // logout.
                centerDialog.dismiss();
                if (switchAccount) {
                    handler.switchAccount(resultDesc);
                } else {
                    handler.logout();
                }
            }

            @Override
            public void onResultFail(String resultDesc) {
                Toast.makeText(context, resultDesc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static boolean isEmpty(String value) {
        // Example: null, "" and "null" are empty, while " null" with a leading space is not.
        return TextUtils.isEmpty(value) || value.equals("null");
    }

    private void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextSize(15);
        line.setTextColor(Color.BLACK);
        line.setPadding(30, 10, 30, 10);
        layout.addView(line);
    }
}
