/*
 * Edits one language-skill entry of a resume. On create it always requests the language dictionary
 * (url type 1) to fill the name picker, and when the Intent carries an id above zero it also
 * fetches that entry and shows it. Listening/speaking and reading/writing levels are picked from
 * Constants.skill_level and kept as 1-based numbers, while the language is kept as its dictionary
 * code. Single-object calls go through CommonRequest and the dictionary list goes through
 * CommonArrayRequest; getUrl and getParams branch on the url type of each call. A successful save
 * or delete sets RESULT_OK and closes the screen through delayFinish.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.LanguageSkillBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SelectItemsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeLanguageInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    /**
     * Url type for loading the entry. It and URL_DEL must stay distinct from 1, the dictionary
     * list type, and from URL_COMMIT, because getUrl and getParams choose solely by this value.
     */
    private static final int URL_DETAIL = 8;

    private static final int URL_DEL = 9;

    private TextView tv_name, tv_level1, tv_level2, tv_del_item;

    private int id = 0;//修改时的id
    private LanguageSkillBean bean;
    public Map<String, String> map = new HashMap<>();

    private String title = "编辑";
    private CommonRequest commit_request, request_del;
    /**
     * URL_COMMIT is the url type for saving; EDIT_EDU is the request code matched in
     * onActivityResult.
     */
    private final int
            URL_COMMIT = 239, EDIT_EDU = 823;
    /**
     * Dictionary code of the chosen language, sent as "languages" on commit and set when a name is
     * picked.
     */
    private String snEdu;
    private SelectItemsDialog itemsDialog, sexDialog;
    /**
     * Levels are stored 1-based: the entry at index i of Constants.skill_level is stored as i + 1.
     * Both stay 0 until a level is picked or loaded.
     */
    private int listenTalkMastery,
            readWriteMastery;
    /**
     * Dictionary entries backing the name picker. Their order must match the picker rows, because
     * a tapped position indexes this list directly.
     */
    private List<DictPostBean> list_items = new ArrayList<>();
    private int resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_language_input);
        initBarView();
        id = getIntent().getIntExtra("id", 0);
        resumeId = getIntent().getIntExtra("resumeId", resumeId);
        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        initView();
        if (id > 0) {
            request(URL_DETAIL);
        }
        checkLogin();
        // The dictionary is requested for new and existing entries alike, since the name picker
        // needs it either way.
        requestList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void freshData() {
        if (bean != null) {
            setText(tv_name, bean.getLanguagesName());
            // Stored levels are 1-based, so a mastery of 1 shows Constants.skill_level[0] and a
            // mastery of 3 shows index 2.
            setText(tv_level1, Constants.skill_level[bean.getListenTalkMastery() - 1]);
            setText(tv_level2, Constants.skill_level[bean.getReadWriteMastery() - 1]);

            listenTalkMastery = bean.getListenTalkMastery();
            readWriteMastery = bean.getReadWriteMastery();
        }
    }

    private void initView() {
        tv_name = (TextView) fv(R.id.tv_name);
        tv_level1 = (TextView) fv(R.id.tv_level1);
        tv_level2 = (TextView) fv(R.id.tv_level2);
        tv_del_item = (TextView) fv(R.id.tv_del_item);
        setOnClickListener(fv(R.id.tv_name));
        setOnClickListener(fv(R.id.tv_level1));
        setOnClickListener(fv(R.id.tv_level2));
        setOnClickListener(fv(R.id.btn_ok));
        // Only an existing entry gets a visible, clickable delete link.
        if (id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }
    }

    /**
     * Checks stop at the first empty field with a prompt; the commit is sent only when the name
     * and both levels hold text.
     */
    private void checkCommitData() {
        if (isEmpty(tv_name.getText().toString())) {
            toast("请选择语种名称");
            return;
        } else if (isEmpty(tv_level1.getText().toString())) {
            toast("请选择听说能力");
            return;
        } else if (isEmpty(tv_level2.getText().toString())) {
            toast("请选择读写能力");
            return;
        }
        request_commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.btn_ok:
                checkCommitData();
                break;
            case R.id.tv_name:
            case R.id.rl_name:
                showItemsDialog(0);
                break;
            case R.id.tv_level1:
                showItemsDialog(1);
                break;
            case R.id.tv_level2:
                showItemsDialog(2);
                break;
            case R.id.tv_del_item:
                showTipDialog("", "是否删除该条经历?", "狠心删除", "我再想想", 1);
                break;
            case R.id.rl_job_desc:
                startActivity(EDIT_EDU, SelectListActivity.class, new Object[]{"key", "学历"});
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {
            // Type 1 tags the delete confirmation. The delete request takes its id and resumeId
            // from the fields through getParams.
            requstDel(resumeId);
        }
    }

    /**
     * Type 0 picks the language name, 1 listening/speaking and 2 reading/writing. The level
     * pickers list all of Constants.skill_level, while names come from list_items.
     */
    private void showItemsDialog(final int type) {
        final ArrayList<String> items = new ArrayList<>(Arrays.asList(Constants.skill_level));
        if (type == 0)
            if (isEmpty(list_items)) {
                toast("查询语种失败");
                requestList();
                return;
            } else {
                items.clear();
                for (DictPostBean bean : list_items) {
                    items.add(bean.getName());
                }
            }
        // One dialog serves all three pickers. Its items and click listener are replaced on every
        // open, so the type captured by the latest call decides which field the tap fills.
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                try {
                    if (type == 1) {
                        tv_level1.setText(Constants.skill_level[position]);
                        // Position is 0-based and stored plus one; for example, the second row
                        // sets listenTalkMastery to 2.
                        listenTalkMastery = (position + 1);
                    } else if (type == 2) {
                        tv_level2.setText(Constants.skill_level[position]);
                        readWriteMastery = (position + 1);
                    } else if (type == 0) {
                        tv_name.setText(list_items.get(position).getName());
                        snEdu = list_items.get(position).getSn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result is applied; a missing result Intent is caught and printed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_EDU:
                    try {
                        tv_name.setText(data.getStringExtra("preValue"));
                        snEdu = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    private CommonRequest requset;

    private CommonArrayRequest request_list;

    /**
     * The dictionary uses url type 1 on its own CommonArrayRequest, and its reply is handled by
     * onSuccessArrayCommon.
     */
    private void requestList() {
        if (request_list == null) {
            request_list = new CommonArrayRequest(this, true);
        }
        request_list.reqData(1, 0, true);
    }

    private void request(int urlType) {
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(urlType, 0, true);
    }


    private void request_commit() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }


    private void requstDel(int resumeId) {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_DEL, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // Type 1 maps to the dictionary endpoint; URL_COMMIT and any other type fall through to
        // the save endpoint.
        return url_type == URL_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_LAN_SKILL
                : url_type == URL_DEL ? UrlApi.URL_USER_RESUME_DEL_LAN_SKILL
                : url_type == 1 ? UrlApi.URL_DICT_CLZ
                : UrlApi.URL_USER_RESUME_LAN_SKILL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (url_type == URL_DETAIL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        } else if (url_type == URL_DEL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        } else if (url_type == 1) {
            params.put("clz", "language");
        } else if (url_type == URL_COMMIT) {
            // id is added only when editing; a new entry is sent without it.
            if (id > 0) {
                params.put("id", id + "");
            }
            params.put("resumeId", resumeId + "");
            // Levels go out as their 1-based numbers, not the shown text.
            params.put("listenTalkMastery", listenTalkMastery + "");
            params.put("readWriteMastery", readWriteMastery + "");
            params.put("languages", snEdu);
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onClick as the action bar back button and returns false;
        // other keys go to the superclass.
        boolean result = keyCode != KeyEvent.KEYCODE_BACK;
        if (!result)
            onClick(findViewById(R.id.actionbar_back_rl));
        else result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // A successful save or delete returns RESULT_OK and finishes through delayFinish(1500) so
        // the toast stays visible; a failure shows the server message and keeps the screen open.
        if (url_type == URL_COMMIT) {
            if (success) {
                toast(id > 0 ? "修改语言能力成功" : "新增语言能力完成");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {
            // The loaded entry fills the name and both levels and resets the stored level numbers
            // from it.
            bean = ParserUtils.parseObject(dataJson, LanguageSkillBean.class);
            freshData();
        } else if (url_type == URL_DEL) {
            if (success) {
                toast("删除成功");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        // On success, a non-empty reply replaces list_items wholesale. An empty reply leaves the
        // earlier list in place and only shows a notice, and a failure shows the server message.
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if (!isEmpty(list)) {
                list_items.clear();
                list_items.addAll(list);
            } else {
                toast("查询不到数据");
            }
        } else {
            toast(msg);
        }
    }
}
