/*
 * Lets a signed-in user set a login password. onCreate binds the views, locks the username field
 * and calls initData, which fills the field from the cached login or unlocks it when nothing is
 * cached. The button runs setPassword, which requires a non-empty password that passes
 * PSUtil.isPasswordValid before getData sends the username and password with the cached token. A
 * code-200 reply replaces the cached login with the response, opens MainActivity and closes this
 * screen. Other codes show the server message, and failures show the error text.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.PSUtil;

public class SetPSActivity extends BaseActivity {

    private EditText editUsername;
    private EditText editPassword;
    private Button btnLogin;

    private RespLoginModel respLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_ps);

        editUsername = findViewById(R.id.edit_username);
        // Disabled first so a cached username can't be edited; initData enables it again only when
        // no login is cached.
        editUsername.setEnabled(false);
        editPassword = findViewById(R.id.edit_password);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });
        initData();
    }

    private void initData(){
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            // The cached login is parsed here and parsed again in getData, which reads the token
            // from its own fresh copy.
            respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
            editUsername.setText(respLoginModel.getData().getUsers().getUsername());
        } else {
            editUsername.setEnabled(true);
        }
    }

    private void setPassword() {
        // TextUtils.isEmpty takes any CharSequence, so the Editable is checked without calling
        // toString.
        if (TextUtils.isEmpty(editPassword.getText())) {
            showToast("密码不能为空");
        } else if (!PSUtil.isPasswordValid(editPassword.getText().toString())) {
            showToast("密码不能少于8位，必须有大小写，特殊字符");
        } else {
            getData();
        }
    }

    /**
     * Does the same as startActivity: opens this screen with no extras.
     */
    public static void checkLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SetPSActivity.class);
        context.startActivity(intent);
    }

    private void getData() {
        String userInfo = SPUtils.getInstance().getString("user");
        // Even when initData unlocked the username field, the request needs the cached token, so
        // without a login the flow stops here with a toast.
        if (TextUtils.isEmpty(userInfo)) {
            showToast("非登录状态不能设置密码");
            return;
        }
        respLoginModel = GsonUtils.fromJson(userInfo, RespLoginModel.class);
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("username", editUsername.getText());
        map.put("password", editPassword.getText());
        Retrofit2Helper
                .getApiService()
                .setPassword(respLoginModel.getData().getToken(),map)
                .enqueue(new HttpCallback<RespLoginModel>() {
                    @Override
                    public void onResponseSucceed(RespLoginModel respLoginModel) {
                        hideLoading();
                        if (respLoginModel.getCode() == 200) {
                            // The response replaces the stored login, so later reads of the "user"
                            // key get the data and token returned by this call.
                            SPUtils.getInstance().put("user", GsonUtils.toJson(respLoginModel));
                            // MainActivity is started first, and this screen is finished right
                            // after.
                            MainActivity.startActivity(SetPSActivity.this);
                            finish();
                        } else {
                            showToast(respLoginModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SetPSActivity.class);
        context.startActivity(intent);
    }


}
