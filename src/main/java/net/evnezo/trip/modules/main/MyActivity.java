/*
 * Shows the signed-in user's profile from the login response cached as JSON under the "user" key
 * in SPUtils. onCreate sets the layout and a transparent status bar, then initView wires the back
 * button and calls initInfo. initInfo parses the cache into a RespLoginModel and fills the
 * username, real-name and phone views. With nothing cached, the three text views keep whatever the
 * layout gives them.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;

public class MyActivity extends BaseActivity {

    private ImageView backIv;
    private TextView userNameTv;
    private TextView realNameTv;
    private TextView telephoneTv;
    private RespLoginModel respLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }


    private void initView() {
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initInfo();
    }


    private void initInfo() {
        String user = SPUtils.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            respLoginModel = GsonUtils.fromJson(user, RespLoginModel.class);
            // Views are looked up only when a cached login exists, so these fields stay null
            // otherwise.
            userNameTv = findViewById(R.id.user_name_tv);
            realNameTv = findViewById(R.id.real_name_tv);
            telephoneTv = findViewById(R.id.phone_tv);
            // Concatenating with "" turns any field type into a String, and a null field shows as
            // the text "null".
            userNameTv.setText(""+ respLoginModel.getData().getUsers().getUsername());
            realNameTv.setText(""+ respLoginModel.getData().getUsers().getRealName());
            telephoneTv.setText(""+ respLoginModel.getData().getUsers().getTelephone());
        }
    }



    /**
     * Opens this screen with no extras, because the profile comes entirely from the cache.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyActivity.class);
        context.startActivity(intent);
    }


}
