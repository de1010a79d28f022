/*
 * Trip rating screen. startActivity passes a driver id and an order id, and onCreate binds the
 * views with ButterKnife, then asks the server for the driver's and vehicle's details to fill the
 * header. Pressing submit joins the texts of the checked tag boxes, takes the trimmed comment and
 * the rating bar value, and posts them with the stored token for the order. The no-argument
 * onViewClicked opens the complaint form for the same order.
 */
package net.evnezo.trip.modules.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqSubmitcomment;
import net.evnezo.trip.modules.model.RespCarInformation;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSubmitComment;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

public class FeedbackActivity extends BaseActivity {
    private String option;
    private String comment;

    /**
     * Views left non-private so the ButterKnife binding can assign them. feedbackRatingbarGetScore
     * shows the driver's grade, while feedbackRatingbarSetScore holds the user's rating.
     */
    ImageView feedbackImgIcon;
    TextView feedbackTvDrivername;
    TextView feedbackTvCarmodel;
    TextView feedbackTvLicenseplate;
    TextView feedbackTvFraction;
    RatingBar feedbackRatingbarGetScore;
    CheckBox feedbackTvCommentOne;
    CheckBox feedbackTvCommentTwo;
    CheckBox feedbackTvCommentThree;
    EditText feedbackEtComment;
    TextView feedbackTvCommit;
    ImageView feedbackImgBack;
    RatingBar feedbackRatingbarSetScore;
    CheckBox feedbackTvCommentFour;
    TextView feedbackTvComplaint;
    private String driverid;
    private String orderid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        ButterKnife.bind(this);
        Intent intent = getIntent();
        driverid = intent.getStringExtra("driverid");
        orderid = intent.getStringExtra("orderid");
        // Called after bind because the response writes into the bound views.
        showCarInformation(driverid);

    }


    public static void startActivity(Context context, String driverid, String orderid) {
        Intent intent = new Intent();
        intent.putExtra("driverid", driverid);
        intent.putExtra("orderid", orderid);
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feedback_img_back:
                finish();
                break;
            case R.id.feedback_tv_commit:
                // Reset on every press so earlier selections are not carried over. Each checked
                // box adds its text plus a comma: with boxes one and three checked and labelled A
                // and C, option becomes "A,C,", and with none checked it stays empty.
                option = "";
                if (feedbackTvCommentOne.isChecked()) {
                    option = option + feedbackTvCommentOne.getText().toString() + ",";
                }
                if (feedbackTvCommentTwo.isChecked()) {
                    option = option + feedbackTvCommentTwo.getText().toString() + ",";
                }
                if (feedbackTvCommentThree.isChecked()) {
                    option = option + feedbackTvCommentThree.getText().toString() + ",";
                }
                if (feedbackTvCommentFour.isChecked()) {
                    option = option + feedbackTvCommentFour.getText().toString() + ",";
                }




                // The comment may be empty, because unlike the complaint form nothing here checks
                // it before sending.
                comment = feedbackEtComment.getText().toString().trim();
                float score = feedbackRatingbarSetScore.getRating();
                commit(comment, option, score);
                break;

        }

    }

    //投诉跳转
    public void onViewClicked() {
        // Passes only the order id, since the complaint form reads the token itself.
        ComplaintActivity.startSelf(FeedbackActivity.this,orderid);

    }

    /**
     * Reads the token from the stored user JSON and sends the driver id as the only query entry.
     */
    private void showCarInformation(String driverId) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);
        Retrofit2Helper.getApiService().getOrderCarInformation(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespCarInformation>() {
            @Override
            public void onResponseSucceed(RespCarInformation respCarInformation) {
                // Any code other than 200, and any network failure, leave the header with its
                // layout values.
                if (respCarInformation.getCode() == 200) {
                    feedbackTvCarmodel.setText("" + respCarInformation.getData().getVehicleInfo().getVehicleModel());
                    feedbackTvLicenseplate.setText("" + respCarInformation.getData().getVehicleInfo().getLicensePlateNumber());
                    //显示司机
                    String realName = respCarInformation.getData().getDriverInfo().getRealName();
                    String drivername = realName;
                    // Only the first character of the name is shown before a fixed suffix, and an
                    // empty name leaves just the suffix.
                    if (!realName.equals("")) {
                        drivername = realName.substring(0, 1);
                    }
                    feedbackTvDrivername.setText(drivername + "师傅");
                    int grade = respCarInformation.getData().getDriverInfo().getGrade();
                    // A grade of 0 skips both the rating bar and the score text, so they keep
                    // their layout values.
                    if (grade != 0) {

                        feedbackRatingbarGetScore.setRating(respCarInformation.getData().getDriverInfo().getGrade());
                        feedbackTvFraction.setText("" + respCarInformation.getData().getDriverInfo().getGrade());

                    }
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    private void commit(String comment, String options, float score) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubmitcomment reqSubmitcomment = new ReqSubmitcomment();
        reqSubmitcomment.setOrderId(orderid);
        reqSubmitcomment.setRemark(comment);
        reqSubmitcomment.setUserComment(options);
        // The cast drops the fraction, so a rating of 4.5 is sent as 4.
        reqSubmitcomment.setGradeDriver((int) score);
        Retrofit2Helper.getApiService().getsumbitCommentUsers(respLoginModel.getData().getToken(), reqSubmitcomment).enqueue(new HttpCallback<RespSubmitComment>() {
            @Override
            public void onResponseSucceed(RespSubmitComment respSubmitComment) {
                // Only code 200 counts as success and closes the screen. Other codes and network
                // failures each show their own toast and keep the form open.
                if (respSubmitComment.getCode() == 200) {
                    Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(String exception) {
                Toast.makeText(FeedbackActivity.this, "提交错误", Toast.LENGTH_SHORT).show();
            }
        });


    }


}
