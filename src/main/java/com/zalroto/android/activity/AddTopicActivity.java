/*
 * Activity for writing and posting a question topic with a title, content, a read-only category,
 * up to nine pictures and, inside a section, invited experts. Pictures chosen in the picker go
 * through freshImage, which queues every selected path that has no uploaded URL yet. checkUpload
 * then sends the head of that queue, and onSuccessUpDownResult records the returned URL and calls
 * checkUpload again until the queue is empty. commit validates the text and drains the queue if
 * needed, then request() posts the topic with the JSON body from getParamsJson. onSuccessCommon
 * stores the new topic id and chains one URL_AT request per invited expert before closing the
 * screen.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ImageEditAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IAddAtListener;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.CustomWaterFallViewGroup;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for file uploads (IUpDownResultView), for the common post requests
 * that ask it for URLs, params and results (ICommonView), and for taps on the image grid.
 */
public class AddTopicActivity extends BaseActionbarActivity implements
        UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView,
        BaseAdapter.OnItemClickListener {

    private EditText et_name;
    private EditText et_type;
    private EditText et_conent;
    private String name = "";
    private String type = "";
    private String content = "";
    private Button btn_commit;
    private ImageEditAdapter adapter;
    private int askExpertId = 0;//专家回贴
    /**
     * 选择相册
     */
    private int REQUEST_SELECT_IMAGES_CODE = 0x5cfc;
    /**
     * 记录选中的相册
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    /**
     * Sentinel entry in mStrList marking the add-picture slot; the adapter receives it as the last
     * item after the real paths.
     */
    public static final String default_camare = "camare";
    /**
     * Index i below mImageList.size() refers to the same picture in both lists, so every change
     * must touch both lists together.
     */
    private ArrayList<String> mStrList = new ArrayList<String>();//记录选中的相册地址 进行显示 可能需要添加拍照的按钮

    /**
     * A path with no entry, or with an empty URL, counts as not uploaded; getParamsJson sends only
     * the non-empty URLs.
     */
    private Map<String, String> map_updated_images = new HashMap<String, String>();//本地图片和网络图片关联的 Map
    /**
     * Upload queue: checkUpload always takes index 0 next, and onSuccessUpDownResult removes it
     * once the server answers.
     */
    private List<String> unUploaded_imgs = new ArrayList<String>();//即将要上传的图片
    /**
     * Path of the upload in flight, so the result callback knows which local file the returned URL
     * belongs to.
     */
    private String current_upload_path = "";

    private final int URL_UPLOAD = 0xef;

    /**
     * Keeps uploads strictly one at a time; it is cleared by both the upload result and the upload
     * error callbacks.
     */
    private boolean isUploading = false;
    /**
     * Set by commit when pictures are still pending, so checkUpload posts the topic as soon as the
     * queue empties.
     */
    private boolean showUpdateImageDialog = false;

    /**
     * Main-thread EventBus subscriber; any posted String reaches it, and only "finish_binding"
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String type) {
        log(type);
        if (type.equals("finish_binding")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("问题");
        initView();
        // Runs after initView because it writes into et_type and water_fill, which initView looks
        // up.
        setData();
    }


    private TextView tv_actionbar_action;

    private void initView() {
        et_name = (EditText) fv(R.id.et_name);
        Util_2.setEditTextLengthLimit(et_name, 30);
        et_type = (EditText) fv(R.id.et_type);
        et_conent = (EditText) fv(R.id.et_content);
        btn_commit = (Button) fv(R.id.btn_commit);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept current on every keystroke so checkCanPush judges the live text.
                name = s.toString();
                checkCanPush();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_conent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = s.toString();
                checkCanPush();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The grid starts with only the add-picture slot.
        mStrList.add(default_camare);
        adapter = new ImageEditAdapter(context, mStrList);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.setLoadMoreEnabled(false);
        recyclerview.setRefreshEnabled(false);
        adapter.setOnItemClickListener(this);
        adapter.setListener(new IOnClassifyClikeListener() {
            // pos indexes the parallel lists, so removing it from both keeps them aligned, and
            // dropping it from the queue and the URL map means the picture is neither uploaded nor
            // sent. The add slot comes back if it was missing, e.g. nine pictures with no slot
            // become eight plus the slot. A pos outside mImageList only refreshes the grid.
            @Override
            public void onCheck(int pos) {
                if (pos > -1 && pos < mImageList.size()) {
                    String removed = mImageList.remove(pos);
                    mStrList.remove(pos);
                    unUploaded_imgs.remove(removed);
                    map_updated_images.remove(removed);
                    if (!mStrList.contains(default_camare)) {
                        mStrList.add(default_camare);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });


        water_fill = (CustomWaterFallViewGroup) fv(R.id.water_fill);
        setViewVisible(water_fill);
        water_fill.setAddAtListener(new IAddAtListener() {
            @Override
            public void clickNewAt(int pos) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("list", atCircleExportBeans);
                startActivity(ID_SELECT, ExpertListActivity.class, "sectionId", sectionId, "atExpert", JSON.toJSONString(map));
            }

            @Override
            public void clickUser(int positon) {
                positon--;
                if (positon >= 0 && atCircleExportBeans.size() > positon) {
                    atCircleExportBeans.remove(positon);
                }
            }
        });


        tv_actionbar_action = (TextView) fv(R.id.tv_actionbar_action);

        setOnClickListener(btn_commit);
        setOnClickListener(tv_actionbar_action);
        setOnClickListener(fv(R.id.iv_circle_camera));
        setOnClickListener(fv(R.id.iv_circle_picture));
        setOnClickListener(fv(R.id.actionbar_back_rl));

        // Category cannot be typed; setData fills it from the section passed in.
        et_type.setEnabled(false);

    }

    private CustomWaterFallViewGroup water_fill;

    private void checkCanPush() {
        // Only styles the action button: title of at least 2 characters and content of at least
        // 12, the same limits commit enforces on its own.
        tv_actionbar_action.setSelected(name.length() > 1 && content.length() > 11);
    }


    private int sectionId;
    private SectionBean bean;
    /**
     * Invitees in order; the URL_AT chain always notifies index 0 and removes it after each
     * success.
     */
    private List<CircleExpertBean> atCircleExportBeans = new ArrayList<CircleExpertBean>();

    private List<String> atUserName = new ArrayList<String>();

    private void setData() {
        // Without a "bean" extra, sectionId stays 0, the expert row stays hidden and no sectionId
        // goes into the post body.
        if (getIntent().getSerializableExtra("bean") != null) {
            this.bean = (SectionBean) getIntent().getSerializableExtra("bean");
            et_type.setText(bean.getName());
            sectionId = bean.getId();
        }

        // Inviting experts is only offered when the topic belongs to a section.
        if (sectionId > 0) {
            atUserName.add("邀请专家留言：");
            atUserName.add("@addAt");
            setViewVisible(water_fill, true);
            // A preselected expert must arrive as a CircleExpertBean. Otherwise the expert row
            // shows only the label and the add button.
            if (getIntent().getSerializableExtra("circleExpertUser") == null || !(getIntent().getSerializableExtra("circleExpertUser") instanceof CircleExpertBean)) {
                water_fill.setData(atUserName);
            } else {
                CircleExpertBean bean = (CircleExpertBean) getIntent().getSerializableExtra("circleExpertUser");
                atCircleExportBeans.add(bean);
                addAtUserName(bean.getName());
            }
        } else {
            setViewVisible(water_fill);
        }

        // Keeps 0 when the extra is absent, and getParamsJson only sends it when it is positive.
        askExpertId = getIntent().getIntExtra("askExpertId", askExpertId);
    }

    private void addAtUserName(String name) {
        // Inserts before the last entry so the add button stays at the end: ["label","@addAt"]
        // becomes ["label","@Name","@addAt"].
        atUserName.add(atUserName.size() - 1, "@" + name);
        water_fill.setData(atUserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                // With no pictures and both text fields empty the screen closes at once; otherwise
                // a discard dialog of type 2 asks first, and dialogOk finishes on confirmation.
                if (isEmpty(mImageList) && isEmpty(et_conent.getText().toString()) && isEmpty(et_name.getText().toString())) {
                    finish();
                } else {
                    TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
                    tip_dialog.setListener(this);
                    tip_dialog.showCancleImg();
                    tip_dialog.setBtnData("放弃");
                    tip_dialog.setData("是否放弃编辑？");
                    tip_dialog.showDialog();
                }
                break;
            case R.id.tv_actionbar_action:
            case R.id.btn_commit:
                commit();
                break;
            case R.id.iv_circle_picture:
                checkCameraPicture(false);
                break;
            case R.id.iv_circle_camera:
                checkCameraPicture(true);
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the hardware back key through the same handler as the toolbar back button, so
            // it also gets the discard prompt; super is skipped for this key.
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 2 is the discard dialog created in onClick.
        if (type == 2) {
            finish();
        }
    }

    private int maxImages = 9;

    /**
     * The picker gets mImageList as its prior selection and returns the full selection, which
     * freshImage uses to replace the lists rather than add to them.
     */
    private void checkCameraPicture(boolean isCamera) {
        ImagePicker.getInstance()
                .setTitle("选择图片")
                .showCamera(isCamera)// 是否显示相机
                .showImage(true)// 是否展示图片
                .showVideo(false)// 是否展示视频
                .setMaxCount(maxImages)// 最大选择图片数量
                .setImagePaths(mImageList)// 保存上一次选择图片的状态，如果不需要可以忽略
                .setImageLoader(new GlideLoader())// 设置自定义图片加载器
                .start(context, REQUEST_SELECT_IMAGES_CODE);
    }

    private final int ID_SELECT = 0x122;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                // Holds the whole current selection, not only the newly added pictures.
                List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                log(imagePaths.toString());
                freshImage(imagePaths);
            } else if (requestCode == ID_SELECT) {
                try {
                    // An exception from a missing result or an extra of another type is caught and
                    // only printed.
                    CircleExpertBean bean = (CircleExpertBean) data.getSerializableExtra("ety");
                    atCircleExportBeans.add(bean);
                    addAtUserName(bean.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private CommonRequest request;
    private CommonRequest requestAt;

    private UpDownResultRequest up_downt_result_requst;
    private int topicId = 0;

    /**
     * Rebuilds both lists from the full selection and adds the add slot only while fewer than
     * maxImages pictures are chosen. It drops queued paths that were deselected, queues selected
     * paths that have no URL, and starts uploading five seconds later.
     */
    private synchronized void freshImage(List<String> imagePaths) {
        mImageList.clear();
        mImageList.addAll(imagePaths);

        mStrList.clear();
        mStrList.addAll(imagePaths);

        if (imagePaths.size() < maxImages) {
            mStrList.add(default_camare);
        }
        //更新已有资源
        for (int i = 0; i < unUploaded_imgs.size(); i++) {
            String pre_path = unUploaded_imgs.get(i);
            if (!mImageList.contains(pre_path)) {
                unUploaded_imgs.remove(pre_path);
                i--;
            }
        }

        //整理需要更新的照片
        for (String local_path : imagePaths) {
            // Example: A and B are selected and A already maps to a URL, so only B is queued; a
            // path whose earlier upload left an empty URL is queued again.
            if (!map_updated_images.containsKey(local_path) || TextUtils.isEmpty(map_updated_images.get(local_path))) {
                //或者遗弃的图片 进行更新
                unUploaded_imgs.add(local_path);
            }
        }

        // The handler is created on the calling (UI) thread, so checkUpload and the adapter
        // updates run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpload();
            }
        }, 5 * 1000);

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onError(int url_type, int load_tpe, String msg) {
        log("eeeeeeeeeeeeeeerrror");
        if (url_type == URL_UPLOAD) {
            // Clearing the flag lets a later checkUpload retry; the failed path stays at the head
            // of the queue because only the success callback removes it.
            if (isUploading) {
                isUploading = false;
            }
        } else if (url_type == URL_AT) {
            toast(msg);
        }

    }

    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap uw) {
        if (up_downt_result_requst == null) {
            // Created once on first use and reused for every upload.
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, uw);
    }


    private long commitTime;

    private void commit() {
        // Taps within 1000 ms of the last accepted one are ignored.
        if (System.currentTimeMillis() - commitTime >= 1000) {
            commitTime = System.currentTimeMillis();
            name = et_name.getText().toString();
            type = et_type.getText().toString();
            content = et_conent.getText().toString();

            // The length checks come first; the isEmpty checks after them can still catch an empty
            // category when no section was passed.
            if (!TextUtils.isEmpty(name) && name.length() >= 2) {
                if (!TextUtils.isEmpty(content) && content.length() >= 12) {
                    if (isEmpty(name)) {
                        toast("标题不能为空!");
                    } else if (isEmpty(type)) {
                        toast("类别不能为空!");
                    } else if (isEmpty(content)) {
                        toast("内容不能为空!");
                    } else {
                        // Pending pictures are uploaded before the post so their URLs can be
                        // included; the flag makes checkUpload call request() when the queue
                        // empties.
                        if (!isEmpty(unUploaded_imgs)) {
                            //图片需要更新
                            showDialog("正在上传...");
                            showUpdateImageDialog = true;
                            checkUpload();
                        } else {
                            request();
                        }
                    }
                } else {
                    if (content.length() < 12) {
                        toast("请填写问题描述（12字以上）");
                    } else {
                        toast("请填写问题内容");
                    }
                }
            } else {
                if (name.length() < 2) {
                    toast("请填写两个字以上的标题");
                } else {
                    toast("请填写标题");
                }
            }
        }
    }

    private void request() {
        if (request == null) {
            request = new CommonRequest(this, true);
        }
        // URL type 0 maps to UrlApi.BBS_ADD in getUrl.
        request.reqData(0, 0);
    }

    private void requestAt() {
        if (requestAt == null) {
            requestAt = new CommonRequest(this, true);
        }
        requestAt.reqData(URL_AT, 0);

    }

    private final int URL_AT = 0x1c;

    @Override
    public String getUrl(int url_type) {
        // Maps 0 to topic creation, URL_AT to expert invitation and URL_UPLOAD to picture upload;
        // any other type falls back to the base URL.
        return url_type == 0 ? UrlApi.BBS_ADD : url_type == URL_AT ? UrlApi.BBS_ADD_AT : url_type == URL_UPLOAD ? UrlApi.BBS_UPLOAD_IMG : UrlApi.BASE_2_0_URL;
    }


    @Override
    public Map<String, String> getParams(int type, int load_type, Bundle bundle) {
        // For URL_AT it sends the first remaining invitee, the current user and the topicId saved
        // from the add response. Other types return an empty map, because the topic itself goes in
        // the JSON body.
        Map<String, String> map = new HashMap<String, String>();
        if (type == URL_AT) {
            if (!isEmpty(atCircleExportBeans)) {
                map.put("callAccountId", "" + atCircleExportBeans.get(0).getAccountId());
                UserInfoBean u = LLApplication.getUser_2();
                map.put("accountId", "" + u.getUserId());
                map.put("accountName", u.getUserName() + "");
                map.put("topicId", "" + topicId);
            }
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        JSONObject jsonObject = null;
        // URL_AT requests get no JSON body (null); every other type gets the topic fields.
        if (url_type != URL_AT) {
            jsonObject = new JSONObject();
            try {
                // Picture URLs go into the body for the selected images. Only paths with a
                // non-empty URL are added.
                if (!isEmpty(mImageList)) {
                    //加入已经上传的图片
                    List<String> imgs = new ArrayList<String>();
                    for (String path : mImageList) {
                        if (map_updated_images.containsKey(path) && !TextUtils.isEmpty(map_updated_images.get(path))) {
                            String url = map_updated_images.get(path);
                            imgs.add(url);
                        }
                    }

                    jsonObject.putOpt("pictures", new JSONArray(imgs));
                }
                jsonObject.putOpt("title", name);
                jsonObject.putOpt("tag", type);
                if (bean != null) {
                    jsonObject.putOpt("sectionId", "" + bean.getId());
                }
                jsonObject.put("content", content);
                if (askExpertId > 0) {
                    jsonObject.put("askExpertId", askExpertId);
                }
                // Author token taken from the application instance.
                jsonObject.put("authorToken", LLApplication.getInstance().getUserToken());
            } catch (JSONException e) {
                e.printStackTrace();
                // Returns null instead of a partly filled body when building the JSON fails.
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only the topic post shows a loading dialog, but hideLoadingUI hides the dialog for every
        // request type.
        if (url_type == 0) {
            showDialog("正在加载中...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int type, int load_type, boolean is_success, String msg, JSONObject obj) {
        if (type == URL_AT) {
            if (is_success) {
                log(msg);
                // Each success removes the head and asks again until one invitee is left, and its
                // success closes the screen after 1 s. With three experts: request e1, remove;
                // request e2, remove; request e3, then finish.
                if (atCircleExportBeans.size() > 1) {
                    atCircleExportBeans.remove(0);
                    requestAt();
                } else {
                    delayFinish(1000);
                }
            } else {
                toast(msg);
            }
        } else {
            if (is_success) {
                toast(msg);
                try {
                    // Saved for the URL_AT params; if "data" is missing or not a number, topicId
                    // stays at its last value (0 at first).
                    topicId = obj.getInt("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Invited experts are notified first; the URL_AT chain then closes the screen.
                if (isEmpty(atCircleExportBeans)) {
                    // With no invitees the screen closes after 0.5 s; otherwise the URL_AT chain
                    // closes it.
                    delayFinish(500);
                } else {
                    requestAt();
                }
            } else {
                toast(msg);
            }
        }

    }

    @Override
    public void onItemClick(View view, int position, int... type) {
        // Positions inside mImageList open the photo viewer at that index; the trailing add slot
        // opens the picker with the camera shown.
        if (position < mImageList.size()) {
            PhotoListBean bean = new PhotoListBean();
            bean.setImg(mImageList);
            startActivity(PhotoActivity.class, "bean", bean, "position", position);
        } else {
            checkCameraPicture(true);
        }

    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean is_success, String msg, String url) {
        // Cleared before checkUpload so the next queued file can start.
        isUploading = false;
        log(url);
        if (!TextUtils.isEmpty(current_upload_path)) {
            // The head is removed whether or not the upload worked; on failure no URL is recorded,
            // so that picture is left out of the post unless freshImage queues it again.
            unUploaded_imgs.remove(current_upload_path);
            if (is_success) {
                map_updated_images.put(current_upload_path, url);
            }
        }
        checkUpload();
    }

    /**
     * Sets current_upload_path to the queue head on every call, but starts a new upload only when
     * none is in flight.
     */
    private void checkUpload() {
        if (unUploaded_imgs.size() > 0) {//若还有net图片没有进行上传
            current_upload_path = unUploaded_imgs.get(0);
            BaseUpDownloadRequest.UploadFileWrap wrap = new BaseUpDownloadRequest.UploadFileWrap();
            wrap.key = "file";
            wrap.path = current_upload_path;
            if (!isUploading) {
                isUploading = true;
                reqDatabaseUpDownload(URL_UPLOAD, 1, extras, wrap);
            }
        } else {
            // With the queue empty, the topic is posted only if commit was waiting for uploads,
            // and the flag is reset so later calls do not post it again.
            if (showUpdateImageDialog) {
                request();
                showUpdateImageDialog = false;
            }
        }
    }

    private Bundle extras;


}
