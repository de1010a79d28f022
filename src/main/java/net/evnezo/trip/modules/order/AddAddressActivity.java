/*
 * Address search screen. Each text change calls searchAddress, which clears the list when the
 * query is empty or otherwise queries the backend. A reply is applied only if its query still
 * matches the typed text. Tapping a row returns that DataBean under "data" with RESULT_OK and
 * finishes the screen.
 */
package net.evnezo.trip.modules.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.AddressAdapter;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

/**
 * Place search: each change of the typed text queries the backend; tapping a place returns it
 * under "data" with RESULT_OK.
 */
public class AddAddressActivity extends BaseActivity {

    private ImageView backIv;
    private EditText searchEt;
    private RecyclerView addressRv;
    private AddressAdapter addressAdapter;
    /**
     * The adapter holds this same list instance, so results are applied by clearing and refilling
     * it and then calling notifyDataSetChanged.
     */
    private List<ReqAddressModel.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        searchEt = findViewById(R.id.search_et);
        addressRv = findViewById(R.id.address_rv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressRv.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter(R.layout.item_address, list);
        addressRv.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // DataBean is Serializable, so it travels in the Intent as a Serializable extra.
                intent.putExtra("data", list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a request with no delay between them, which is why
                // searchAddress discards stale replies.
                searchAddress(s.toString());
            }
        });
    }

    /**
     * An empty query clears the list. A reply is shown only while its query is still the typed
     * text, so a late reply to an older query does not replace newer results.
     */
    private void searchAddress(final String query) {
        // Clearing the text empties the list immediately, without a network call.
        if (TextUtils.isEmpty(query)) {
            list.clear();
            addressAdapter.notifyDataSetChanged();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("query", query);
        map.put("region", "");
        Retrofit2Helper.getApiService().addAddress(map).enqueue(new HttpCallback<ReqAddressModel>() {
            @Override
            public void onResponseSucceed(ReqAddressModel reqAddressModel) {
                // Callbacks run on the main thread through Retrofit2Helper's main-looper executor,
                // so the list and adapter can be changed here. Example: if the user types "ab" and
                // then "abc", and the reply for "ab" arrives after that, it is dropped because the
                // field now reads "abc".
                if (reqAddressModel.getCode() == 200 && query.equals(searchEt.getText().toString())) {
                    list.clear();
                    list.addAll(reqAddressModel.getData());
                    addressAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Failures show a toast even when they belong to an older query.
                showToast("地址搜索失败");
            }
        });
    }
}
