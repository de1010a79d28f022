/*
 * Web screen that reads the "title" and "url" extras written by startActivity. It shows the title
 * in the bar and loads the URL into an AgentWeb view placed inside web_layout. The back icon and
 * the system back key share onBackPressed.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;

/**
 * Shows a web page under a title bar. Back goes back in the page first, then closes the screen.
 */
public class WebActivity extends BaseActivity {

    /**
     * This is created in onCreate, and onBackPressed depends on it being set.
     */
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBarColor(Color.TRANSPARENT);

        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        // Routing the icon through onBackPressed makes it step back through page history exactly
        // like the system key.
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.web_layout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // back() is true when the page went back a step; only when there is no history left does
        // the activity close.
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    /**
     * The extra keys must match the ones onCreate reads; a missing extra arrives there as null.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
