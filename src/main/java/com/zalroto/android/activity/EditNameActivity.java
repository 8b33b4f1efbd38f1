/*
 * Edits a single text value such as a nickname, description or resume name, and returns it to the
 * caller. onCreate takes the initial text, title, key, resume id, line count and length limit from
 * the intent, and the key drives the hint, the layout and what commit does. For most keys commit
 * sends the trimmed text straight back with setResult. For the resume-name key it first posts a
 * rename through CommonRequest, and onSuccessCommon returns the result, posts "resumeFinish" on
 * EventBus and closes after a delay. getUrl and getParams choose the endpoint and fields by
 * request type, shared between the rename request and the GetResultRequest path.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.Util_2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 更改昵称
 *
 */
public class EditNameActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView,CommonRequest.ICommonView {
    private EditText et_name;
    private Button bt_commit;
    private String name;
    private String preValue = "";
    private String title = "编辑";
    private String key = "昵称";
    private String field = "nick_name";
    private int line = 1;
    /**
     * -1 means no length limit unless the caller passes a positive "max".
     */
    private int maxLength = -1;
    private TextView tv_text;
    /**
     * Request type that getUrl and getParams use to tell the resume rename apart from the
     * save-info call.
     */
    private final int URL_RENAME = 0x125;
    /**
     * Resume id sent with the rename; read from the "id" extra.
     */
    private int id = 0;
    private CommonRequest request_rename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        initBarView();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue")))
            preValue = getIntent().getStringExtra("preValue");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            key = getIntent().getStringExtra("key");
            // A key replaces the title only while the title is still the default, so an explicit
            // "title" extra wins.
            if(!isEmpty(key)&&"编辑".equals(title)){
                title = key;
            }
        }
        id = getIntent().getIntExtra("id",id);
        line = getIntent().getIntExtra("line", line);
        maxLength = getIntent().getIntExtra("max", maxLength);
        setActionBarTitle(title);
        initView();
    }

    private void initView() {
        et_name = (EditText) fv(R.id.et_name);
        bt_commit = (Button) fv(R.id.bt_commit);
        tv_text = (TextView) fv(R.id.tv_text);
        setText(et_name, preValue);
        et_name.setSelection(preValue.length());
        setOnClickListener(bt_commit);
        if (!TextUtils.isEmpty(key))
            et_name.setHint("请输入" + key);
        // The description key or any multi-line layout hides tv_text.
        if ("个人描述".equals(key)||line>1) {
            tv_text.setVisibility(View.GONE);
        }

        et_name.setLines(line);
        if (line > 1)
            et_name.setSingleLine(false);
        if (maxLength > 0)
            // 设置EditText的输入长度限制
            Util_2.setEditTextLengthLimit(et_name, maxLength);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;

            default:

                break;
        }
    }

    /**
     * Blank input only shows a prompt built from the key. The resume-name key goes through the
     * server before returning; every other key returns the text at once.
     */
    private void commit() {
        name = et_name.getText().toString().trim();
        if (isEmpty(name)) {
            toast("请输入" + key);
        } else {
            if ("简历名称".equals(key)) {
                requestRename();
            } else {
                Intent intent = getIntent();
                intent.putExtra("key", key);
                intent.putExtra("preValue", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    private GetResultRequest request;

    /**
     * Uses request type 0, which getUrl maps to URL_SSO_SAVE_INFO and getParams fills with the
     * nickname when the key is the nickname key.
     */
    private void request() {
        if (request == null) {
            request = new GetResultRequest(this, true);
        }
        request.reqData(0, 0);
    }


    private void requestRename() {
        if (request_rename == null) {
            request_rename = new CommonRequest(this, true);
        }
        request_rename.reqData(URL_RENAME, 0);
    }

    /**
     * On success the message defaults to a success text, and the result is returned after a
     * one-second delay so the toast can be seen. On failure a default failure text is used and the
     * screen stays open.
     */
    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success,
                                   String msg) {
        if (success) {
            if(TextUtils.isEmpty(msg)){
                msg = "修改成功";
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = getIntent();
                    intent.putExtra("key", key);
                    intent.putExtra("preValue", name);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 1000);  //延迟1秒后返回结果



        } else {
            if (TextUtils.isEmpty(msg))
                msg = "修改失败，请稍后再试";
        }
        toast(msg);
    }

    @Override
    public String getUrl(int url_type) {
        // Anything other than URL_RENAME goes to the save-info endpoint.
        return url_type == URL_RENAME?UrlApi.URL_RESUME_RENAME:UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // The rename sends the trimmed name with the resume id as a string; other types send only
        // the nickname field, and only for the nickname key.
        if(url_type == URL_RENAME) {
            map.put("name", name);
            map.put("resumeId",""+id);
        }else {
            if ("昵称".equals(key)) {
                map.put("nickname", name);
            } else if ("姓名".equals(key)) {

            }
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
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

    /**
     * Only rename replies are handled. Success returns the new name under "preValue", and the
     * "resumeFinish" event notifies EventBus subscribers before the delayed finish.
     */
    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if(url_type == URL_RENAME ){
            if (success) {
                toast("修改成功");
                setResultOK("preValue",name);
                EventBus.getDefault().post("resumeFinish");
                delayFinish(1000);

            } else {
                toast(msg);
            }
        }
    }


}
