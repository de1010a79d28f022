/*
 * Shows a real-name form (name, ID number, age, sex and address parts), checks that each text
 * field is filled, and posts it with the stored login token. A radio-group listener keeps the sex
 * field current, and the submit reads that field. On code 200 the stored user JSON is rewritten
 * with authentication set to 1, this screen closes and DriverAuthActivity opens. A
 * permission-gated image picker helper like the driver screen's is also defined.
 */
package net.evnezo.trip.modules.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.master.permissionhelper.PermissionHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqAuthRealNameModel;
import net.evnezo.trip.modules.model.RespAuthModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.GifSizeFilter;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.utils.MyGlideEngine;

public class RealNameAuthActivity extends BaseActivity {

    private static final String TAG = RealNameAuthActivity.class.getSimpleName();
    private Button authBt;
    private ImageView backIv;
    private EditText realnameEt;
    private EditText idEt;
    private EditText ageEt;
    private EditText provinceEt;
    private EditText cityEt;
    private EditText countryEt;
    private EditText streetEt;
    private EditText addressEt;
    private RadioGroup radioGroup;

    private static final String FILE_PATH = "net.evnezo.trip.fileprovider";
    private PermissionHelper permissionHelper;

    /**
     * Holds 0 when radioBt0 is checked and 1 otherwise. It starts at 0, so submitting without
     * touching the group sends 0.
     */
    private int sex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        initTitleView();
        initAuthInfo();
    }

    private void initAuthInfo() {

        authBt = findViewById(R.id.auth_bt);
        realnameEt = findViewById(R.id.realname_et);
        idEt = findViewById(R.id.id_et);
        ageEt = findViewById(R.id.age_et);
        provinceEt = findViewById(R.id.province_et);
        cityEt = findViewById(R.id.city_et);
        countryEt = findViewById(R.id.country_et);
        streetEt = findViewById(R.id.street_et);
        addressEt = findViewById(R.id.addr_et);
        radioGroup = findViewById(R.id.radioGroup);

        authBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authRealName();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than radioBt0 gives 1, including -1, which RadioGroup reports when
                // the selection is cleared.
                if (checkedId == R.id.radioBt0) {
                    sex = 0;
                } else {
                    sex = 1;
                }
            }
        });
    }


    private void initTitleView() {
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Requests camera and storage permissions with code 100 and, once all are granted, opens the
     * Matisse picker with the given request code and selection limit.
     */
    private void openMatisse(int requestCode, int maxSelectable) {
        permissionHelper = new PermissionHelper(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LogUtil.e(TAG, "onPermissionGranted() called");
                Matisse.from(RealNameAuthActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, FILE_PATH))
                        .maxSelectable(maxSelectable)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .forResult(requestCode);
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                LogUtil.e(TAG, "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
            }

            @Override
            public void onPermissionDenied() {
                LogUtil.e(TAG, "onPermissionDenied() called");
                showToast("拒绝权限不能使用此功能哦！");
            }

            @Override
            public void onPermissionDeniedBySystem() {
                LogUtil.e(TAG, "onPermissionDeniedBySystem() called");
            }
        });
    }

    /**
     * Checks the fields in form order and stops at the first empty one with its own toast.
     * TextUtils.isEmpty only checks length, so text made only of spaces passes.
     */
    public void authRealName() {
        if (TextUtils.isEmpty(realnameEt.getText().toString())) {
            showToast("真实姓名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(idEt.getText().toString())) {
            showToast("身份证号码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(ageEt.getText().toString())) {
            showToast("年龄不能为空！");
            return;
        }
        if (TextUtils.isEmpty(provinceEt.getText().toString())) {
            showToast("省份不能为空！");
            return;
        }
        if (TextUtils.isEmpty(cityEt.getText().toString())) {
            showToast("城市不能为空！");
            return;
        }
        if (TextUtils.isEmpty(countryEt.getText().toString())) {
            showToast("区/县不能为空！");
            return;
        }
        if (TextUtils.isEmpty(streetEt.getText().toString())) {
            showToast("街道地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(addressEt.getText().toString())) {
            showToast("详细地址不能为空");
            return;
        }

        // The stored user is parsed again on each submit instead of being kept in a field. The id
        // and token come from it.
        RespLoginModel model = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        ReqAuthRealNameModel reqModel = new ReqAuthRealNameModel();
        reqModel.setUserId(model.getData().getUsers().getId());
        reqModel.setRealName(realnameEt.getText().toString());
        reqModel.setSex(sex);
        // The age text becomes an int here, for example "30" gives 30.
        reqModel.setAge(Integer.parseInt(ageEt.getText().toString()));
        reqModel.setIdNumber(idEt.getText().toString());
        reqModel.setProvince(provinceEt.getText().toString());
        reqModel.setCity(cityEt.getText().toString());
        // The district/county field's text is sent as county.
        reqModel.setCounty(countryEt.getText().toString());
        reqModel.setStreet(streetEt.getText().toString());
        reqModel.setAddress(addressEt.getText().toString());
        // Profession is always sent as an empty string; the form has no field for it.
        reqModel.setProfession("");

        showLoading();
        Retrofit2Helper.getApiService().authRealName(model.getData().getToken(), reqModel)
                .enqueue(new HttpCallback<RespAuthModel>() {
                    @Override
                    public void onResponseSucceed(RespAuthModel model) {
                        // The indicator is hidden before branching, so both outcomes clear it.
                        hideLoading();
                        if (model.getCode() == 200) {
                            showToast("实名认证提交成功");
                            // Re-reads the stored user, sets authentication to 1 and writes it
                            // back under "user", so later readers of that key see the new state
                            // without logging in again.
                            RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
                            loginModel.getData().getUsers().setAuthentication(1);
                            SPUtils.getInstance().put("user", GsonUtils.toJson(loginModel));
                            // Finishing before the launch means this form is no longer on the back
                            // stack, so pressing back on the driver screen does not return here.
                            finish();
                            DriverAuthActivity.startActivity(RealNameAuthActivity.this);
                        } else {
                            showToast("实名认证提交失败");
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        hideLoading();
                        showToast("实名认证提交失败");
                    }
                });
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RealNameAuthActivity.class);
        context.startActivity(intent);
    }
}
