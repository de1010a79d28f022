/*
 * Decides where the app goes after the splash screen. If no "agreement" value is stored, a
 * FirstAgreementDialog is shown first; accepting it initialises the Baidu map SDK and Umeng and
 * continues, and refusing it shows NoAgreementDialog. When an agreement value exists, the SDKs are
 * initialised right away. Either way, after 1500 ms a first run (no "first" value) stores "first"
 * and opens GuideActivity, and later runs open MainActivity. The delay is posted on mHandler so
 * onDestroy can cancel it.
 */
package net.evnezo.trip.modules.splash;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.agreement.FirstAgreementDialog;
import net.evnezo.trip.modules.agreement.NoAgreementDialog;
import net.evnezo.trip.modules.main.MainActivity;

public class SplashActivity extends BaseActivity {
    private FirstAgreementDialog mFirstAgreementDialog;
    /**
     * All delayed navigation goes through this Handler, so the single
     * removeCallbacksAndMessages(null) in onDestroy clears it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setStatusBarColor(R.color.transparent);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash within the delay cancels the move on.
        mHandler.removeCallbacksAndMessages(null);
    }


    //初始化百度地图与友盟
    public void initBaiduMap() {
        // Within this activity it runs only after the agreement was accepted or already stored, so
        // neither SDK starts before that.
        SDKInitializer.initialize(getApplicationContext());
        // Sets the map SDK to work in Baidu's BD09LL latitude/longitude coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
    }

    private void initView() {
        // An empty or missing "agreement" value means the dialog must be shown before anything
        // else starts.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("agreement"))) {
            mFirstAgreementDialog = new FirstAgreementDialog(this, R.style.NoBorderAlertDialog);

            mFirstAgreementDialog.setmListener(new FirstAgreementDialog.Listener() {
                @Override
                public void yes() {
                    initBaiduMap();
                    // "first" is written only inside the delayed runnable. If the splash is
                    // destroyed within the 1500 ms, the flag stays unset and the guide shows again
                    // on the next launch.
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("first"))) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                SPUtils.getInstance().put("first", "first");
                                GuideActivity.startActivity(SplashActivity.this);
                                finish();
                            }
                        }, 1500);
                    } else {
                        // Both outcomes of the login check below open MainActivity.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                //判断是否已登录
                                if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                                    //已经登录过
                                    MainActivity.startActivity(SplashActivity.this);
                                } else {
                                    //还没登录过
                                    MainActivity.startActivity(SplashActivity.this);
                                }
                                finish();
                            }
                        }, 1500);
                    }
                }

                @Override
                public void no() {
                    // Refusing leaves the splash on screen with no navigation scheduled.
                    new NoAgreementDialog(SplashActivity.this).show();
                }
            });

            // Nothing further happens until the user answers the dialog.
            mFirstAgreementDialog.show();
        } else {
            // The already-accepted path repeats the steps of yes() without showing a dialog.
            initBaiduMap();
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("first"))) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        SPUtils.getInstance().put("first", "first");
                        GuideActivity.startActivity(SplashActivity.this);
                        finish();
                    }
                }, 1500);
            } else {
                // Same 1500 ms move to MainActivity as the accepted-dialog path.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        //判断是否已登录
                        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                            //已经登录过
                            MainActivity.startActivity(SplashActivity.this);
                        } else {
                            //还没登录过
                            MainActivity.startActivity(SplashActivity.this);
                        }
                        finish();
                    }
                }, 1500);
            }
        }
    }
}
