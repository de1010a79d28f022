/*
 * Complaint form for one order. startSelf passes the order id, onCreate binds the views through
 * ButterKnife, and every bound click goes to onViewClicked. The submit button checks the trimmed
 * text and calls submit, which posts it with the stored token. A 200 reply shows success and
 * closes the screen, any other reply shows the server message, and a network failure shows the
 * error text.
 */
package net.evnezo.trip.modules.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqComplaintUsers;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSubmitComment;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

public class ComplaintActivity extends BaseActivity {

    /**
     * Left non-private because ComplaintActivity_ViewBinding assigns these fields directly.
     */
    EditText complaintEtComment;
    TextView feedbackTvCommit;
    ImageView complaintImgBack;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view and fails if they are not there yet.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Null when the screen was started without the extra, and it is then sent as the order id
        // unchanged.
        orderid = intent.getStringExtra("orderid");
    }


    //投诉内容
    public void submit(String complaintText) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqComplaintUsers reqComplaintUsers = new ReqComplaintUsers();
        reqComplaintUsers.setComplaintText(complaintText);
        reqComplaintUsers.setOrderId(orderid);
        Retrofit2Helper.getApiService().getcomplaintSumbit(respLoginModel.getData().getToken(), reqComplaintUsers).enqueue(new HttpCallback<RespSubmitComment>() {
            @Override
            public void onResponseSucceed(RespSubmitComment respSubmitComment) {
                if (respSubmitComment.getCode() == 200) {
                    Toast.makeText(ComplaintActivity.this, "投诉提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Concatenating with an empty string shows "null" rather than crashing when
                    // the reply has no message.
                    Toast.makeText(ComplaintActivity.this, "" + respSubmitComment.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String exception) {
                Toast.makeText(ComplaintActivity.this, "" + exception, Toast.LENGTH_SHORT).show();
            }


        });
    }

    public static void startSelf(Context activity, String orderid) {
        Intent intent = new Intent(activity, ComplaintActivity.class);
        intent.putExtra("orderid", orderid);
        activity.startActivity(intent);
    }


    /**
     * The comment field is bound to this method too, but its id matches no case, so tapping it
     * does nothing here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.complaint_img_back:
                finish();
                break;
            case R.id.complaint_tv_commit:
                //投诉确定提交
                String complaintText = complaintEtComment.getText().toString().trim();
                // Trimming first means text made only of spaces is rejected as empty.
                if (complaintText.equals("")) {
                    Toast.makeText(ComplaintActivity.this, "投诉内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    submit(complaintText);
                }
                break;
        }
    }
}
