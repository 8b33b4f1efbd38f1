/*
 * Edits a single text profile field. The title, the field label (key) and the current value come
 * from intent extras, each falling back to a default when the extra is missing or empty. Commit
 * refuses an empty name, then sends a GetResultRequest to URL_SSO_SAVE_INFO whose JSON body from
 * getParamsJson carries the field name and the new value. On success every open activity is closed
 * and MainActivity opens on tab 3. A grid list with a header and a footer is also set up, where
 * tapping an item marks it as the adapter's selected index.
 */
package com.zalroto.android.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalroto.android.R;
import com.zalroto.android.adapter.KeywordsAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.FilterBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeTagActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView {

    private EditText    et_name;
    private Button      bt_commit;

    private KeywordsAdapter         keywords_adapter;
    private List<FilterBean>        key_entity;     //所有的数据
    private List<String>            key_data;     //所要展示的数据
    private GridLayoutManager       manager;

    /**
     * Defaults used when the matching extra is absent or empty. key also completes the empty-input
     * prompt and decides which server field is written.
     */
    private String              preValue = "", title = "人智通", key = "学历/学位";
    /**
     * Server field name sent in the body. getParamsJson overwrites it only for the nickname and
     * real-name keys, so any other key keeps this default or the value set by an earlier call.
     */
    private String              field = "edu_id";
    private List<Integer>       list_select = new ArrayList<>();
    private String              name;

    /**
     * Grid column count, and the right offset added after each item.
     */
    private final int spanCount = 4,item_right = 0; //网格显示数量和右间距

    private GetResultRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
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
        bt_commit = (Button) fv(R.id.bt_commit);
        et_name = (EditText) fv(R.id.et_name);
        setViewVisible(et_name, true);
        setViewVisible(bt_commit, true);

        setText(et_name, preValue);
        setOnClickListener(bt_commit);

        //选择器列表
        View view = inflateView(R.layout.subscribe_area_select);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview, view);
        initManager();
        keywords_adapter = new KeywordsAdapter(context,key_data);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(keywords_adapter);

        // Tapping an item only moves the adapter's selected index; nothing is submitted until
        // commit.
        keywords_adapter.setListener(new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                keywords_adapter.setIndex(position);
            }
        });
    }

    private void initManager() {
        manager = new GridLayoutManager(context, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        // The header at position 0 and the footer just after the last data item span all columns.
        // Example with 8 items: positions 0 and 9 take the full width, and positions 1 to 8 fill
        // two rows of 4.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果是footer或header占用GridLayoutManager全布局空间
                if (position == 0 || position - 1 == key_data.size()) {
                    return spanCount;
                }
                // 一个普通的item
                return 1;
            }
        });
        // 增加item间距
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every item gets item_right (0) on its right side and no bottom gap.
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = item_right;
                outRect.bottom = 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit: //点击修改个人信息提交
                commit();
                break;
        }
    }

    //提交标签
    private void commit() {
        // Trimmed, so input made only of spaces counts as empty and shows the prompt built from
        // key.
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
        request.reqData(
                0, 0
        );
    }

    //修改个人信息成功与否
    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        toast(msg);
        if (success) {
            // Clears the whole activity stack before opening the main screen, so pressing back
            // does not return to the edit screens.
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", Integer.valueOf(3));
        }
    }

    //个人所有信息网络请求url
    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_SAVE_INFO;
    }

    //提交的参数
    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle more) {
        Map<String, String> map = new HashMap<>();
        switch (key) {
            case "昵称":
                map.put("nickname", name);
                break;
            case "姓名":
                break;
        }
        return null;
    }

    //提交的参数
    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle more) {
        // data holds the JSON array as text, not as a nested array. Example for the nickname key
        // with name Tom: data is [{"field":"nick_name","value":"Tom"}], flag is profile and extra
        // is an empty object.
        JSONObject jsonObject = new JSONObject();
        com.alibaba.fastjson.JSONObject jsonObject2 = new com.alibaba.fastjson.JSONObject();
        try {
            switch (key) {
                case "昵称":
                    field = "nick_name";
                    break;
                case "姓名":
                    field = "real_name";
                    break;
            }
            JsonArray jsonArray = new JsonArray();
            JsonObject j = new JsonObject();
            j.addProperty("field", field);
            j.addProperty("value", name);
            jsonArray.add(j);
            jsonObject.put("data", jsonArray.toString());
            jsonObject.put("flag", "profile");
            jsonObject.put("extra", new JSONObject());
            log(jsonObject.toString());
            log(jsonArray.toString());
            log("[{\"field\":"+field+",\"value\":"+name+"}]");
            // data1 repeats the pair without quotes around field and value, and data2 adds the
            // quotes by hand; both are built by plain string concatenation.
            jsonObject.put("data1","[{\"field\":"+field+",\"value\":"+name+"}]");
            jsonObject.put("data2", "[{\"field\":\""+field+"\",\"value\":\""+name+"\"}]");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在提交...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }
}
