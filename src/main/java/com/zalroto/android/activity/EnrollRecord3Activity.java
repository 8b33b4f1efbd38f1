/*
 * Collects up to five groups of enrollment document photos, uploads each newly picked local image
 * one at a time, and submits the resulting addresses with the staff record. Intent extras supply a
 * prefilled parameter map and an EnrollRecordBean whose comma-separated image fields seed the
 * grids. Picker results replace a group's lists and queue that group's local paths in
 * unUploaded_imgs. checkUpload and onSuccessUpDownResult form a chain that drains that queue into
 * map_updated_images, and commit waits for the chain to finish before commit_request turns every
 * group into a comma-joined field. A successful submit posts "recordFinish" over EventBus, which
 * this activity also receives to close itself.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ImageEditAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.EnrollRecordBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入职登记
 */
public class EnrollRecord3Activity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    /**
     * Request type for the staff-info submit; getUrl, getParams, showLoadingUI and onSuccessCommon
     * branch on it.
     */
    private static final int URL_COMMIT = 4;
    /**
     * Sentinel entry added to a display list to show the add tile; it is always appended after the
     * images.
     */
    public static final String default_camare = "camare";
    /**
     * Sign-up id from the intent, sent as signUpId when parameters for request type 0 are built.
     */
    private int id = 0;
    /**
     * Form fields sent on submit; seeded from the "map" JSON extra and then overwritten per image
     * group by checkImageParams.
     */
    public Map<String, String> map = new HashMap<>();
    private ImageView iv_idcard_front, iv_idcard_back;
    private Bundle extras;
    private EnrollRecordBean info;
    private CommonRequest commit_request;
    private UpDownResultRequest up_downt_result_requst;
    /**
     * Time of the last submit, used by commit to drop taps within 1000 ms; it starts at zero, so
     * the first tap always passes.
     */
    private long commitTime;
    private int REQUEST_SELECT_IMAGES_CODE = 23804;
    /**
     * Per-group photo limits, indexed like keyParams: one ID copy, one ID photo, nine
     * certificates, two bank card and two leaving-proof images.
     */
    private int[] maxImages = {1, 1, 9, 2, 2};

    /**
     * Holds exactly the chosen images per group, either local paths or http addresses; the preview
     * and checkImageParams read only this list.
     */
    private ArrayList[] localSelectImageList = {new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};//本地选择的图片
    /**
     * Same entries as localSelectImageList in the same order, plus the add tile when below the
     * limit, so adapter positions match indexes in the selected list.
     */
    private ArrayList[] mStrList = {new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()};// 列表显示的图片（含添加按钮）
    /**
     * True while one upload request is in flight; checkUpload starts nothing new until the result
     * or error callback clears it.
     */
    private boolean isUploading = false;
    /**
     * Set when the user submits while uploads are still queued, so checkUpload submits once the
     * queue empties and showLoadingUI keeps the dialog up meanwhile.
     */
    private boolean showUpdateImageDialog = false;
    /**
     * Request type for single image uploads, routed by getUrl to the upload address.
     */
    private final int URL_UPLOAD = 239;
    protected RecyclerViewWrap[] recyclerviews = new RecyclerViewWrap[5];
    /**
     * Keyed by local path; the value is the address the upload returned.
     */
    private Map<String, String> map_updated_images = new HashMap<>();//上传成功的图片
    /**
     * Queue of local paths still to upload; new paths go to the tail, checkUpload always takes the
     * head, and a path leaves only through onSuccessUpDownResult.
     */
    private List<String> unUploaded_imgs = new ArrayList<>();
    private ImageEditAdapter[] adapters = new ImageEditAdapter[5];
    /**
     * Path of the upload in flight, read back in onSuccessUpDownResult to know which queue entry
     * to settle.
     */
    private String current_upload_path = "";
    /**
     * Submit parameter name for each group; the index is the group number used by every per-group
     * array here.
     */
    private String[] keyParams = {"idCopy", "idPhoto", "diploma", "bankCard", "leaveOffice"};
    /**
     * Label templates whose "0" is replaced by the current count, so three certificates turn
     * "（0/9)" into "（3/9)".
     */
    private String[] keyTag = {"身份证复印件照（0/1)", "个人一寸证件照（0/1)", "学历证明/资质证书（0/9)", "工资银行卡（0/2)", "离职证明（0/2)"};
    private TextView[] tvTags = new TextView[5];
    /**
     * Group that opened the picker, read by freshImage when the result arrives.
     */
    private int selectImageIndex = 0;
    /**
     * ID card front and back addresses for the two preview views.
     */
    private List<String> idCardList = new ArrayList<>();

    /**
     * initView must run before initData, because setData writes into the adapters and label views
     * that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_enroll_record3);
        initBarView();
        setActionBarTitle("入职登记");
        id = getIntent().getIntExtra("id", 0);
        initView();
        initData();
        EventBus.getDefault().register(this);
        checkLogin();
    }

    private void initData() {
        // A missing or unparsable "map" extra leaves the empty map in place; a parse failure only
        // prints a stack trace.
        if (getIntent().getStringExtra("map") != null) {
            try {
                log(getIntent().getStringExtra("map"));
                map = JSON.parseObject(getIntent().getStringExtra("map"), new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without an EnrollRecordBean extra there is nothing to edit or submit, so the screen
        // closes after 1500 ms.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean) {
            info = (EnrollRecordBean) getIntent().getSerializableExtra("ety");
            if (info != null) {
                setData();
            }
        } else {
            //未传入入职信息
            toast("未查到入职信息");
            delayFinish(1500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setData() {
        if (info != null) {
            // Each side prefers the id field and falls back to the user field; if neither front
            // field is set, the back image takes index 0 and is shown in the front view.
            idCardList.clear();
            if (!isEmpty(info.getIdFront())) {
                idCardList.add(info.getIdFront());
            } else if (!isEmpty(info.getUserFront())) {
                idCardList.add(info.getUserFront());
            }
            if (!isEmpty(info.getIdBack())) {
                idCardList.add(info.getIdBack());
            } else if (!isEmpty(info.getUserBack())) {
                idCardList.add(info.getUserBack());
            }
            if (idCardList.size() > 0) {
                loadImage(iv_idcard_front, idCardList.get(0), R.drawable.bg_idcard_front);
            }

            if (idCardList.size() > 1) {
                loadImage(iv_idcard_back, idCardList.get(1), R.drawable.bg_idcard_back);
            }

            // Order matches keyParams, so group i receives the stored value for parameter
            // keyParams[i].
            String[] imgs = {info.getIdCopy(), info.getIdPhoto(), info.getDiploma(), info.getBankCard(), info.getLeaveOffice()};
            for (int i = 0; i < 5; i++) {
                getPreImage(i, imgs[i]);
            }
        }
    }

    /**
     * Splits a stored comma-separated value into a group's lists; for example "A,B" in the bank
     * group fills both slots, so no add tile is appended and the label reads "（2/2)". An empty
     * value leaves the lists as they are and only refreshes the label.
     */
    private void getPreImage(int type, String img) {
        if (!isEmpty(img)) {
            String[] imgs = img.split(",");
            // Clearing drops the add tile that setImageAdapter put in; it is re-added after the
            // images when room remains.
            mStrList[type].clear();
            mStrList[type].addAll(Arrays.asList(imgs));
            localSelectImageList[type].clear();
            localSelectImageList[type].addAll(Arrays.asList(imgs));
            if (mStrList[type].size() < maxImages[type]) {
                mStrList[type].add(default_camare);
            }
            adapters[type].notifyDataSetChanged();
        }

        tvTags[type].setText(keyTag[type].replace("0", "" + localSelectImageList[type].size()));
    }

    private void initView() {
        iv_idcard_front = (ImageView) fv(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) fv(R.id.iv_idcard_back);
        recyclerviews[0] = (RecyclerViewWrap) fv(R.id.recyclerview_id_copy);
        recyclerviews[1] = (RecyclerViewWrap) fv(R.id.recyclerview_icon_head);
        recyclerviews[2] = (RecyclerViewWrap) fv(R.id.recyclerview_certificate);
        recyclerviews[3] = (RecyclerViewWrap) fv(R.id.recyclerview_bank);
        recyclerviews[4] = (RecyclerViewWrap) fv(R.id.recyclerview_leave);

        tvTags[0] = (TextView) fv(R.id.tv_id_copy_tag);
        tvTags[1] = (TextView) fv(R.id.tv_icon_head_tag);
        tvTags[2] = (TextView) fv(R.id.tv_certificate_tag);
        tvTags[3] = (TextView) fv(R.id.tv_bank_tag);
        tvTags[4] = (TextView) fv(R.id.tv_leave_tag);

        setOnClickListener(findViewById(R.id.btn_ok));
        setOnClickListener(fv(R.id.actionbar_back_rl));

        setOnClickListener(iv_idcard_back);
        setOnClickListener(iv_idcard_front);

        // Span counts give a three-column grid for the nine-image certificate group and two
        // columns elsewhere.
        setImageAdapter(0, 2);
        setImageAdapter(1, 2);
        setImageAdapter(2, 3);
        setImageAdapter(3, 2);
        setImageAdapter(4, 2);
    }

    private void setImageAdapter(int type, int spanCount) {
        // The lists are still empty here, so each grid starts with only the add tile.
        if (isEmpty(mStrList[type]) || mStrList[type].size() < maxImages[type]) {
            mStrList[type].add(default_camare);
        }
        adapters[type] = new ImageEditAdapter(context, mStrList[type]);
        adapters[type].setCoumn(spanCount);
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recyclerviews[type].setLayoutManager(manager);
        recyclerviews[type].setHasFixedSize(true);
        recyclerviews[type].setIAdapter(adapters[type]);
        recyclerviews[type].setLoadMoreEnabled(false);
        recyclerviews[type].setRefreshEnabled(false);
        adapters[type].setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Positions inside the selected list open the full-screen preview at that image;
                // the only other position is the trailing add tile, which opens the picker for
                // this group.
                if (position < localSelectImageList[type].size()) {
                    PhotoListBean bean = new PhotoListBean();
                    bean.setImg(localSelectImageList[type]);
                    startActivity(PhotoActivity.class, "bean", bean, "position", position);
                } else {
                    checkCameraPicture(type);
                }
            }
        });

        adapters[type].setListener(new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                // The same index is removed from both lists since they share order; the upload
                // queue and uploaded map are left untouched, but commit reads only the selected
                // list, so the removed image is not submitted.
                if (position > -1 && position < localSelectImageList[type].size()) {
                    localSelectImageList[type].remove(position);
                    mStrList[type].remove(position);
                    // Removing an image from a full group frees a slot, so the add tile comes back
                    // at the end.
                    if (!mStrList[type].contains(default_camare)) {
                        mStrList[type].add(default_camare);
                    }
                    tvTags[type].setText(keyTag[type].replace("0", "" + localSelectImageList[type].size()));
                    adapters[type].notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void action() {
        super.action();
    }

    /**
     * Receives the "recordFinish" event posted after a successful submit, including the one this
     * activity posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String key) {
        if ("recordFinish".equals(key)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                // Leaves at once only when nothing was uploaded or queued during this visit;
                // otherwise a type 2 dialog asks, and dialogOk finishes on confirm.
                if (isEmpty(map_updated_images) && isEmpty(unUploaded_imgs)) {
                    finish();
                } else {
                    TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
                    tip_dialog.setListener(this);
                    tip_dialog.showCancleImg();
                    tip_dialog.setBtnData("放弃");
                    tip_dialog.setData("是否放弃本页编辑？");
                    tip_dialog.showDialog();
                }
                break;
            case R.id.btn_ok:
                commit();
                break;
            // Both ID views open the same preview list, starting at their own index.
            case R.id.iv_idcard_front: {
                PhotoListBean bean = new PhotoListBean();
                bean.setImg(idCardList);
                startActivity(PhotoActivity.class, "bean", bean, "position", 0);
                break;
            }
            case R.id.iv_idcard_back: {
                PhotoListBean bean = new PhotoListBean();
                bean.setImg(idCardList);
                startActivity(PhotoActivity.class, "bean", bean, "position", 1);
                break;
            }
        }
    }


    /**
     * 上传数据
     */
    private void commit() {
        // 1） 指定时间内不能提交
        if (System.currentTimeMillis() - commitTime >= 1000) {
            // Pending uploads make the submit wait: the flag tells checkUpload to call
            // commit_request once the queue is empty.
            if (!isEmpty(unUploaded_imgs)) {
                showDialog("正在上传...");
                showUpdateImageDialog = true;
                checkUpload();
            } else {
                commit_request();
            }
        }
    }

    /**
     * Builds one group's field: each selected entry becomes its uploaded address if one is
     * recorded, stays as is if it starts with "http", and is dropped otherwise. A local path
     * uploaded to U followed by an http address H gives "U,H"; a group with nothing usable gets
     * "", which getParams leaves out.
     */
    private void checkImageParams(int type) {
        if (!isEmpty(localSelectImageList)) {
            List<String> keys = localSelectImageList[type];
            StringBuffer sf_img = new StringBuffer();
            for (String key : keys) {
                if (map_updated_images.containsKey(key) && !TextUtils.isEmpty(map_updated_images.get(key))) {
                    sf_img.append(map_updated_images.get(key) + ",");
                } else {
                    if (!isEmpty(key) && key.startsWith("http")) {
                        sf_img.append(key + ",");
                    }
                }
            }
            if (sf_img.length() > 0) {
                // Removes the trailing comma left by the loop.
                sf_img.delete(sf_img.length() - 1, sf_img.length());
            }
            map.put(keyParams[type], sf_img.toString());
        }

    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        // Cleared first so the checkUpload call below can start the next file.
        isUploading = false;
        log(url);
        if (!TextUtils.isEmpty(current_upload_path)) {
            unUploaded_imgs.remove(current_upload_path);
            // A result marked as failed still removes the path from the queue but records no
            // address, so that local image is dropped from the submitted field.
            if (success) {
                map_updated_images.put(current_upload_path, url);
            }
        }
        checkUpload();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        super.onError(url_type, load_type, error);
        // A failed upload keeps its path queued; the next checkUpload tries it again.
        if (url_type == URL_UPLOAD) {
            isUploading = false;
        }
    }

    /**
     * Starts at most one upload at a time, always for the head of the queue, which stays the same
     * until the result callback removes it.
     */
    private void checkUpload() {
        if (unUploaded_imgs.size() > 0) {
            current_upload_path = unUploaded_imgs.get(0);
            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = current_upload_path;
            if (!isUploading) {
                isUploading = true;
                reqDatabaseUpDownload(URL_UPLOAD, 1, extras, uploadFileWrap);
            }
        } else {
            //全部上传完成后提交
            if (showUpdateImageDialog) {
                commit_request();
                showUpdateImageDialog = false;
            }
        }
    }

    /**
     * The upload request object is created once and reused for every file.
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, upload);
    }

    /**
     * 选择图片或拍照
     */
    private void checkCameraPicture(int type) {
        // Remembered so freshImage knows which group the result belongs to.
        selectImageIndex = type;
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(maxImages[type])//设置最大选择图片数目
                .setImagePaths(localSelectImageList[type])//保存上一次选择图片的状态
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(context, REQUEST_SELECT_IMAGES_CODE);
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 2) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the full selection for the group, because checkCameraPicture handed
        // it the previous paths.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            try {
                freshImage(imagePaths);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the selected group's lists with the picker result and queues its local paths that
     * have no recorded upload address; http entries never need upload.
     */
    private synchronized void freshImage(List<String> imagePaths) {
        tvTags[selectImageIndex].setText(keyTag[selectImageIndex].replace("0", "" + imagePaths.size()));
        localSelectImageList[selectImageIndex].clear();
        localSelectImageList[selectImageIndex].addAll(imagePaths);
        mStrList[selectImageIndex].clear();
        mStrList[selectImageIndex].addAll(imagePaths);
        if (imagePaths.size() < maxImages[selectImageIndex]) {
            mStrList[selectImageIndex].add(default_camare);
        }
        //判断哪些需要上传
        for (String localPath : imagePaths) {
            if (!isEmpty(localPath) && !localPath.startsWith("http")) {
                if (!map_updated_images.containsKey(localPath) || TextUtils.isEmpty(map_updated_images.get(localPath))) {
                    unUploaded_imgs.add(localPath);
                }
            }
        }
        // The upload chain starts after 5000 ms; each picker result schedules another call, and
        // isUploading keeps them from running two uploads together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpload();
            }
        }, 5000);
        adapters[selectImageIndex].notifyDataSetChanged();
    }

    /**
     * 提交数据
     */
    private void commit_request() {
        // Rebuilds all five image fields from the current selections and upload results before
        // every submit.
        for (int i = 0; i < 5; i++) {
            checkImageParams(i);

        }

        // Stamped before sending so commit ignores taps in the next 1000 ms.
        commitTime = System.currentTimeMillis();
        // Requires info to be set; when the record has only user-side ID images, those are sent as
        // idFront and idBack.
        if (!isEmpty(info.getUserFront()) && isEmpty(info.getIdFront())) {
            map.put("idFront", info.getUserFront());
        }
        if (!isEmpty(info.getUserBack()) && isEmpty(info.getIdBack())) {
            map.put("idBack", info.getUserBack());
        }

        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public String getUrl(int url_type) {
        // The upload type goes to the image upload address; submit and any other type go to the
        // staff-info save address.
        return url_type == URL_COMMIT ? UrlApi.URL_SSO_SAVE_STAFFINFO : url_type == URL_UPLOAD ? UrlApi.URL_SSO_UPLOAD_IMG : UrlApi.URL_SSO_SAVE_STAFFINFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // Type 0 sends only the sign-up id; the submit sends staffId plus every non-empty entry of
        // map, so groups with no usable image are omitted.
        if (url_type == 0) {
            params.put("signUpId", "" + id);
        } else if (url_type == URL_COMMIT) {
            params.put("staffId", "" + info.getStaffId());
            for (String key : map.keySet()) {
                if (!isEmpty(map.get(key))) {
                    params.put(key, map.get(key));
                }
            }
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The dialog shows for the submit, and for uploads only when they run on behalf of a
        // pending submit.
        if (url_type == URL_COMMIT || showUpdateImageDialog) {
            showDialog("正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_COMMIT) {
            toast(msg);
            // Only a successful submit broadcasts the event; a failure just shows the server
            // message.
            if (success) {
                EventBus.getDefault().post("recordFinish");
            }
        } else if (url_type == 0) {
            // A type 0 response replaces the record and redraws the ID cards and image groups.
            info = ParserUtils.parseObject(dataJson, EnrollRecordBean.class);
            setData();
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            // Array results are parsed as DictPostBean but only checked for emptiness; the list
            // itself is not kept.
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if (isEmpty(list)) {
                toast("查询不到数据");
            }
        } else {
            toast(msg);
        }
    }
}
