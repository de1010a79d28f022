/*
 * Collects an ID-card photo and a driving-licence photo from an image picker, uploads them one
 * after the other, then submits a driver-authentication request that carries the returned picture
 * URLs and a WeChat account. The logged-in user is parsed once from stored JSON in onCreate, and
 * its token goes with every request. Picks come back through onActivityResult, keyed by request
 * code, and fill two Uri lists that the submit button checks before it starts. The chain runs ID
 * upload, then licence upload, then authDriver, and each step starts the next only on code 200.
 * Every failure path shows a toast and hides the loading indicator that was shown at the start.
 */
package net.evnezo.trip.modules.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.master.permissionhelper.PermissionHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqAuthDriverModel;
import net.evnezo.trip.modules.model.RespAuthModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespUploadPicModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.net.UploadUtil;
import net.evnezo.trip.modules.utils.GifSizeFilter;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.utils.MyGlideEngine;

import okhttp3.MultipartBody;

public class DriverAuthActivity extends BaseActivity {
    private static final String TAG = DriverAuthActivity.class.getSimpleName();

    private ImageView backIv;
    private Button driverBt;
    private ImageView realnameIv;   //身份证图
    /**
     * Holds the first URL from the ID upload response and is read only by authDriver, so it is set
     * by the time the request is built.
     */
    private String realnameUrl;     //身份证url
    private ImageView driverIv;     //司机证圖
    private String driverUrl;       //司机图
    private EditText wxEt;

    /**
     * Authority passed to Matisse's CaptureStrategy so photos taken with the camera can be handed
     * back through a file provider.
     */
    private static final String FILE_PATH = "net.evnezo.trip.fileprovider";
    private PermissionHelper permissionHelper;
    /**
     * These double as Matisse request codes, and onActivityResult tells the two pickers apart by
     * them, so the values 1 and 2 must stay distinct.
     */
    private static int REAL_NAME_IMAGE_TYPE = 1;
    private static int DRIVER_IMAGE_TYPE = 2;

    /**
     * Parsed from the SharedPreferences key "user"; the token and user id for both requests are
     * read from it.
     */
    private RespLoginModel respLoginModel;
    /**
     * Each list holds only the Uris of the latest pick for its picture and is empty until a pick
     * succeeds, which uploadImages relies on for its check.
     */
    private List<Uri> realNameUri = new ArrayList<>();
    private List<Uri> driverUri = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_auth);
        // Parsed before initView, so the token is already available when any upload callback
        // fires.
        respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        initTitleView();
        initContentView();
    }

    private void initContentView() {
        driverBt = findViewById(R.id.driver_bt);
        realnameIv = findViewById(R.id.realname_iv);
        driverIv = findViewById(R.id.drivingLicense_iv);
        wxEt = findViewById(R.id.wx_et);


        //选择身份证
        realnameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument caps the picker at one image, which matches the later code
                // that uses only the first Uri and the first returned URL.
                openMatisse(REAL_NAME_IMAGE_TYPE, 1);
            }
        });

        //选择驾驶证
        driverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMatisse(DRIVER_IMAGE_TYPE, 1);
            }
        });

        //提交按钮
        driverBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Only the WeChat field and the two picks are checked before the upload chain starts.
        if (TextUtils.isEmpty(wxEt.getText().toString())) {
            showToast("微信号不能为空");
            return;
        }
        if (realNameUri.isEmpty() || driverUri.isEmpty()) {
            showToast("请选择身份证照片和驾驶证照片");
            return;
        }
        // The indicator stays up across both uploads and the submit, and whichever step ends the
        // chain hides it.
        showLoading();
        // UploadUtil turns the ID Uris into multipart parts and reports back through a callback,
        // so the network call is made only from onSucceed.
        UploadUtil.getImageBody(DriverAuthActivity.this, realNameUri, new UploadUtil.OnLisener() {
            @Override
            public void onSucceed(List<MultipartBody.Part> params) {
                Retrofit2Helper.getApiService()
                        .uploadDriverPic(respLoginModel.getData().getToken(), params)
                        .enqueue(new HttpCallback<RespUploadPicModel>() {
                            @Override
                            public void onResponseSucceed(RespUploadPicModel model) {
                                // A reply that arrives but has a code other than 200 counts as a
                                // failure, just like a network error.
                                if (model.getCode() == 200) {
                                    // Only the first URL in the response data is kept; one picked
                                    // image gives one part, so the first entry is expected to be
                                    // that picture.
                                    DriverAuthActivity.this.realnameUrl = model.getData().get(0);
                                    // Starting the licence upload only here keeps the uploads in
                                    // order, so authDriver never runs before realnameUrl is set.
                                    uploadDriver();
                                } else {
                                    showToast("上传失败");
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onFailed(String err) {
                                showToast("上传失败");
                                hideLoading();
                            }
                        });
            }

            @Override
            public void onFailed(String err) {
                showToast("上传失败");
                hideLoading();
            }
        });
    }

    /**
     * 上传司机证图片
     */
    private void uploadDriver() {
        // Same steps as the ID upload, with the licence Uris, sent to the same uploadDriverPic
        // endpoint.
        UploadUtil.getImageBody(DriverAuthActivity.this, driverUri, new UploadUtil.OnLisener() {
            @Override
            public void onSucceed(List<MultipartBody.Part> params) {
                Retrofit2Helper.getApiService()
                        .uploadDriverPic(respLoginModel.getData().getToken(), params)
                        .enqueue(new HttpCallback<RespUploadPicModel>() {
                            @Override
                            public void onResponseSucceed(RespUploadPicModel model) {
                                if (model.getCode() == 200) {
                                    DriverAuthActivity.this.driverUrl = model.getData().get(0);
                                    // Both URLs are set at this point, so the final request can be
                                    // built.
                                    authDriver();
                                } else {
                                    showToast("上传失败");
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onFailed(String err) {
                                showToast("上传失败");
                                hideLoading();
                            }
                        });

            }

            @Override
            public void onFailed(String err) {
                showToast("上传失败");
                hideLoading();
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
     * Builds a new helper on each call and keeps it in the field so onRequestPermissionsResult can
     * pass results to it. Camera and storage permissions are requested with code 100, and the
     * picker opens only from onPermissionGranted.
     */
    private void openMatisse(int requestCode, int maxSelectable) {
        permissionHelper = new PermissionHelper(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LogUtil.e(TAG, "onPermissionGranted() called");
                Matisse.from(DriverAuthActivity.this)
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
                // When permission is refused, a toast is shown and nothing else happens; the
                // earlier pick, if any, stays in its list.
                showToast("拒绝权限不能使用此功能哦！");
            }

            @Override
            public void onPermissionDeniedBySystem() {
                LogUtil.e(TAG, "onPermissionDeniedBySystem() called");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is null until openMatisse has run once, so permission results arriving before
        // that are not forwarded.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 提交司机认证
     */
    public void authDriver() {
        ReqAuthDriverModel model = new ReqAuthDriverModel();
        model.setUserId(respLoginModel.getData().getUsers().getId());
        List<String> authenticPictures = new ArrayList<>();
        authenticPictures.add(realnameUrl);
        List<String> drivingLicensePictures = new ArrayList<>();
        drivingLicensePictures.add(driverUrl);
        model.setAuthenticPicture(authenticPictures);
        model.setDrivingLicensePicture(drivingLicensePictures);
        model.setPaymentMethod("weixin");
        model.setPaymentAccount(wxEt.getText().toString());

        Retrofit2Helper.getApiService()
                .authDriver(respLoginModel.getData().getToken(), model)
                .enqueue(new HttpCallback<RespAuthModel>() {
                    @Override
                    public void onResponseSucceed(RespAuthModel model) {
                        if (model.getCode() == 200) {
                            showToast("司机认证提交成功");
                        } else {
                            // Appending "" turns a null message into the text "null" instead of
                            // passing null to showToast.
                            showToast(model.getMsg() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailed(String err) {
                        hideLoading();
                        showToast("司机认证提交失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves the earlier pick and its
        // preview unchanged.
        if (requestCode == REAL_NAME_IMAGE_TYPE && resultCode == RESULT_OK) {
            // The list is cleared before adding, so it holds only the new pick rather than adding
            // to the old one.
            realNameUri.clear();
            realNameUri.addAll(Matisse.obtainResult(data));

            // Previews the first Uri with 10-pixel rounded corners, and the placeholder shows both
            // while loading and if loading fails.
            RequestOptions option = RequestOptions.bitmapTransform(new RoundedCorners(10));
            Glide.with(this).load(realNameUri.get(0)).apply(option.placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_placeholder)).into(realnameIv);
        }

        if (requestCode == DRIVER_IMAGE_TYPE && resultCode == RESULT_OK) {
            driverUri.clear();
            driverUri.addAll(Matisse.obtainResult(data));
            RequestOptions option = RequestOptions.bitmapTransform(new RoundedCorners(10));
            Glide.with(this).load(driverUri.get(0)).apply(option.placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_placeholder)).into(driverIv);
        }
    }

    /**
     * Launcher that RealNameAuthActivity calls after a successful real-name submission.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DriverAuthActivity.class);
        context.startActivity(intent);
    }
}
