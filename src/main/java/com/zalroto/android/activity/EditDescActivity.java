/*
 * Lets the user edit one block of text, either free job-content text with built-in sample job
 * descriptions or a titled section whose templates come from the server, and returns the text to
 * the caller. onCreate reads the intent extras, builds the views, then picks a mode. If a "title"
 * extra is present, freshPreData maps it to a template type and fires a CommonArrayRequest, and
 * onSuccessArrayCommon overwrites the sample arrays. Otherwise the built-in samples are shown. The
 * shared index selects which sample is displayed and which one the copy button pastes, and commit
 * hands the trimmed text back through setResult.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.TempDescBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作介绍的模板
 */
public class EditDescActivity extends BaseActionbarActivity implements
        CommonArrayRequest.ICommonArrayView {
    private EditText et_name;
    private TextView bt_commit;
    private String name;
    /**
     * Starts as "" and is replaced only by a non-empty extra, so initView's
     * setSelection(preValue.length()) always has a string to measure.
     */
    private String preValue = "";
    private String title = "工作内容";
    private int line = 1;
    /**
     * Character limit passed to Util_2.setEditTextLengthLimit; a caller can pass "max" of 0 or
     * less to skip the limit.
     */
    private int maxLength = 2000;
    private TextView tv_job;
    private TextView tv_job_desc;
    private ImageView iv_job_head;
    private TextView tv_refresh;
    private TextView tv_copy;
    private TextView tv_inputed_num;
    private TextView tv_all_num;
    /**
     * Position in the parallel jobImgs/jobNames/jobDescs arrays; freshDemoData shows this entry
     * and tv_copy pastes it.
     */
    private int index = 0;
    private View tv_look_other;
    private View rl_copay_content;

    /**
     * Template category sent as the "type" request parameter; stays 0 unless freshPreData matches
     * one of its six titles.
     */
    private int type = 0;
    private int URL_TEMP = 0x11b;
    private CommonArrayRequest requestTemp;


    /**
     * The three arrays are read in parallel by the same index, so they must keep equal lengths;
     * onSuccessArrayCommon rebuilds all three at the server's size.
     */
    private String[] jobImgs = new String[]{"user_dh.jpg", "image/static/user-img03.png", "image/static/user-img05.png",
    "image/static/user-img03.png", "image/static/user-img04.png", "image/static/user-img05.png"};
    private String[] jobNames = new String[]{"产品经理", "内容运营", "产品经理",
    "Android开发", "销售经理", "PHP工程师"};
    private String[] jobDescs = new String[]{"1、对竞品进行研究，发掘优秀产品的理念、功能、设计等;\n" +
            "2、相关产品设计策划，原型绘制，交互设计;\n" +
            "3、需求讲解、评审，跟踪项目开发进度，参与后期测试bug修正。",
            "1、负责市场各类推广媒介，宣传品策划、设计、制作与管理;\n" +
                    "2、负责公司对外宣传内容策划，撰写和发布；\n" +
                    "3、配合产品完成既定市场目标，参与公司产品的市场推广;\n" +
                    "4、新媒体运营，微信、微博内容创作设计与发布。",
            "1、对竞品进行研究，发掘优秀产品的理念、功能、设计等;\n" +
                    "2、相关产品设计策划，原型绘制，交互设计;\n" +
                    "3、需求讲解、评审，跟踪项目开发进度，参与后期测试bug修正。",
            "负责架构、管理Android客户端研发，分配组员具体的任务分工，解决疑难问题，优化系统，负责im模块的研发等!",
            "1、主要负责新员工入职培训;\n" +
                    "2、分析制定员工每月个人销售业绩;\n" +
                    "3、帮助员工提高每日客单价，整体店面管理等工作。",
            "1、负责公司管理后台、运营系统、服务后台的开发;\n" +
                    "2、参与系统的需求分析、设计、编码等开发工作;\n" +
                    "3、负责系统的优化和重构工作,保证系统稳定可靠运行;\n" +
                    "4、负责公司网站前后端开发和移动端接口API开发。"};

    private String hintDesc = "";
    private String typeName = "工作内容模板";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_work_desc);
        initBarView();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue"))) {
            preValue = getIntent().getStringExtra("preValue");
        }
        line = getIntent().getIntExtra("line", line);
        maxLength = getIntent().getIntExtra("max", maxLength);
        // initView must run before freshPreData, which sets the hint on et_name.
        initView();

        // A non-empty "title" extra selects template mode and hides the sample card until
        // templates arrive; without it the built-in samples show at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
            freshPreData(title);
            showCopyView(false);
        } else {
            freshDemoData();
        }
        setActionBarTitle(title);
    }

    /**
     * Maps a known section title to a hint, a template type from 1 to 6 and a label for the
     * template card. An unknown title leaves type at 0 and hintDesc empty, so neither a hint nor a
     * request follows.
     */
    private void freshPreData(String keyTitle) {
        if ("社保说明".equals(keyTitle)) {
            hintDesc = "请介绍下公司社保缴纳情况，如果无社保缴纳则不填写";
            type = 1;
            typeName = keyTitle+"模板";
        } else if ("作息说明".equals(keyTitle)) {
            hintDesc = "请介绍下公司办公环境让求职者更有归宿感";
            type = 2;
            typeName = keyTitle+"模板";
        } else if ("工作环境".equals(keyTitle)) {
            hintDesc = "请介绍下公司办公环境让求职者更有归宿感";
            type = 3;
            typeName = keyTitle+"模板";
        } else if ("工作要求".equals(keyTitle)) {
            hintDesc = "请介绍下工作要求会让你和求职者沟通更方便";
            type = 4;
            typeName = keyTitle+"模板";
        } else if ("工作描述".equals(keyTitle)) {
            hintDesc = "请介绍下岗位具体负责的工作职责方便求职者了解工作内容";
            type = 5;
            typeName = keyTitle+"模板";
        } else if ("工资说明".equals(keyTitle)) {
            hintDesc = "请填写薪资结构,详细信息结构会让你发布的岗位更具有吸引力";
            type = 6;
            typeName = keyTitle+"模板";
        }
        if (!isEmpty(hintDesc)) {
            et_name.setHint(hintDesc);
        }
        // Only the six matched titles trigger the template request.
        if (type > 0 && type < 7)
            requestTemp();

    }

    /**
     * Passing false collapses the head image and the content block (GONE) but only hides the two
     * links (INVISIBLE), so they keep their space in the layout.
     */
    private void showCopyView(boolean b) {
        iv_job_head.setVisibility(b ? View.VISIBLE : View.GONE);
        rl_copay_content.setVisibility(b ? View.VISIBLE : View.GONE);
        tv_look_other.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        tv_copy.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    private void initView() {
        et_name = fv(R.id.et_name);
        bt_commit = fv(R.id.bt_commit);
        tv_job = fv(R.id.tv_job);
        tv_job_desc = fv(R.id.tv_job_desc);
        tv_refresh = fv(R.id.tv_refresh);
        tv_copy = fv(R.id.tv_copy);
        iv_job_head = fv(R.id.iv_job_head);
        tv_inputed_num = fv(R.id.tv_inputed_num);
        tv_all_num = fv(R.id.tv_all_num);
        rl_copay_content = fv(R.id.rl_copay_content);
        tv_look_other = fv(R.id.tv_look_other);
        setOnClickListener(bt_commit);
        setOnClickListener(tv_refresh);
        setOnClickListener(tv_copy);

        // Line count and max length come from intent extras and are applied before preValue is
        // set, so the prefilled text is already subject to the limit.
        et_name.setLines(line);
        if (line > 1)
            et_name.setSingleLine(false);
        if (maxLength > 0)
            // 设置EditText的输入长度限制
            Util_2.setEditTextLengthLimit(et_name, maxLength);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the current length after each change, including the prefill from setText
                // below and pastes from tv_copy.
                tv_inputed_num.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setText(et_name, preValue);
        // Puts the cursor after the prefilled text.
        et_name.setSelection(preValue.length());


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_copy:
                // The modulo keeps the index in range even after the arrays have been resized.
                et_name.setText(jobDescs[index % jobDescs.length]);
                break;
            case R.id.bt_commit:
                commit();
                break;
            case R.id.tv_refresh:
                // tmp lies in [1, 11), so its int part is 1 to 10; with six samples, 7.3 gives 7 %
                // 6 = 1, and index 0 comes up only when the int part is 6.
                double tmp = Math.random() * 10 + 1;
                index = ((int) tmp) % jobDescs.length;
                freshDemoData();
                break;
            default:

                break;
        }
    }

    private void freshDemoData() {
        // If a server reply left fewer entries than index, the card keeps its previous contents.
        if (index < 0 || index >= jobNames.length)
            return;
        tv_job_desc.setText(jobDescs[index]);
        tv_job.setText(jobNames[index]);
        tv_job.setText(jobNames[index]);
        if (isEmpty(jobImgs[index])) {
            iv_job_head.setVisibility(View.GONE);
        } else {
            // Image entries are paths relative to UrlApi.BASE_DOMAIN_URL, with R.drawable.user_dh
            // as the fallback.
            loadImage(iv_job_head, UrlApi.BASE_DOMAIN_URL + jobImgs[index], R.drawable.user_dh);

        }
    }

    /**
     * Blank or whitespace-only input does nothing and leaves the screen open. Otherwise the title
     * goes back under "key" and the text under "preValue" on the launching intent.
     */
    private void commit() {
        name = et_name.getText().toString().trim();
        if (!isEmpty(name)) {
            Intent intent = getIntent();
            intent.putExtra("key", title);
            intent.putExtra("preValue", name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    private void requestTemp() {
        // Built once and reused, so repeated calls share one request object.
        if (requestTemp == null) {
            requestTemp = new CommonArrayRequest(this, true);
        }
        requestTemp.reqData(URL_TEMP, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_TEMPLATE_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // The server picks the template list by this type, set in freshPreData.
        map.put("type", "" + type);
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

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success,
                                     String msg, JSONArray dataJson) {
        // On success, each array is replaced at the returned size. Every name becomes typeName and
        // each image slot is left null. The card is shown again and refreshed at the current
        // index.
        if (success) {
            List<TempDescBean> temps = ParserUtils.parseArray(dataJson, TempDescBean.class);
            //初始化模板数据
            if (!isEmpty(temps)) {
                jobDescs = new String[temps.size()];
                jobNames = new String[temps.size()];
                jobImgs = new String[temps.size()];
                for (int i = 0; i < temps.size(); i++) {
                    jobDescs[i] = temps.get(i).getContent();
                    jobNames[i] = typeName;
                }
                showCopyView(true);
                freshDemoData();
            }

        } else {
            // On failure the server message is toasted and the built-in samples stay in place.
            toast(msg);
        }
    }


}
