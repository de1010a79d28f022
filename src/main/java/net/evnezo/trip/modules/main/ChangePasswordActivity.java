/*
 * Password reset screen: the user enters a phone number, requests an SMS code and types the new
 * password twice. The code button works as it does on the SMS login screen: it validates the
 * phone, calls getCode and runs a 60-second countdown thread that relabels the button on the main
 * thread and unlocks it through isClick. Submitting reads the trimmed fields into phoneNum,
 * newPassword and confirmPassword. checkText then validates them and calls changePassword, which
 * calls getData to send username, password and smsCode. On a 200 response the password login
 * screen opens and this one closes.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

public class ChangePasswordActivity extends BaseActivity {

    private EditText editTextNewPassword, editTextConfirmPassword;
    private Button buttonSubmit;
    private String correctOldPassword = "123456";  // 假设正确的旧密码是 123456

    private EditText codeEt;                                    //验证码
    private TextView codeTv;                                    //验证码操作
    private EditText phoneNumEt;                                   //手机号
    /**
     * Unlocked only when the countdown reaches zero, so taps during the 60 seconds show a toast.
     */
    private boolean isClick = true;                             //防止多点标记
    private final int TIME = 60;                                //变量记录倒计时变量
    /**
     * Countdown ticks elapsed; the worker thread increments it and the main-thread runnable resets
     * it to 0 at the end.
     */
    private int timeout = 0;                                    //超时时间
    /**
     * Data string from the code request response; it is null until a request succeeds.
     */
    private String md5SmsString;                           //获取的响应
    private RespLoginModel respLoginModel;

    /**
     * Trimmed inputs taken by validatePassword; checkText and getData read these fields rather
     * than the text boxes.
     */
    private String phoneNum, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        codeEt = findViewById(R.id.v_code_et);
        phoneNumEt = findViewById(R.id.phoneNum);

        editTextNewPassword = findViewById(R.id.editTextNewPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        codeTv = findViewById(R.id.v_code_tv);
        buttonSubmit = findViewById(R.id.buttonSubmit);

        // Submitting runs validatePassword, then checkText, changePassword and getData, and each
        // step passes on only if the one before succeeds.
        buttonSubmit.setOnClickListener(v -> validatePassword());

        codeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the button is locked, the tap gets a toast; otherwise the phone is validated
                // before anything is sent.
                if(isClick){
                    if(TextUtils.isEmpty(phoneNumEt.getText())){
                        showToast("手机号码不能为空");
                        return;
                    }
                    if(!RegexUtils.isMobileExact(phoneNumEt.getText())){
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    // Locks the button before the request, so taps during the countdown reach the
                    // else branch.
                    isClick = false;

                    getCode();

                    new Thread(){
                        @Override
                        public void run() {
                            // At most 60 one-second passes, and the loop ends early once the
                            // activity is destroyed.
                            for(int i=0;i<TIME && !isDestroyed();i++){
                                timeout+=1;
                                //因为这里是子线程 不能操作UI,但是可以做sleep 所以exchangeUI,在UI线程中做操作
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For example, the first pass leaves timeout at 1 and
                                        // shows 获取中59; the sixtieth leaves it at 60, giving 0,
                                        // which restores the label and background and reopens the
                                        // gate.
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
                                    // the stack trace.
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
    }

    private void validatePassword() {
        // Trimming makes input of only spaces count as empty in checkText; for example "  "
        // becomes "" and triggers the empty-field toast.
        phoneNum = phoneNumEt.getText().toString().trim();
        newPassword = editTextNewPassword.getText().toString().trim();
        confirmPassword = editTextConfirmPassword.getText().toString().trim();

        checkText();
    }

    private boolean checkText() {
        // Checks run in order: phone, then both password fields, then equality. The first failure
        // shows a toast and returns false before any request is sent.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("用户名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(confirmPassword)) {
            showToast("密码信息不能为空");
            return false;
        }

        // The comparison is exact and case-sensitive on the trimmed text, so "Abc1" and "abc1" do
        // not match.
        if(newPassword.equals(confirmPassword)){
            changePassword();
            return true;
        }else{
            showToast("新密码与确认密码不一致") ;
            return false;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        Map<String,Object> map = new HashMap<>();
        // Sends the phone field's current text as the username; the click handler has validated it
        // before calling this.
        map.put("username",phoneNumEt.getText());
        Retrofit2Helper.getApiService().getSMSCode(map).enqueue(new HttpCallback<RespSMSCodeModel>() {
            @Override
            public void onResponseSucceed(RespSMSCodeModel model) {
                if(model.getCode() == 200){
                    // Keeps the response's data string; a non-200 code shows a toast and leaves
                    // the field unchanged.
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

    private void changePassword()
    {
        getData();
    }

    private void getData() {
        showLoading();
        Map<String,Object> map = new HashMap<>();
        // username and password come from the values read by validatePassword; the SMS code is
        // read from its field at send time.
        map.put("username",phoneNum);
        map.put("password",newPassword);
        map.put("smsCode",codeEt.getText());
        Retrofit2Helper.getApiService().updatePassword(map).enqueue(new HttpCallback<RespLoginModel>() {
            @Override
            public void onResponseSucceed(RespLoginModel model) {
                hideLoading();
                // On success the user goes to password login to sign in with the new password;
                // otherwise the server's message is shown and the screen stays open.
                if (model.getCode() == 200) {
                    LoginPSActivity.startActivity(ChangePasswordActivity.this);
                    finish();
                } else {
                    showToast(model.getMsg());
                }
            }
            @Override
            public void onFailed(String msg) {
                hideLoading();
                // Transport failures show the message passed in by HttpCallback.
                showToast(msg);
            }
        });
    }

    /**
     * Opens this screen with an explicit intent from the caller's context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }
}
