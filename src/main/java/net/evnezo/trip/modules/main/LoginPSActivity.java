/*
 * Password login screen, and also the router between login modes. checkPS reads the saved "user"
 * JSON: it opens this screen when no user is saved or the saved user has a password, and opens
 * SetPSActivity otherwise. The login button calls getData, which posts the username and password.
 * A 200 response is stored under "user", posted on EventBus, starts OrderService and closes the
 * screen, which is the same ending as SMS login. The other buttons open the password reset screen
 * and SMS login.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginPSActivity extends BaseActivity {

    private static final String TAG = LoginPSActivity.class.getSimpleName();
    private EditText editUsername, editPassword;
    private Button btnLogin, tvForgotPassword, switchButton;

    private RespLoginModel respLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ps);

        editUsername = findViewById(R.id.edit_username);
        editPassword = findViewById(R.id.edit_password);
        btnLogin = findViewById(R.id.btn_login);
        tvForgotPassword = findViewById(R.id.buttonForgotPassword);

        switchButton = findViewById(R.id.buttonSwitchToSmsLogin);
        // The listener set further down replaces this one, because a View keeps a single click
        // listener; taps on this button therefore open SMS login.
        switchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginPSActivity.this, "切换按钮被点击了", Toast.LENGTH_SHORT).show();
            }
        });

        // 登录按钮点击事件
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever has been typed; any problem comes back as the server's message in
                // a toast.
                getData();
            }
        });

        // 忘记密码按钮点击事件
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理忘记密码的逻辑
                ChangePasswordActivity.startActivity(LoginPSActivity.this);
            }
        });

        // 切换到短信登录的逻辑
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理切换到短信登录的逻辑
                LoginActivity.startActivity(LoginPSActivity.this);
            }
        });

    }

    public static void checkPS(Context context) {
        // Reads the JSON that a successful login stored under "user"; an empty result means no
        // user is saved.
        String userJson = SPUtils.getInstance().getString("user");

        if (TextUtils.isEmpty(userJson)) {
            LoginPSActivity.startActivity(context);
        } else {
            // Parses the saved login model and branches on its hasPassword flag: true opens
            // password login, false shows a toast and opens the set-password screen.
            if (GsonUtils.fromJson(userJson, RespLoginModel.class).getData().getHasPassword()) {
                LoginPSActivity.startActivity(context);
            } else {
                ToastUtils.showLong("你没有设置密码");
                SetPSActivity.startActivity(context);
            }
        }
    }

    /**
     * 使用密码登录的网络请求
     */
    private void getData() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // The field contents are put in as typed, with no trimming and no checks.
        map.put("username", editUsername.getText());
        map.put("password", editPassword.getText());
        Retrofit2Helper.getApiService().loginIntoByPassword(map).enqueue(new HttpCallback<RespLoginModel>() {
            @Override
            public void onResponseSucceed(RespLoginModel model) {
                hideLoading();
                // Only code 200 counts as success; otherwise the server's msg is shown and the
                // screen stays open.
                if (model.getCode() == 200) {
                    respLoginModel = model;
                    LogUtil.e(TAG, respLoginModel.toString());

                    // Stores under the same "user" key that checkPS reads, so the next check sees
                    // this user.
                    SPUtils.getInstance().put("user", GsonUtils.toJson(respLoginModel));

                    EventBus.getDefault().post(respLoginModel);

                    //启动订单服务：
                    Intent intent = new Intent(BMapManager.getContext(), OrderService.class);
                    // The same post-login steps as SMS login: save, post on EventBus, start
                    // OrderService, then close.
                    startService(intent);

                    finish();
                } else {
                    showToast(model.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Opens this screen exactly as startActivity does, without looking at any saved user.
     */
    public static void checkLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginPSActivity.class);
        context.startActivity(intent);

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginPSActivity.class);
        context.startActivity(intent);
    }

}
