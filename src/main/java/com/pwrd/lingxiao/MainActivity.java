/*
 * Builds a status line and six buttons in code, then creates PandaSDK with a SwitchAccountHandler,
 * forwards onCreate and starts a login at once. Each button calls one PandaSDK method, and every
 * handler writes its outcome into the status TextView through report, which the tests read.
 * Lifecycle callbacks are forwarded: pause, stop, destroy and back are sent before super, and the
 * rest after it.
 */
package com.pwrd.lingxiao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.core.PandaSDK;

/** The game's part: it creates PandaSDK, forwards its lifecycle and offers a button per job. */
public class MainActivity extends Activity {
    /**
     * These fields are package-private; the tests in this package read pandaSDK and status
     * directly.
     */
    PandaSDK pandaSDK;
    TextView status;

    /**
     * One shared handler serves the login button, the automatic login in onCreate and the new
     * login after an account switch, so all three report the same way.
     */
    final LoginHandler loginHandler = new LoginHandler() {
        @Override
        public void onResultSuccess(String resultDesc, String userid) {
            report("登录成功：" + resultDesc + " " + userid);
        }

        @Override
        public void onResultFail(String resultDesc, String userid) {
            // The user id is left out of the failure text.
            report("登录失败：" + resultDesc);
        }
    };

    final SubscribeHandler subscribeHandler = new SubscribeHandler() {
        @Override
        public void onResult(OrderStatusCode resultCode, String resultDesc, String out_trade_no) {
            // The text begins with the enum name, for example 支付结果：SUCCESS, which the tests wait
            // for; a null resultCode would throw here.
            report("支付结果：" + resultCode.name() + " " + resultDesc + " " + out_trade_no);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        // The click listeners use pandaSDK, which is assigned later in onCreate; this works
        // because no click can arrive before onCreate returns.
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pandaSDK.CallLogin(MainActivity.this, loginHandler);
            }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trade number is "game" plus the current milliseconds, so each tap gets a new
                // one, such as game1234567; the order is one item at 6.0f.
                pandaSDK.CallPayItem(MainActivity.this, "game" + System.currentTimeMillis(), "元宝礼包", "60元宝", 1, 6.0f, subscribeHandler);
            }
        });
        addButton(layout, "用户中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pandaSDK.CallShowCenter(MainActivity.this);
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pandaSDK.CallLogout(MainActivity.this);
            }
        });
        addButton(layout, "上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation and level-up times are both set to the current whole seconds since the
                // epoch, and the name alteration count is 0.
                long now = System.currentTimeMillis() / 1000;
                pandaSDK.SubmitGameRoleData("1001", "灵霄剑客", "10", "1", "一区", now, now, 0, new SubmitGameRoleDataHandler() {
                    @Override
                    public void onResultSuccess() {
                        report("角色上报成功");
                    }

                    @Override
                    public void onResultFail() {
                        report("角色上报失败");
                    }
                });
            }
        });
        addButton(layout, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pandaSDK.CallExitGame(MainActivity.this, new ExitHandler() {
                    @Override
                    public void success() {
                        report("退出游戏");
                        // finish runs only in success, so a declined exit leaves the Activity
                        // open.
                        finish();
                    }

                    @Override
                    public void fail() {
                        report("取消退出");
                    }
                });
            }
        });
        setContentView(layout);

        // On an account switch the handler reports the switch and starts a new login at once; on
        // logout it only reports.
        pandaSDK = new PandaSDK(this, new SwitchAccountHandler() {
            @Override
            public void switchAccount(String resultDesc) {
                report("切换账号：" + resultDesc);
                pandaSDK.CallLogin(MainActivity.this, loginHandler);
            }

            @Override
            public void logout() {
                report("已退出登录");
            }
        });
        // onCreate is forwarded before the first CallLogin, so the login flow starts right after
        // the SDK's own creation step.
        pandaSDK.onCreate(this);
        pandaSDK.CallLogin(this, loginHandler);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * The text is replaced, not appended, so only the latest outcome shows; GameCallsTest clears
     * it with report("").
     */
    void report(String text) {
        status.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pandaSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pandaSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pandaSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // CenterTest relies on this forwarding: the floating button is hidden after pause and
        // shown again after resume.
        pandaSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        pandaSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pandaSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pandaSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pandaSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        pandaSDK.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pandaSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pandaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
