/*
 * A screen with a transparent status bar and a back icon that finishes it; the static
 * startActivity helper is the way in.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;

/**
 * 安全中心
 */
public class SCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc);
        setStatusBarColor(Color.TRANSPARENT);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the caller should pass an Activity context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SCActivity.class);
        context.startActivity(intent);
    }
}
