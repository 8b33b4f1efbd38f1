/*
 * Lets the user attach a job seeker's resume, as a document or an image, for a shop, fill in the
 * seeker's name and phone, and submit them. The upload area opens a choice between a document
 * picker and an image picker. The chosen path comes back through onActivityResult to
 * freshUploadFile, which posts it with UpDownResultRequest. onSuccessUpDownResult adds the
 * returned URL to resumeEnclosures, refreshes the list and sends the file to the resume endpoint.
 * Commit, delete and resume-link calls use separate CommonRequest objects that share getUrl and
 * getParams, keyed by the URL_ type codes. Their replies arrive in onSuccessCommon or onError.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.FileItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.camera.FileUtil;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HRUploadActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView,
        CommonRequest.ICommonView {

    private View actionbar_root;
    private TextView tv_get_award;
    private Button bt_commit;
    private TextView tv_phone;
    private TextView tv_name;
    private View iv_upload_attached;
    private SelectItemsDialog itemsDialog;
    private RecyclerViewWrap recyclerview_file;
    private FileItemAdapter adapter_file;
    /**
     * Set by the list's delete callback. The delete request sends fileId, and a successful delete
     * reply removes the entry at fileIndex.
     */
    private int fileIndex;
    private CommonRequest request_file_resume;
    private CommonRequest request_commit;
    private CommonRequest request_del_file;
    /**
     * Attached files shown by adapter_file. The first entry supplies the URL and name for the
     * commit and resume-link requests.
     */
    private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList<>();
    /**
     * Read from the input fields in checkCommit and sent as account and userName with the commit.
     */
    private String phone;
    private String name;
    private int fileId;
    /**
     * Request type codes. getUrl and getParams switch on them, and the reply handlers compare
     * against them.
     */
    private final int URL_RESUME_URL = 11;
    private final int URL_COMMIT = 12;
    private final int URL_DEL_FILE = 13;
    private final int URL_UPLOAD = 14;
    private Bundle extras;
    private UpDownResultRequest up_downt_result_requst;
    /**
     * True while a file upload is in flight. freshUploadFile sends nothing while it is set, and
     * both upload reply paths clear it.
     */
    private boolean isUploading;
    private View ll_upload_btn;
    private Uri prePath = null;
    /**
     * Request codes that onActivityResult uses to tell the document picker's result from the image
     * picker's.
     */
    private int ID_PICK_FILE = 23801;
    private int REQUEST_SELECT_IMAGES_CODE = 23804;
    private String uploadedUrl = "";
    /**
     * Display name for the file being uploaded: the part of its path after the last slash, stored
     * on the new entry when the upload succeeds.
     */
    private String imgFileName = "";

    /**
     * Shop the resume is filed under. It is 0 when the intent carries no shopId, and it goes into
     * every request's parameters.
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_upload);
        initBarView();
        setActionBarTitle("求职者简历");
        shopId = getIntent().getIntExtra("shopId", shopId);
        initView();
        onRefresh();
        str_nodata = "暂无记录";
    }


    /**
     * Binds the views and wires the attachment list. The award text is recolored from index 5 to
     * its end. The list callbacks handle removing an entry and opening one for viewing.
     */
    private void initView() {
        actionbar_root = fv(R.id.actionbar_root);
        ll_upload_btn = fv(R.id.ll_upload_btn);
        actionbar_root.setBackgroundColor(getColor_(R.color.upload_head));
        StatusBarUtil.setColor(this, getColor_(R.color.upload_head), 0);
        bt_commit = fv(R.id.bt_commit);
        tv_get_award = fv(R.id.tv_get_award);
        tv_phone = fv(R.id.et_phone);
        tv_name = fv(R.id.et_name);
        iv_upload_attached = fv(R.id.iv_upload_attached);
        setOnClickListener(bt_commit);
        setOnClickListener(iv_upload_attached);
        String str = tv_get_award.getText().toString();
        Util_2.changeTextColor(tv_get_award, str, getColor_(R.color.color_yellow_money), 5, str.length());

        recyclerview_file = fv(R.id.recyclerview_file);
        adapter_file = new FileItemAdapter(context, resumeEnclosures);
        LinearLayoutManager managerFile = new LinearLayoutManager(context);
        recyclerview_file.setLayoutManager(managerFile);
        recyclerview_file.setHasFixedSize(true);
        recyclerview_file.setIAdapter(adapter_file);
        adapter_file.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // Records the tapped entry's position and id, drops the entry from the list at
                // once, and updates which of button and list is shown.
                fileIndex = position;
                fileId = resumeEnclosures.get(position).getId();
                resumeEnclosures.remove(position);
                checkFileView();
            }

            @Override
            public void onHearImgeviewClick(int position) {
                ResumeEnclosuresBean model = resumeEnclosures.get(position);
                String name = model.getName();
                if (isEmpty(name)) {
                    if (model.getEnclosureUrl() != null && model.getEnclosureUrl().indexOf("/") > 0) {
                        name = model.getEnclosureUrl().substring(model.getEnclosureUrl().indexOf("/"));
                    }
                }
                if (!isEmpty(name)) {
                    if (name.contains(".pdf")) {
                        startActivity(PdfActivity.class,
                                "url", model.getEnclosureUrl());
                    } else if (name.contains(".doc")) {
                        startActivity(FileReaderActivity.class,
                                "url", model.getEnclosureUrl());
                    } else {
                        PhotoListBean bean = new PhotoListBean();
                        bean.setImg(Arrays.asList(model.getEnclosureUrl()));
                        startActivity(PhotoActivity.class,
                                "bean", bean,
                                "position", 0);
                    }
                }
            }
        });
    }

    @Override
    protected void action() {
        super.action();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    //文件or图片选择框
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
     * 选择本地文件
     */
    private void startFile(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, prePath);
        intent.setType("*/*");
        startActivityForResult(intent, ID_PICK_FILE);
    }

    /**
     * Allows one image at most. The chosen paths come back in the selectItems extra under
     * REQUEST_SELECT_IMAGES_CODE.
     */
    private void checkCameraPicture(boolean bool) {
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(bool)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(context, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
    }

    /**
     * Shows the upload button when there are no attachments and the list otherwise. It runs after
     * a removal, a successful upload or a failed upload.
     */
    private void checkFileView() {
        if (isEmpty(resumeEnclosures)) {
            ll_upload_btn.setVisibility(View.VISIBLE);
            recyclerview_file.setVisibility(View.GONE);
        } else {
            ll_upload_btn.setVisibility(View.GONE);
            recyclerview_file.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                if (checkCommit()) {
                    requestCommit();
                }

                break;
            case R.id.iv_upload_attached:
                showItemsDialog();
                break;
        }
    }

    /**
     * Checks in order: at least one attachment, a non-empty name, then a phone that
     * FormAuthUtil.checkPhone accepts by returning null. The first failure toasts its message and
     * the result is false. It also stores name and phone in the fields getParams reads, so it must
     * run before requestCommit.
     */
    private boolean checkCommit() {
        boolean b = true;

        if (isEmpty(resumeEnclosures)) {
            b = false;
            toast("请上传附件");
        } else {
            phone = tv_phone.getText().toString();
            name = tv_name.getText().toString();
            if (isEmpty(name)) {
                b = false;
                toast("请填写姓名");
            } else if (FormAuthUtil.checkPhone(phone) != null) {
                b = false;
                toast("请填写正确的手机号");
            }
        }
        return b;
    }


    /**
     * Confirmation type 1 sends the delete request for the file recorded in fileId.
     */
    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        switch (type) {
            case 1:
                requestDelFile();
                break;
        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);

    }

    /**
     * Only results with RESULT_OK are handled. An image result uploads the first returned path. A
     * document result resolves the URI to a real file path, checks its extension, and uploads it.
     * A path that cannot be resolved is reported with a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//如果是RESULT_OK
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                //拿到[字符串]类型的图片列表
                List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                log(imagePaths.toString());
                freshUploadFile(imagePaths);
                // INVISIBLE hides the button but keeps its space while the upload runs.
                // checkFileView sets the final state when the upload succeeds or fails.
                ll_upload_btn.setVisibility(View.INVISIBLE);
            } else if (requestCode == ID_PICK_FILE) {
                try {
                    // 得到文件的uri
                    Uri uri = data.getData();
                    if (prePath != null) {
                        log(prePath.toString());
                    }
                    if (uri != null) {
                        String path = FileUtil.getRealFilePath(context, uri);
                        if (!isEmpty(path)) {
                            // This is a substring test, so ".docx" already matches ".doc". For
                            // example, /sdcard/cv.docx passes, and /sdcard/cv.txt is rejected with
                            // a toast.
                            if (path.indexOf(".doc") == -1 && path.indexOf(".docx") == -1
                                    && path.indexOf(".pdf") == -1) {
                                toast("请上传WORD或PDF格式文件");
                            } else {
                                List<String> paths = new ArrayList<>();
                                paths.add(path);
                                freshUploadFile(paths);
                                ll_upload_btn.setVisibility(View.INVISIBLE);
                                log(uri.toString());
                            }
                        } else {
                            toast("选择文件失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log(data.getData().getPath());
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


    /**
     * Creates the delete request once and sends URL_DEL_FILE with load code 0.
     */
    private void requestDelFile() {
        if (request_del_file == null) {
            request_del_file = new CommonRequest(this, true);
        }
        request_del_file.reqData(URL_DEL_FILE, 0);
    }

    /**
     * Sends only when checkLogin passes. The CommonRequest is created on first use and reused.
     */
    private void requestCommit() {
        if (checkLogin()) {
            if (request_commit == null) {
                request_commit = new CommonRequest(this, true);
            }
            request_commit.reqData(URL_COMMIT, 0);
        }
    }

    /**
     * Maps each type code to its endpoint. Any other code falls through to UrlApi.URL_WALLET_SHOP.
     */
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_COMMIT ? UrlApi.URL_RESUME_UPLOAD :
                url_type == URL_RESUME_URL ? UrlApi.URL_RESUME_URL :
                        url_type == URL_DEL_FILE ? UrlApi.URL_USER_RESUME_DEL_FILE :
                                url_type == URL_UPLOAD ? UrlApi.URL_FILE_UPLOAD :
                                        UrlApi.URL_WALLET_SHOP;
    }

    /**
     * shopId goes with every type. Commit and resume-link read resumeEnclosures.get(0), which
     * needs at least one entry; checkCommit ensures this for commit, and a successful upload adds
     * one before the resume-link call.
     */
    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId + "");

        if (URL_COMMIT == url_type) {
            map.put("enclosureUrl", resumeEnclosures.get(0).getEnclosureUrl());
            map.put("fileName", resumeEnclosures.get(0).getName());
            map.put("userName", name);
            map.put("account", phone);

        } else if (url_type == URL_DEL_FILE) {
            map.put("id", fileId + "");

        } else if (url_type == URL_RESUME_URL) {
            map.put("url", resumeEnclosures.get(0).getEnclosureUrl());

        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    /**
     * Load code 2 drives the inherited recyclerview's refresh spinner; requests here use 0 or 1,
     * so this does nothing for them.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        } else {

        }
    }

    /**
     * For load codes other than 2 nothing is hidden here. The upload path closes its dialog itself
     * in onSuccessUpDownResult and onError.
     */
    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {

        }
    }

    /**
     * A successful commit toasts, sets the OK result, and finishes after 1500 ms. A successful
     * delete removes the entry at fileIndex and refreshes the list; the try block catches an index
     * outside the list. Failures toast the server message. Resume-link replies are not acted on.
     */
    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_COMMIT) {
            if (success) {
                toast("添加成功");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DEL_FILE) {
            if (success) {
                try {
                    resumeEnclosures.remove(fileIndex);
                    adapter_file.notifyDataSetChanged();
                    checkFileView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        }
    }

    /**
     * Only upload errors are handled: the in-flight flag is cleared, the progress dialog closed,
     * and the button or list shown again by checkFileView.
     */
    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror==" + error);
        if (url_type == URL_UPLOAD) {
            if (isUploading) {
                isUploading = false;
            }
            hideDialog();
            checkFileView();
        }
    }

    /**
     * Sends the URL of the first attachment to the resume endpoint, creating the request once.
     */
    private void requestFile2Resume() {
        if (request_file_resume == null) {
            request_file_resume = new CommonRequest(this, true);
        }
        request_file_resume.reqData(URL_RESUME_URL, 0, true);
    }

    /**
     * Uploads only the first path, under the form key "file". Example: "/sdcard/Download/cv.pdf"
     * gives imgFileName "cv.pdf". The progress dialog is shown before the in-flight check.
     */
    private synchronized void freshUploadFile(List<String> imagePaths) {
        if (!isEmpty(imagePaths)) {
            showDialog("正在上传...");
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
     * Creates the UpDownResultRequest on first use and posts the file with the given type, load
     * code and bundle.
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, upload);
    }

    /**
     * Clears the in-flight flag and closes the dialog whatever the outcome. On success the
     * returned URL and imgFileName form a new list entry, and the resume-link request follows; on
     * failure the message is toasted.
     */
    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        isUploading = false;
        log(url);
        hideDialog();
        // When Config.BEBUG_SERVER is set, an empty URL is replaced with a fixed image URL and the
        // upload is treated as successful.
        if (isEmpty(url) && Config.BEBUG_SERVER) {
            url = "https://test.app.example/static/image/static/exchange-icon.png";
            success = true;
        }
        uploadedUrl = url;
        if (success) {
            ResumeEnclosuresBean bean = new ResumeEnclosuresBean();
            bean.setEnclosureUrl(url);
            bean.setName(imgFileName);
            resumeEnclosures.add(bean);
            adapter_file.notifyDataSetChanged();
            checkFileView();
            //上传成功后，将文件上传到简历
            requestFile2Resume();
        } else {
            toast(msg);
        }
    }


}
