/*
 * Screen opened through startActivity with a title and a URL as extras. It reads both, shows the
 * title in the header bar and closes when the back image is tapped.
 */
package net.evnezo.trip.modules.agreement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;

public class PdfActivity extends BaseActivity {
    private ImageView backIv;
    private TextView titleTv;
    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setStatusBarColor(Color.TRANSPARENT);
        initView();

    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        Intent intent = getIntent();
        // Without an intent the header keeps its layout text and both fields stay null.
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
            // Appending an empty string turns a missing title into the text "null" instead of
            // failing.
            titleTv.setText(mTitle + "");

        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * The extra keys written here must match those read in initView.
     */
    public static void startActivity(Context context, String mTitle, String mUrl) {
        Intent intent = new Intent();
        intent.putExtra("title", mTitle);
        intent.putExtra("url", mUrl);
        intent.setClass(context, PdfActivity.class);
        context.startActivity(intent);
    }

}
