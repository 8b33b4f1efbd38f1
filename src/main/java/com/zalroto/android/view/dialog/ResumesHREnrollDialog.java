/*
 * A dialog that enrolls resumes for one recruitment, identified by recId and entId, in one of two
 * modes. In upload mode the user attaches a file or image, enters a name and phone, and the resume
 * is committed and then signed up. In list mode the user ticks previously attached resumes,
 * fetched from the server, and signs them all up in one batch. The tab flag isUploadStyle decides
 * which path the OK button and the batch body take. The request objects read their endpoint and
 * parameters back through getUrl, getParams and getParamsJson, keyed by url_type. Their results
 * come back through onSuccessCommon and onSuccessUpDownResult.
 */
package com.zalroto.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.FileReaderActivity;
import com.zalroto.android.activity.PdfActivity;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.adapter.FileItemAdapter;
import com.zalroto.android.adapter.ResumeAttaCheckAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumesHREnrollDialog implements UpDownResultRequest.IUpDownResultView , CommonRequest.ICommonView {

    private Context context;
    private Dialog dialog;

    /**
     * Copied into every batch sign-up entry; shopId is also added to every parameter map and to
     * the batch body.
     */
    private int entId, recId;
    private int shopId = 0;
    /**
     * Entries of the batch sign-up body, one map per resume, serialized by getParamsJson.
     */
    private List<Map<String, Object>> batchList = new ArrayList<>();

    private ListView listView;

    private TextView tv_upload_atta, tv_upload_list, tv_phone, tv_name;
    private View ll_upload_atta, rl_upload_list, img_cancle;
    public View ll_upload_btn;

    private View iv_upload_attached;

    private int color_theme, color_black;
    private CheckBox cb_all;
    private TextView tv_ok;
    private int resumeId, accountId;

    protected LoadDialog mLoadDialog;


    public static final int ID_PICK_FILE = 23801;//选择文件的requestCode
    public static final int REQUEST_SELECT_IMAGES_CODE = 23804;//选择照片的requestCode


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private Fragment fragment;

    private String phone, name;
    private Bundle extras;
    /**
     * Set while an upload request is in flight. freshUploadFile ignores new paths until a result
     * or an upload error clears it.
     */
    private boolean isUploading;

    /**
     * True while the upload tab is active. It starts true to match that tab and selects the OK
     * path and the batch body.
     */
    private boolean isUploadStyle = true;

    private int selected;
    private boolean isAllSelected;

    /**
     * Each request object is created lazily on first use and then reused for its url_type.
     */
    private CommonRequest request_list, request_commit, request_batch, request_file_resume;

    private RecyclerViewWrap recyclerview_file;
    private FileItemAdapter adapter_file;
    private ResumeAttaCheckAdapter resumeCheckAdapter;

    private SelectItemsDialog itemsDialog;

    /**
     * The context is cast to BaseActivity here and throughout, so it must be one. The dialog is
     * shown at once and the resume list is requested right after.
     */
    public ResumesHREnrollDialog(Context context, int shopId, int entId, int recId, DialogItemClickListener listener) {
        this.context = context;
        this.shopId = shopId;
        this.entId = entId;
        this.recId = recId;
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resumes_hr_enroll, null);
        AutoUtils.autoSize(view);
        dialog.setContentView(view);
        listView = view.findViewById(R.id.listview);
        tv_upload_atta = view.findViewById(R.id.tv_upload_atta);
        tv_upload_list = view.findViewById(R.id.tv_upload_list);
        ll_upload_atta = view.findViewById(R.id.ll_upload_atta);
        rl_upload_list = view.findViewById(R.id.rl_upload_list);

        tv_phone = view.findViewById(R.id.et_phone);
        tv_name = view.findViewById(R.id.et_name);
        img_cancle = view.findViewById(R.id.img_cancle);

        ll_upload_btn = view.findViewById(R.id.ll_upload_btn);
        iv_upload_attached = view.findViewById(R.id.iv_upload_attached);

        color_theme = CommonUtils.getColor_(context, R.color.theme);
        color_black = CommonUtils.getColor_(context, R.color.text_color);

        cb_all = view.findViewById(R.id.cb_all);
        tv_ok = view.findViewById(R.id.ok);

        tv_ok.setOnClickListener(click);
        img_cancle.setOnClickListener(click);
        tv_upload_atta.setOnClickListener(click);
        tv_upload_list.setOnClickListener(click);
        cb_all.setOnClickListener(click);

        iv_upload_attached.setOnClickListener(click);


        recyclerview_file = view.findViewById(R.id.recyclerview_file);
        // resumeEnclosures is already initialized at this point, because field initializers run
        // before the constructor body even though the field is declared lower down. The adapter
        // therefore shares the same list that later adds and removes change.
        adapter_file = new FileItemAdapter((BaseActivity) context, resumeEnclosures);
        LinearLayoutManager managerFile = new LinearLayoutManager(context);
        recyclerview_file.setLayoutManager(managerFile);
        recyclerview_file.setHasFixedSize(true);
        recyclerview_file.setIAdapter(adapter_file);
        adapter_file.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {

                // Removing the attachment may empty the list, so checkFileView brings the upload
                // button back.
                resumeEnclosures.remove(position);
                checkFileView();

            }

            @Override
            public void onHearImgeviewClick(int position) {
                ResumeEnclosuresBean model = resumeEnclosures.get(position);
                String name = model.getName();
                // Without a name, the part of the URL from its first "/" on is used only to test
                // the extension. For example, "files/a.pdf" gives "/a.pdf", which opens
                // PdfActivity. A "/" at index 0 is not used.
                if (CommonUtils.isEmpty(name) && model.getEnclosureUrl() != null && model.getEnclosureUrl().indexOf("/") > 0) {
                    name = model.getEnclosureUrl().substring(model.getEnclosureUrl().indexOf("/"));
                }
                if (!CommonUtils.isEmpty(name)) {
                    // ".doc" also matches ".docx". Any other extension is shown as a single image.
                    if (name.contains(".pdf")) {
                        ((BaseActivity) context).startActivity(PdfActivity.class, "url", model.getEnclosureUrl());
                    } else if (name.contains(".doc")) {
                        ((BaseActivity) context).startActivity(FileReaderActivity.class, "url", model.getEnclosureUrl());
                    } else {
                        PhotoListBean bean = new PhotoListBean();
                        bean.setImg(Arrays.asList(model.getEnclosureUrl()));
                        ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", 0);
                    }
                }
            }
        });

        resumeCheckAdapter = new ResumeAttaCheckAdapter(listResume, context);
        listView.setAdapter(resumeCheckAdapter);
        resumeCheckAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // Toggles one row, then rebuilds selectedBeans and the select-all box from the
                // whole list.
                listResume.get(position).setBase_select(!listResume.get(position).isBase_select());
                checkAllDatas();
            }

            @Override
            public void onHearImgeviewClick(int position) {
                String name = listResume.get(position).getEnclosureUrl();
                String url = listResume.get(position).getEnclosureUrl();
                if (CommonUtils.isEmpty(name) && name != null && name.indexOf("/") > 0) {
                    name = name.substring(name.indexOf("/"));
                }
                if (!CommonUtils.isEmpty(name)) {
                    if (name.contains(".pdf")) {
                        ((BaseActivity) context).startActivity(PdfActivity.class, "url", url);
                    } else if (name.contains(".doc")) {
                        ((BaseActivity) context).startActivity(FileReaderActivity.class, "url", url);
                    } else {
                        PhotoListBean bean = new PhotoListBean();
                        bean.setImg(Arrays.asList(url));
                        ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", 0);
                    }
                }
            }
        });


        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.dialogStyle);
        mWindow.setAttributes(lp);
        dialog.show();
        requestList();


    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Applies the box's new state to every row, then checkAllDatas re-derives the box
                // state, which stays unchecked on an empty list.
                case R.id.cb_all:
                    isAllSelected = cb_all.isChecked();
                    for (HomeResumeItemBean bean : listResume) {
                        bean.setBase_select(isAllSelected);
                    }
                    resumeCheckAdapter.notifyDataSetChanged();
                    checkAllDatas();
                    break;

                case R.id.ok:
                    if (isUploadStyle) {
                        if (checkUploadCommit()) {
                            requestCommit();
                        }
                    } else {
                        // With nothing fetched, the list is requested again instead of submitting.
                        if (CommonUtils.isEmpty(listResume)) {
                            CommonUtils.toast(context, "暂时没有可投递的简历");
                            requestList();
                            return;
                        }
                        if (CommonUtils.isEmpty(selectedBeans)) {
                            CommonUtils.toast(context, "请选择要投递的简历");
                        } else {
                            // batchList is rebuilt on every press, so pressing OK twice sends no
                            // duplicate entries.
                            batchList.clear();
                            for (HomeResumeItemBean bean : selectedBeans) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("resumeId", bean.getResumeId());
                                map.put("accountId", bean.getUserId());
                                map.put("recId", recId);
                                map.put("entId", entId);
                                batchList.add(map);
                            }
                            requestBatch();
                        }
                    }
                    break;
                case R.id.img_cancle:
                    dialog.dismiss();
                    break;
                case R.id.tv_upload_atta:
                    // Switches to upload mode by showing the attachment form, hiding the list and
                    // select-all box, and setting the flag that getParamsJson reads.
                    ll_upload_atta.setVisibility(View.VISIBLE);
                    tv_upload_atta.setTextColor(color_theme);
                    tv_upload_list.setTextColor(color_black);
                    rl_upload_list.setVisibility(View.GONE);

                    tv_upload_atta.setBackgroundResource(R.drawable.switchtab_bac);
                    tv_upload_list.setBackgroundResource(0);
                    cb_all.setVisibility(View.GONE);

                    isUploadStyle = true;
                    break;
                case R.id.tv_upload_list:
                    // Switches to list mode; OK will then submit the ticked resumes.
                    ll_upload_atta.setVisibility(View.GONE);
                    tv_upload_atta.setTextColor(color_black);
                    tv_upload_list.setTextColor(color_theme);
                    rl_upload_list.setVisibility(View.VISIBLE);

                    tv_upload_atta.setBackgroundResource(0);
                    tv_upload_list.setBackgroundResource(R.drawable.switchtab_bac);
                    cb_all.setVisibility(View.VISIBLE);
                    isUploadStyle = false;
                    break;
                case R.id.iv_upload_attached:
                    showItemsDialog();
                    break;
            }
        }
    };


    /**
     * The picker dialog is built once and reused, but its items and click handler are reset on
     * each show. Position 0 picks a document; any other position opens the image picker with the
     * camera.
     */
    private void showItemsDialog() {
        List<String> items = new ArrayList<>();
        items.add("上传文件（支持word，pdf格式）");
        items.add("上传图片");
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (position == 0) {
                    startFile(0);
                } else {
                    checkCameraPicture(true);
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }


    /**
     * The pick result goes to the fragment when one is set, so its onActivityResult receives
     * ID_PICK_FILE; otherwise it goes to the activity. prePath is used as the intent data.
     */
    private void startFile(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, prePath);
        intent.setType("*/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, ID_PICK_FILE);
        } else {
            ((BaseActivity) context).startActivityForResult(intent, ID_PICK_FILE);
        }

    }


    /**
     * 选择相机
     */

    private void checkCameraPicture(boolean showCamera) {
        // Always started from the activity, even when a fragment is set, so
        // REQUEST_SELECT_IMAGES_CODE arrives at the activity. Only one image can be chosen.
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(showCamera)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start((BaseActivity) context, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
    }


    /**
     * Rebuilds selectedBeans from listResume. The select-all box is checked only when every row is
     * selected and there is at least one: with 3 of 3 selected it is checked, with 2 of 3 or an
     * empty list it is not.
     */
    private void checkAllDatas() {
        selected = 0;
        selectedBeans.clear();
        for (HomeResumeItemBean bean : listResume) {
            if (bean.isBase_select()) {
                selectedBeans.add(bean);
                selected++;
            }
        }
        if (selected == listResume.size() && selected > 0) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
    }

    /**
     * Checks in this order: attachment present, name filled, phone valid. checkPhone returning
     * non-null is treated as a failure. As a side effect it stores name and phone, which getParams
     * sends with the commit.
     */
    private boolean checkUploadCommit() {
        if (CommonUtils.isEmpty(resumeEnclosures)) {
            CommonUtils.toast(context, "请上传附件");
            return false;
        }
        phone = tv_phone.getText().toString();
        name = tv_name.getText().toString();

        if (CommonUtils.isEmpty(name)) {
            CommonUtils.toast(context, "请填写姓名");
            return false;
        } else if (FormAuthUtil.checkPhone(phone) != null) {
            CommonUtils.toast(context, "请填写正确的手机号");
            return false;
        }
        return true;
    }


    private UpDownResultRequest up_downt_result_requst;


    /**
     * Reuses one upload request. Its callbacks arrive in onSuccessUpDownResult and onError.
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, upload);
    }


    /**
     * Runs only when checkLogin passes. The literal url_type 1 is the resume list, which getUrl
     * and onSuccessCommon map the same way.
     */
    public void requestList() {
        if (((BaseActivity) context).checkLogin()) {
            if (request_list == null) {
                request_list = new CommonRequest(this, true);
            }
            request_list.reqData(1, 0, true);
        }
    }

    /**
     * Sends the first attachment plus the stored name and phone. onSuccessCommon chains the batch
     * sign-up on success.
     */
    private void requestCommit() {
        if (((BaseActivity) context).checkLogin()) {
            if (request_commit == null) {
                request_commit = new CommonRequest(this, true);
            }
            request_commit.reqData(URL_COMMIT_RESUME, 0);
        }
    }

    private void requestBatch() {
        if (((BaseActivity) context).checkLogin()) {
            if (request_batch == null) {
                request_batch = new CommonRequest(this, true);
            }
            request_batch.reqData(URL_RESUME_BATCH, 0);
        }
    }

    /**
     * Unlike the other requests, this one runs without a login check. Its parameter is the URL of
     * the first attachment.
     */
    private void requestFile2Resume() {


        if (request_file_resume == null) {
            request_file_resume = new CommonRequest(this, true);
        }
        request_file_resume.reqData(URL_RESUME_URL, 0, true);
    }


    //#########################  IUpDownResultView  start ###############
    private String uploadedUrl = "";
    /**
     * File name attached to the next uploaded enclosure, taken from the picked path by
     * freshUploadFile.
     */
    private String imgFileName = "";

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        // Clearing the flag first lets the next freshUploadFile call start a new upload.
        isUploading = false;
        CommonUtils.log(url);
        hideDialog();
        if (CommonUtils.isEmpty(url) && Config.BEBUG_SERVER) {
            url = "https://test.app.example/static/image/static/exchange-icon.png";
            success = true;
        }
        // On success the new enclosure takes the picked file name, the attachment view is
        // refreshed, and the URL request is sent for resumeEnclosures.get(0). That is the first
        // attachment, which is not necessarily the one just added.
        uploadedUrl = url;
        if (success) {
            ResumeEnclosuresBean bean = new ResumeEnclosuresBean();
            bean.setEnclosureUrl(url);
            bean.setName(imgFileName);
            resumeEnclosures.add(bean);
            adapter_file.notifyDataSetChanged();
            checkFileView();
            requestFile2Resume();
        } else {
            CommonUtils.toast(context, msg);
        }


    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        CommonUtils.log("eeeeeeeeeeeeeeerrror==" + error);
        // Only upload failures reset the in-flight flag and the attachment view. Other request
        // types are only logged.
        if (url_type == URL_UPLOAD) {
            if (isUploading) {
                isUploading = false;
            }
            checkFileView();
        }
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only uploads and batch sign-ups show the loading dialog; the text passed in becomes its
        // message.
        if (url_type == URL_UPLOAD) {
            showDialog("正在上传...");
        } else if (url_type == URL_RESUME_BATCH) {
            showDialog("正在提交...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (url_type == URL_UPLOAD) {
            hideDialog();
        } else if (url_type == URL_RESUME_BATCH) {
            hideDialog();
            // After a batch sign-up finishes, the enrollment dialog itself is also dismissed.
            showDialog(false);
        }
    }
    //#########################  IUpDownResultView  end ###############

    private final int URL_RESUME_URL = 11;
    /**
     * url_type keys that getUrl maps to endpoints and that the callbacks branch on. The resume
     * list uses the literal 1 instead.
     */
    private final int URL_UPLOAD = 14;
    private final int URL_COMMIT_RESUME = 15;
    private final int URL_RESUME_BATCH = 16;

    //#########################  ICommonView  start ###############

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_COMMIT_RESUME) {
            if (success) {
                CommonUtils.toast(context, "添加成功");
                try {
                    // If either key is missing, the exception is printed and resumeId and
                    // accountId keep their previous values, which are 0 at first. The batch is
                    // still requested and sends those values.
                    resumeId = dataJson.getInt("resumeId");
                    accountId = dataJson.getInt("userId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestBatch();

            } else {
                CommonUtils.toast(context, msg);
            }
        } else if (URL_RESUME_BATCH == url_type) {
            // Only success opens the result screen. A failed batch shows the server message.
            if (success) {
                ((BaseActivity) context).startActivity(EnrollResultActivity.class, "message", msg, "status", success, "type", "hr");
            } else {
                CommonUtils.toast(context, msg);
            }
        } else if (1 == url_type) {
            if (!success) {
                CommonUtils.log(msg);
            }
            // Parsed from the "records" array. The list is replaced unless load_type is 3, in
            // which case rows are appended. The adapter is refreshed even on failure, leaving the
            // old rows in place.
            List<HomeResumeItemBean> list = ParserUtils.parseArray(dataJson, HomeResumeItemBean.class, "records");
            if (success && !CommonUtils.isEmpty(list)) {
                if (load_type != 3) {
                    listResume.clear();
                }
                ParserUtils.getJsonintValue(dataJson, "pages");
                listResume.addAll(list);
            }
            resumeCheckAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reopening the dialog also fetches the list again, so it reflects attachments added
     * elsewhere.
     */
    public void showDialog(boolean flag) {
        if (flag) {
            dialog.show();
            requestList();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public Activity getContext() {
        // Requires the context to be a BaseActivity, as the constructor already does.
        return (BaseActivity) context;
    }

    @Override
    public String getUrl(int url_type) {
        // A chain of conditionals over url_type. Any type not listed falls through to
        // URL_WALLET_SHOP.
        return 1 == url_type ? UrlApi.URL_RESUME_ATTACHED_LIST
                : (url_type == URL_COMMIT_RESUME ? UrlApi.URL_RESUME_UPLOAD : (url_type == URL_RESUME_BATCH ? UrlApi.URL_SIGNUP_BATCH : (url_type == URL_RESUME_URL ? UrlApi.URL_RESUME_URL : (url_type == URL_UPLOAD ? UrlApi.URL_FILE_UPLOAD : UrlApi.URL_WALLET_SHOP))));
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // shopId goes into every request. The commit and URL requests read only the first
        // attachment, so they require resumeEnclosures to be non-empty. checkUploadCommit and the
        // upload success path ensure that before these are sent.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", "" + shopId);
        if (URL_COMMIT_RESUME == url_type) {
            map.put("enclosureUrl", resumeEnclosures.get(0).getEnclosureUrl());
            map.put("fileName", resumeEnclosures.get(0).getName());
            map.put("userName", name);
            map.put("account", phone);
        } else if (1 == url_type) {
            map.put("pageNum", "1");
            map.put("pageSize", "100");
            map.put("shopId", "" + shopId);
        } else if (url_type == URL_RESUME_URL) {
            map.put("url", resumeEnclosures.get(0).getEnclosureUrl());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {

        // Only the batch sign-up has a JSON body; every other type returns null. In upload mode
        // batchList is replaced by one entry built from the commit response; in list mode the
        // entries built on OK are sent as they are. The body looks like
        // {"batchSignUp":[{"resumeId":..,"accountId":..,"recId":..,"entId":..}],"shopId":..}.
        if (url_type == URL_RESUME_BATCH) {
            JSONObject object = new JSONObject();
            try {
                if (isUploadStyle) {
                    batchList.clear();
                    Map<String, Object> map = new HashMap<>();
                    map.put("resumeId", resumeId);
                    map.put("accountId", accountId);
                    map.put("recId", recId);
                    map.put("entId", entId);
                    batchList.add(map);
                }
                object.putOpt("batchSignUp", new JSONArray(batchList));
                object.putOpt("shopId", shopId);
                return object;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    //#########################  ICommonView  end ###############

    public interface DialogItemClickListener {
        void confirm(int method);
    }

    /**
     * resumeEnclosures holds uploaded attachments, listResume holds server-fetched resumes, and
     * selectedBeans holds the ticked subset rebuilt by checkAllDatas.
     */
    private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList<>();
    private List<HomeResumeItemBean> listResume = new ArrayList<>();
    private List<HomeResumeItemBean> selectedBeans = new ArrayList<>();


    /**
     * Passed as the data of the file-pick intent; it stays null unless a caller assigns it.
     */
    public Uri prePath = null;


    /**
     * 将图片路径集合封装，用以请求上传
     *
     * @param imagePaths 图片路径集合
     */
    public synchronized void freshUploadFile(List<String> imagePaths) {
        // Only the first path is uploaded, and the name is the text after the last "/":
        // "/sdcard/DCIM/a.jpg" gives "a.jpg". While an upload is in flight, new paths are dropped
        // rather than queued.
        if (!CommonUtils.isEmpty(imagePaths)) {
            String current_upload_path = imagePaths.get(0);
            imgFileName = current_upload_path;
            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = current_upload_path;
            if (current_upload_path != null && current_upload_path.contains("/")) {
                imgFileName = current_upload_path.substring(current_upload_path.lastIndexOf("/") + 1);
            }
            if (!isUploading) {
                reqDatabaseUpDownload(URL_UPLOAD, 1, extras, uploadFileWrap);
                isUploading = true;
            }
        }
    }

    /**
     * Shows the upload button when there is no attachment and the attachment list otherwise. It is
     * called after every add or remove.
     */
    private void checkFileView() {
        if (CommonUtils.isEmpty(resumeEnclosures)) {
            ll_upload_btn.setVisibility(View.VISIBLE);
            recyclerview_file.setVisibility(View.GONE);
        } else {
            ll_upload_btn.setVisibility(View.GONE);
            recyclerview_file.setVisibility(View.VISIBLE);
        }
    }

    public void hideDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.hideDialog();
        }
    }

    /**
     * The loading dialog is created once and reused. Its text is updated on every call, but it is
     * shown only if not already visible.
     */
    public void showDialog(String url) {
        if (mLoadDialog == null) {
            View mLoadView = ((BaseActivity) context).inflateView(R.layout.dialog_loading_ui);
            mLoadDialog = new LoadDialog(context, mLoadView, 1);
        }
        mLoadDialog.setData(url);
        if (!mLoadDialog.isShowing())
            mLoadDialog.showDialog();
    }
}
