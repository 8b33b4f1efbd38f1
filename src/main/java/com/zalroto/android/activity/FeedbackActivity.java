package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.CommitKVBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.GetResultRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView {
    private GetResultRequest request;
    private EditText et_name;
    private Button bt_commit;
    private String name;
    private String preValue = "";
    private String title = "反馈建议";
    private String key = "反馈建议";
    private String field = "nick_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        initBarView();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue"))) {
            preValue = getIntent().getStringExtra("preValue");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            key = getIntent().getStringExtra("key");
        }
        setActionBarTitle(title);
        initView();
    }

    private void initView() {
        et_name = fv(R.id.et_name);
        bt_commit = fv(R.id.bt_commit);
        setText(et_name, preValue);
        et_name.setSelection(preValue.length());
        et_name.setLines(6);
        setOnClickListener(bt_commit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;
        }
    }

    private void commit() {
        name = et_name.getText().toString().trim();
        if (isEmpty(name)) {
            toast("请输入" + key);
        } else {
            request();
        }
    }

    private void request() {
        if (request == null) {
            request = new GetResultRequest(this, true);
        }
        request.reqData(0, 0);
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        if (success) {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改成功";
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    intent.putExtra("key", key);
                    intent.putExtra("preValue", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改失败，请稍后再试";
            }
        }
        toast(msg);
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在提交...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if ("昵称".equals(key)) {
            map.put("nickname", name);
        } else if ("姓名".equals(key)) {

        }
        return null;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        com.alibaba.fastjson.JSONObject jsonObject_ali = new com.alibaba.fastjson.JSONObject();
        try {
            if ("昵称".equals(key)) {
                field = "nick_name";
            } else if ("名字".equals(key)) {
                field = "real_name";
            }
            CommitKVBean kvBean = new CommitKVBean();
            kvBean.setField("nick_name");
            kvBean.setValue(name);
            Map<String, String> map = new HashMap<>();
            map.put("field", field);
            map.put("value", name);
            List<Map<String, String>> listData = new ArrayList<>();
            listData.add(map);

            jsonObject.put("data", new JSONArray(listData));
            jsonObject.put("flag", "profile");
            jsonObject.put("extra", new JSONObject());

            jsonObject_ali.put("flag", "profile");

            log(jsonObject.toString());
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
