/*
 * Lets a user report the resume whose id arrives in the intent: they pick one of five fixed
 * reasons, type a description and may attach one image. The image uploads as soon as it is picked.
 * Submitting checks the reason and the text, then posts the report. Both request helpers call back
 * into this activity for URLs and form fields, keyed by request code. The upload callback writes
 * fileUrl and submit validation writes strReport, and getParams later reads both.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ReportItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the row click listener and as the callback view for both request helpers. This is why
 * getUrl and getParams switch on the request codes below.
 */
public class ReportActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView {
    private ReportItemAdapter adapter;
    private List<DictPostBean> list = new ArrayList<DictPostBean>();

    private ImageView image;

    private View rl_image_line;

    private TextView et_report;
    private TextView tv_total;
    private TextView btn_ok;

    private String title = "举报";

    private UpDownResultRequest up_downt_result_requst;

    private CommonRequest reportRequest;
    /**
     * These request codes are passed to the helpers and come back into getUrl and getParams.
     */
    private final int URL_REPORT_TOPIC = 10;
    private final int URL_COMMIT = 9;
    private final int EDIT_FILE = 8;
    private String strReport;
    private Bundle extras;
    private String reportStr = "";
    /**
     * The reported object's id, sent as objectId. It stays 0 when the intent has no "resumeId"
     * extra.
     */
    private int resumeId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initBarView();

        // The default title is replaced only when the intent carries a non-null "title".
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        // The current value is the default, so a missing extra leaves resumeId at 0.
        resumeId = getIntent().getIntExtra("resumeId", resumeId);
        setActionBarTitle(title);
        initView();
    }

    private void initView() {
        image = (ImageView) fv(R.id.image);
        rl_image_line = fv(R.id.rl_image_line);
        et_report = (TextView) fv(R.id.et_report);
        tv_total = (TextView) fv(R.id.tv_total);
        btn_ok = (TextView) fv(R.id.btn_ok);
        et_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int length) {
                // Shows the length against 500; for example, 12 characters shows "12/500". Nothing
                // here limits the length.
                tv_total.setText(chars.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        setOnClickListener(image);
        setOnClickListener(rl_image_line);
        setOnClickListener(btn_ok);

        // The list is fixed, so pull-to-refresh and load-more are turned off below.
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new ReportItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.setRefreshEnabled(false);
        recyclerview.setLoadMoreEnabled(false);
        adapter.setOnItemClickListener(this);
        // The codes "0" to "4" are each reason's sn, which getParams sends as "type".
        list.add(new DictPostBean("0", "电话无法打通"));
        list.add(new DictPostBean("1", "邀请面试不过来"));
        list.add(new DictPostBean("2", "邀请入职不过来"));
        list.add(new DictPostBean("3", "资质造假"));
        list.add(new DictPostBean("4", "其他"));
    }

    /**
     * Server URL of the uploaded image. It is empty while no upload has succeeded and is sent as
     * "images" either way.
     */
    private String fileUrl = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image:
            case R.id.rl_image_line:
                // Both the image and its row open the picker with the camera button shown.
                checkCameraPicture(true);
                break;
            case R.id.btn_ok:
                checkCommit();
                break;
            // Only resets page; nothing is reloaded here.
            case R.id.img_load_tip:
                page = 1;
                break;
        }
    }


    private void checkCommit() {
        // An index of -1 means no reason is selected. The reason is checked before the
        // description, so at most one toast appears.
        if (adapter.getIndex() == -1) {
            toast("请选择原因");
            return;
        } else {
            // The text is trimmed, so a whitespace-only description counts as empty.
            strReport = et_report.getText().toString().trim();
            if (isEmpty(strReport)) {
                toast("请输入描述");
                return;
            }
        }


        // An image is optional. If its upload hasn't succeeded, "images" is sent empty.
        requstReport();
    }

    private void checkCameraPicture(boolean showCamera) {
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(showCamera)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(context, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
    }


    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 23804;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is read only for this request code with RESULT_OK. "selectItems" holds local
        // file paths.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES_CODE) {
            List<String> images = data.getStringArrayListExtra("selectItems");
            log(images.toString());
            freshImage(images);
        }
    }

    //最新的图片路径
    private synchronized void freshImage(List<String> paths) {
        // Only the first path is used. It is previewed from the local file right away, then
        // uploaded under the form key "file". Clearing fileUrl first keeps an earlier upload's URL
        // from being sent with the new image.
        if (!isEmpty(paths)) {
            String current_upload_path = paths.get(0);
            loadImageNoScaleType(image, "file://" + paths.get(0));
            BaseUpDownloadRequest.UploadFileWrap upload = new BaseUpDownloadRequest.UploadFileWrap();
            upload.key = "file";
            upload.path = current_upload_path;
            fileUrl = "";
            reqDatabaseUpDownload(1, extras, upload);
        }
    }

    private void reqDatabaseUpDownload(int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        // The upload helper is created on first use and reused after that.
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(EDIT_FILE, load_type, bundle, upload);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


    private void requstReport() {
        if (reportRequest == null) {
            reportRequest = new CommonRequest(this, true);
        }
        // Load type 0 doesn't trigger the refresh spinner, which showLoadingUI shows only for type
        // 2.
        reportRequest.reqData(URL_COMMIT, 0);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Positions beyond the list are ignored, so only real reason rows change the selection.
        if (position < list.size()) {
            adapter.setIndex(position);
        }
    }


    @Override
    public String getUrl(int url_type) {
        // EDIT_FILE maps to the upload URL, URL_COMMIT to the resume report and URL_REPORT_TOPIC
        // to the topic report. Any other code maps to BBS_REPORT_CLASS.
        return url_type == EDIT_FILE ? UrlApi.URL_FILE_UPLOAD : (url_type == URL_COMMIT ? UrlApi.URL_REPORT_RESUME : (url_type == URL_REPORT_TOPIC ? UrlApi.BBS_REPORT_TOPIC : UrlApi.BBS_REPORT_CLASS));
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // adapter.getIndex() is safe here because checkCommit refuses to submit at -1. For
        // example, choosing the fourth row sends type "3".
        if (url_type == URL_COMMIT) {
            map.put("category", "1");
            map.put("createId", "7");
            map.put("images", fileUrl);
            map.put("reason", strReport);
            map.put("type", list.get(adapter.getIndex()).getSn());
            map.put("objectId", "" + resumeId);
        } else if (url_type == URL_REPORT_TOPIC) {
            map.put("classId", "" + resumeId);
            map.put("reason", reportStr);
        }

        return map;
    }

    @Override
    public org.json.JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 drives the spinner, and neither request sent here uses it.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // On success the screen closes 1500 ms after the toast. On failure it stays open so the
        // user can resubmit.
        if (success) {
            toast("举报成功");
            delayFinish(1500);
        } else {
            toast(msg);
        }
    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        // The server message is shown whether the upload succeeded or not.
        toast(msg);
        if (success) {
            // The local preview is replaced with the image at the returned URL.
            loadImage(image, url);//图片显示
            // fileUrl is cleared when a new image is picked and set only on success, so a failed upload leaves it empty.
            fileUrl = url;
            image.setVisibility(View.VISIBLE);
        }
    }
}
