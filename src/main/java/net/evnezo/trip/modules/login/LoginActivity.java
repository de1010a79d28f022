/*
 * SMS-code login screen: the user ticks the agreement, enters a valid mobile number, requests a
 * code and then logs in. Requesting a code calls getCode, which keeps the string the server
 * returns in md5SmsString. It also starts a 60-second countdown thread that relabels the code
 * button on the main thread and unlocks it again through isClick. login sends the phone, the typed
 * code and that kept string. On success it saves the user JSON under the "user" key, posts the
 * model on EventBus, starts OrderService and closes. A switch button leads to password login
 * through LoginPSActivity.checkPS.
 */
package net.evnezo.trip.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.LoginPSActivity;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespRegistModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.widget.AgreementView;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private AgreementView agreementView;                        //协议
    private ImageView backIv;                                   //返回键
    private TextView titleTv;                                   //标题
    private EditText phoneEt;                                   //手机号
    private EditText codeEt;                                    //验证码
    private TextView codeTv;                                    //验证码操作
    private Button loginBt;                                     //登录按钮

    /**
     * Gate for the code button: it is set false when a request starts and set back to true only
     * when the countdown reaches zero, so a second tap within the countdown gets a toast instead.
     */
    private boolean isClick = true;                             //防止多点标记
    /**
     * Countdown length in one-second ticks, so the code button stays locked for about 60 seconds.
     */
    private final int TIME = 60;                                //变量记录倒计时变量
    /**
     * Ticks elapsed in the current countdown; the worker thread increments it, and the main-thread
     * runnable reads it and resets it to 0 when the count ends.
     */
    private int timeout = 0;                                    //超时时间
    /**
     * Value returned by the code request and sent back as md5SmsCode on login; it stays an empty
     * string if no code request has succeeded.
     */
    private String md5SmsString = "";                           //获取的响应

    /**
     * Last successful login response, kept after it is saved and posted.
     */
    private RespLoginModel respLoginModel;                      //获取到的用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(LoginActivity.this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        agreementView = findViewById(R.id.agreementView);
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.v_code_et);
        codeTv = findViewById(R.id.v_code_tv);
        loginBt = findViewById(R.id.login_button);
        // bindEvent has to run after the lookups above, because its listeners use these views.
        bindEvent();
        initSwitchView();
    }

    /**
     * 初始化切换视图
     */
    private void initSwitchView() {
        // Leaves for password login: checkPS picks the password screen or the set-password screen
        // from the saved user, and finish removes this screen from the back stack.
        switchBt = findViewById(R.id.buttonSwitchToPSLogin);

        switchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPSActivity.checkPS(LoginActivity.this);
                finish();
            }
        });
    }

    /**
     * 初始化按钮事件
     */
    private void bindEvent() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement check comes first, so nothing is validated or locked until the box
                // is ticked.
                if(!agreementView.ismIsChecked()){
                    showToast("请同意协议");
                    return;
                }
                if(isClick){
                    if(TextUtils.isEmpty(phoneEt.getText())){
                        showToast("手机号码不能为空");
                        return;
                    }
                    if(!RegexUtils.isMobileExact(phoneEt.getText())){
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    // Locks the button before the request and the countdown start, so repeated
                    // taps during the 60 seconds reach the else branch.
                    isClick = false;
                    // The code request is asynchronous, and the countdown starts at once whether
                    // or not it succeeds.
                    getCode();
                    new Thread(){
                        @Override
                        public void run() {
                            // Runs at most 60 one-second passes and stops early once the activity
                            // is destroyed, so no more UI updates are posted after that.
                            for(int i=0;i<TIME && !isDestroyed();i++){
                                timeout+=1;
                                //因为这里是子线程 不能操作UI,但是可以做sleep 所以exchangeUI,在UI线程中做操作
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Seconds left. On the first pass timeout is 1, which
                                        // gives 59 and the label 获取中59. On the sixtieth pass
                                        // timeout is 60, which gives 0 and restores the blue
                                        // background, the original text and the isClick gate.
                                        int time_i = TIME-timeout;
                                        codeTv.setBackground(
                                                getResources().getDrawable(time_i==0?R.drawable.ic_bg_code_shape_blue:R.drawable.ic_bg_code_shape_grey));
                                        if(time_i==0){
                                            codeTv.setText("获取验证码");
                                            timeout = 0;
                                            isClick = true;
                                        }else{
                                            codeTv.setText(String.format("获取中%d",time_i));
                                        }
                                    }
                                });
                                try{
                                    // Spaces the ticks one second apart; an interrupt only prints
                                    // the stack trace and moves on to the next pass.
                                    Thread.sleep(1000);
                                }catch (InterruptedException ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }else{
                    showToast("请不要重复获取验证码");
                }
            }
        });
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is refused with a toast until the agreement box is ticked.
                if(agreementView.ismIsChecked()){
                    login();
                }else{
                    showToast("请同意协议");
                }
            }
        });
    }

    /**
     * 注册
     */
    private void regist() {
        // Registers with the phone and the typed code only, without md5SmsCode. The same three
        // checks as login run first, and a 200 response is saved under the same "user" key that a
        // login uses.
        if(TextUtils.isEmpty(phoneEt.getText())){
            showToast("手机号码不能为空");
            return;
        }
        if(!RegexUtils.isMobileExact(phoneEt.getText())){
            showToast("请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(codeEt.getText())){
            showToast("验证码不能为空");
            return;
        }
        String phone = phoneEt.getText().toString();
        String smsCode = codeEt.getText().toString();
        showLoading();
        Map<String,Object> map = new HashMap<>();
        map.put("username",phone);
        map.put("smsCode",smsCode);
        showLoading();
        Retrofit2Helper.getApiService().regist(map).enqueue(new HttpCallback<RespRegistModel>() {
            @Override
            public void onResponseSucceed(RespRegistModel model) {
                hideLoading();
                // Only code 200 counts as success; any other code, or a transport failure, ends in
                // the same toast.
                if(model.getCode() == 200){
                    LogUtil.e(TAG,model.toString());
                    SPUtils.getInstance().put("user",GsonUtils.toJson(model));
                    finish();
                }else{
                    showToast("登录失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast("登录失败");
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Checks run in order: empty phone, phone not matching the exact mobile pattern, empty
        // code. The first failure shows a toast and stops before any request is sent.
        if(TextUtils.isEmpty(phoneEt.getText())){
            showToast("手机号码不能为空");
            return;
        }
        if(!RegexUtils.isMobileExact(phoneEt.getText())){
            showToast("请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(codeEt.getText())){
            showToast("验证码不能为空");
            return;
        }
        String phone = phoneEt.getText().toString();
        String smsCode = codeEt.getText().toString();
        showLoading();
        Map<String,Object> map = new HashMap<>();
        map.put("username",phone);
        map.put("smsCode",smsCode);
        // md5SmsCode carries the string kept by getCode; if no code was fetched, it is sent as an
        // empty string.
        map.put("md5SmsCode",md5SmsString);
        showLoading();
        Retrofit2Helper.getApiService().login(map).enqueue(new HttpCallback<RespLoginModel>() {
            @Override
            public void onResponseSucceed(RespLoginModel model) {
                hideLoading();
                // Success needs code 200; the loading dialog is hidden before the branch, so it
                // closes on every path.
                if(model.getCode() == 200){
                    respLoginModel = model;
                    LogUtil.e(TAG,respLoginModel.toString());
                    // Saved as JSON under "user"; LoginPSActivity.checkPS later reads this key to
                    // decide whether the user has a password.
                    SPUtils.getInstance().put("user",GsonUtils.toJson(respLoginModel));

                    // 发送通知
                    EventBus.getDefault().post(respLoginModel);

                    //启动订单服务：
                    Intent intent = new Intent(BMapManager.getContext(), OrderService.class);
                    // Starts OrderService only after the user is stored and announced; the intent
                    // is built from the map SDK's context.
                    startService(intent);

                    finish();
                }else{
                    showToast("登录失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast("登录失败");
            }
        });
    }

    private Button switchBt;

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends only the phone number, which the click handler has already validated before
        // calling this.
        String phone = phoneEt.getText().toString();
        Map<String,Object> map = new HashMap<>();
        map.put("username",phone);
        Retrofit2Helper.getApiService().getSMSCode(map).enqueue(new HttpCallback<RespSMSCodeModel>() {
            @Override
            public void onResponseSucceed(RespSMSCodeModel model) {
                if(model.getCode() == 200){
                    // Keeps the server's data string for the later login request; a non-200 code
                    // leaves the earlier value in place.
                    md5SmsString = model.getData();
                    showToast("获取验证码成功");
                }else{
                    showToast("获取验证码失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                showToast("获取验证码失败");
            }
        });
    }

    /**
     * Opens this screen with an explicit intent from the caller's context.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,LoginActivity.class);
        context.startActivity(intent);
    }

}
