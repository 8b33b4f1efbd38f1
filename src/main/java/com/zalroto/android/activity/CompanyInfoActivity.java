/*
 * Screen for adding or editing a company record, which collects text fields, picked categories, an
 * area, a logo and up to nine gallery images, then submits them as one JSON body. When started
 * with a CompanyBean or a positive id, it loads the record's details, and freshData copies them
 * into the activity's fields and the views. Picked gallery images go into unUploaded_imgs and are
 * uploaded one at a time. Each upload's URL is cached per local path in map_updated_images. Save
 * validates the form first; if uploads are still queued, it sets showUpdateImageDialog so that
 * checkUpload submits the record once the queue is empty, and otherwise it submits at once.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ImageEditAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.CompanyBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView,
  CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

  /**
   * Activity request codes are told apart by value in onActivityResult, so they must stay
   * distinct, and a code not listed there falls through to the avatar picker. EDIT_AVATAR is
   * instead a url_type for the logo upload.
   */
  private static final int EDIT_AVATAR = 18;
  private static final int EDIT_NICKNAME = 20;
  private static final int EDIT_DESC = 9;
  private static final int EDIT_TYPE = 12;
  private static final int EDIT_SCALE = 25;
  private static final int EDIT_NATURE = 24;
  private static final int EDIT_AREA = 23;
  /**
   * URL_COMMIT, URL_UPLOAD and URL_DETAIL are url_type keys that getUrl, getParams, getParamsJson
   * and the result callbacks branch on, so they must differ from each other and from EDIT_AVATAR.
   */
  private static final int URL_COMMIT = 4;
  /**
   * Sentinel entry in adapterStrs that shows the add-image tile; the code compares against the
   * literal "camare", so the two must match.
   */
  public static final String default_camare = "camare";
  private final int URL_UPLOAD = 239, URL_DETAIL = 230;

  private RelativeLayout rl_user_header;

  private TextView tv_name, tv_phone, tv_user_contact, tv_addr, tv_desc, tv_area, tv_industry, tv_scale, tv_nature;
  private SelectPicUtil picUtils;
  private Bundle extras;
  private UpDownResultRequest up_down_result_requst_head, up_downt_result_requst;
  private CommonRequest commit_request, requestDetail;
  private CommonArrayRequest commonArrayRequest;

  private ImageView img_user_header;
  private int id;
  private int shopId;
  private CompanyBean companyBean;
  /**
   * Form values that are written to the views and read back by checkSave, then sent by
   * getParamsJson; freshData refills them from companyBean.
   */
  private String avatar = "", name = "", addr = "", descript = "";
  private String industry = "", industrySn = "", industrySec = "", industrySecSn = "";
  private AreaSaveBean areaSaveBean = new AreaSaveBean();
  private String snNature = "", nature = "", snScale = "", scale = "";
  private String contacts = "", phone = "";
  /**
   * URLs of images already stored on the server; they always occupy the head of adapterStrs.
   */
  private List<String> rotationCharts = new ArrayList<>();
  private boolean shopEnterprise = false;

  /**
   * Maps a local path to its uploaded URL; a missing or empty value counts as not uploaded.
   */
  private Map<String, String> map_updated_images = new HashMap<>();
  /**
   * Upload queue; checkUpload always takes index 0 and onSuccessUpDownResult removes it when done.
   */
  private List<String> unUploaded_imgs = new ArrayList<>();
  private ArrayList<String> localSelectedImages = new ArrayList<>();
  /**
   * Grid contents in order: server URLs, then local paths, then the sentinel when there is room.
   */
  private ArrayList<String> adapterStrs = new ArrayList<>();
  private String current_upload_path = "";

  private ImageEditAdapter adapter;
  /**
   * Makes sure only one gallery upload is in flight at a time.
   */
  private boolean isUploading = false;
  /**
   * Set by the save button so that draining the upload queue ends in a commit.
   */
  private boolean showUpdateImageDialog = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_company_info);
    initBarView();
    setActionBarTitle("新增企业/工厂");

    // Falls back to the field's default of 0 when the extra is absent, and it is sent as shopId on
    // commit.
    shopId = getIntent().getIntExtra("shopId", shopId);
    // A passed CompanyBean or a positive id switches to edit mode, and its id later makes getUrl
    // pick the edit endpoint instead of add.
    if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof CompanyBean) {
      companyBean = (CompanyBean) getIntent().getSerializableExtra("ety");
      setActionBarTitle("编辑企业信息");
      id = companyBean.getId();
      requestDetail();
    } else {
      id = getIntent().getIntExtra("id", id);
      if (id > 0) {
        setActionBarTitle("编辑企业信息");
        requestDetail();
      }
    }

    initView();
    // Fills the views from companyBean, which is still null in add mode and when only an id was
    // passed. The detail response calls freshData again.
    freshData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void initView() {

    img_user_header = (ImageView) fv(R.id.img_user_header);
    rl_user_header = (RelativeLayout) fv(R.id.rl_user_header);
    tv_name = (TextView) fv(R.id.tv_name);
    tv_phone = (TextView) fv(R.id.tv_phone);
    tv_addr = (TextView) fv(R.id.tv_addr);

    tv_desc = (TextView) fv(R.id.tv_user_describe);
    tv_user_contact = (TextView) fv(R.id.tv_user_contact);
    tv_area = (TextView) fv(R.id.tv_area);
    tv_industry = (TextView) fv(R.id.tv_industry);
    tv_scale = (TextView) fv(R.id.tv_scale);
    tv_nature = (TextView) fv(R.id.tv_nature);

    setOnClickListener(rl_user_header);
    setOnClickListener(fv(R.id.rl_area));
    setOnClickListener(fv(R.id.rl_industry));
    setOnClickListener(fv(R.id.rl_scale));
    setOnClickListener(fv(R.id.rl_nature));
    setOnClickListener(fv(R.id.btn_ok));

    // Three-column grid backed directly by adapterStrs, so each edit of that list must be followed
    // by notifyDataSetChanged.
    adapter = new ImageEditAdapter(context, adapterStrs);
    GridLayoutManager manager = new GridLayoutManager(context, 3);
    recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
    recyclerview.setLayoutManager(manager);
    recyclerview.setHasFixedSize(true);
    recyclerview.setIAdapter(adapter);
    recyclerview.setLoadMoreEnabled(false);
    recyclerview.setRefreshEnabled(false);

    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position, int... what) {
        // Tapping the sentinel opens the picker, and any other tile opens the viewer. The viewer
        // gets the list without the sentinel, which sits last, so the tapped position still
        // indexes the same image.
        if ("camare".equals(adapterStrs.get(position))) {
          checkCameraPicture(true);
        } else if (position < adapterStrs.size()) {
          PhotoListBean bean = new PhotoListBean();
          List<String> tempStrs = new ArrayList<>();
          tempStrs.addAll(adapterStrs);
          tempStrs.remove("camare");
          bean.setImg(tempStrs);
          startActivity(PhotoActivity.class, "bean", bean, "position", position);
        }
      }
    });
    adapter.setListener(new IOnClassifyClikeListener() {
      @Override
      public void onCheck(int position) {
        // Removal of a tile: the path is dropped from the selection and the upload queue so it is
        // neither uploaded nor submitted, and the sentinel is restored because a slot is now free.
        if (position > -1) {
          String path = adapterStrs.get(position);
          if (localSelectedImages.contains(path)) {
            localSelectedImages.remove(path);
          }
          if (unUploaded_imgs.contains(path)) {
            unUploaded_imgs.remove(path);
          }
          // Removing by position works because server images fill the first rotationCharts.size()
          // slots of adapterStrs in the same order.
          if (rotationCharts.contains(path)) {
            rotationCharts.remove(position);
          }
          adapterStrs.remove(position);
          if (!adapterStrs.contains("camare")) {
            adapterStrs.add("camare");
          }
        }
        adapter.notifyDataSetChanged();
      }
    });
  }

  private void checkCameraPicture(boolean showCamera) {
    // The picker limit is the room left after server images: with maxImages 9 and 3 server images,
    // at most 6 local images can be picked. Passing localSelectedImages preselects the current
    // picks.
    ImagePicker.getInstance()
      .setTitle("选择图片")//设置标题
      .showCamera(showCamera)//设置是否显示拍照按钮
      .showImage(true)//设置是否展示图片
      .showVideo(false)//设置是否展示视频
      .setMaxCount(maxImages - rotationCharts.size())//设置最大选择图片数目
      .setImagePaths(localSelectedImages)//保存上一次选择图片的状态
      .setImageLoader(new GlideLoader())//设置自定义图片加载器
      .start(context, REQUEST_SELECT_IMAGES_CODE);//REQEST_SELECT_IMAGES_CODE为Intent调用的请求标示符
  }

  private int maxImages = 9;
  private int REQUEST_SELECT_IMAGES_CODE = 23804;

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // checkSave returns an empty string when every field passes. Pending uploads defer the
      // commit to checkUpload; otherwise the record is committed directly.
      case R.id.btn_ok:
        String checkStr = checkSave();
        if (isEmpty(checkStr)) {
          if (!isEmpty(unUploaded_imgs)) {
            showDialog("正在上传...");
            showUpdateImageDialog = true;
            checkUpload();
          } else {
            commit_request();
          }
        } else {
          toast(checkStr);
        }

        break;
      case R.id.rl_user_header:
        // The picker helper is created lazily, and onRequestPermissionsResult and the avatar
        // branch of onActivityResult use it only after this point.
        if (isEmpty(picUtils)) {
          picUtils = new SelectPicUtil(this);
        }
        picUtils.show();
        break;

      case R.id.rl_area://选择地区
        // selectLevel 3 asks for province, city and county, which come back as an AreaSaveBean
        // under "ety".
        startActivity(EDIT_AREA, SearchCityActivity.class, "title", "地区选择", "selectLevel", 3);
        break;
      case R.id.rl_industry://选择行业
        startActivity(EDIT_TYPE, SelectTradeActivity.class);
        break;
      case R.id.rl_scale:
        startActivity(EDIT_SCALE, SelectListActivity.class, "key", "企业规模");
        break;
      case R.id.rl_nature:
        startActivity(EDIT_NATURE, SelectListActivity.class, "key", "企业性质");
        break;

      case R.id.rl_desc:
        startActivity(EDIT_DESC, EditNameActivity.class, "preValue", tv_desc.getText(), "key", "店铺公告", "line", 6);
        break;
    }
  }

  /**
   * Checks fields in a fixed order and returns the first failure message, or "" when all pass. It
   * also copies trimmed view text into name, contacts, phone, addr and descript, but only up to
   * the first failing step. The logo check is skipped when Config.BEBUG_SERVER is true, and names
   * shorter than 2 characters fail.
   */
  private String checkSave() {
    String nullMsg = "";
    if (!Config.BEBUG_SERVER && isEmpty(avatar)) {
      nullMsg = "请上传企业logo图片";
    } else {
      name = tv_name.getText().toString().trim();
      if (isEmpty(name)) {
        nullMsg = "请输入客户名称";
      } else if (name.length() < 2) {
        nullMsg = "姓名必须两个字以上!";
      } else {
        contacts = tv_user_contact.getText().toString().trim();
        if (isEmpty(contacts)) {
          nullMsg = "请填写联系人";
        } else {
          phone = tv_phone.getText().toString().trim();
          if (isEmpty(phone)) {
            nullMsg = "请输入客户电话";
          } else {
            addr = tv_addr.getText().toString().trim();
            if (isEmpty(addr)) {
              nullMsg = "请选择客户地址";
            } else {

              // freshDataView joins the area parts with spaces, so if all three parts are empty
              // strings the text is two spaces, which trim turns into an empty string and fails
              // here.
              String area = tv_area.getText().toString().trim();
              if (isEmpty(area)) {
                nullMsg = "请选择所属地区";
              } else {
                descript = tv_desc.getText().toString().trim();
              }
            }
          }
        }
      }
    }
    return nullMsg;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (picUtils != null)
      picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      // The whole dispatch sits in try/catch, so a missing Intent or extra is printed and ignored
      // instead of crashing.
      if (resultCode == RESULT_OK) {
        if (requestCode == EDIT_NICKNAME) {
          tv_name.setText(data.getStringExtra("preValue"));
        } else if (requestCode == EDIT_DESC) {
          tv_desc.setText(data.getStringExtra("preValue"));
          descript = data.getStringExtra("preValue");
        } else if (requestCode == EDIT_NATURE) {
          tv_nature.setText(data.getStringExtra("preValue"));
          nature = data.getStringExtra("preValue");
          snNature = data.getStringExtra("sn");
        } else if (requestCode == EDIT_SCALE) {
          tv_scale.setText(data.getStringExtra("preValue"));
          scale = data.getStringExtra("preValue");
          snScale = data.getStringExtra("sn");
        } else if (requestCode == EDIT_AREA) {
          if (data != null && data.getSerializableExtra("ety") != null) {
            areaSaveBean = (AreaSaveBean) data.getSerializableExtra("ety");
            log(new Gson().toJson(areaSaveBean));
            tv_area.setText(CommonUtils.changeStrNull(areaSaveBean.getProvince()) + " " +
              CommonUtils.changeStrNull(areaSaveBean.getCity()) + " " +
              CommonUtils.changeStrNull(areaSaveBean.getArea()));
          }
        } else if (requestCode == EDIT_TYPE) {// 选择行业
          // The industry picker returns the second-level choice as "ety" and its first-level
          // parent as "etyFirst". Both must be present, or the previous industry values are kept.
          try {
            DictPostBean selectBean = (DictPostBean) data.getSerializableExtra("ety");
            DictPostBean firstBean = (DictPostBean) data.getSerializableExtra("etyFirst");
            if (selectBean != null && firstBean != null) {
              industrySecSn = selectBean.getSn();
              industrySec = selectBean.getName();
              industry = firstBean.getName();
              industrySn = firstBean.getSn();
              tv_industry.setText(selectBean.getName());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
          //获取选择返回的数据
          List<String> imagePaths = data.getStringArrayListExtra("selectItems");
          log(imagePaths.toString());
          freshImage(imagePaths);
        } else {
          // Any other request code is treated as the avatar crop result. The picked file is
          // uploaded under url_type EDIT_AVATAR, and the extras are kept and reused for later
          // gallery uploads.
          Bitmap bm = picUtils.onActivityResult(requestCode, resultCode, data);
          if (!isEmpty(bm)) {
            picUtils.setPicToView(bm);
            extras = data.getExtras();

            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = picUtils.path;
            reqDatabaseUpDownloadHead(1, extras, uploadFileWrap);
            loadImage(img_user_header, picUtils.path, R.drawable.personal_data_avatar);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the local selection with the picker's result and rebuilds the grid. Queued paths that
   * are no longer selected are dropped; the backward loop keeps indexes valid while removing.
   */
  private synchronized void freshImage(final List<String> localPaths) {
    localSelectedImages.clear();
    localSelectedImages.addAll(localPaths);
    adapterStrs.clear();
    adapterStrs.addAll(rotationCharts);
    adapterStrs.addAll(localPaths);
    // The sentinel is added only when fewer than maxImages local paths were picked.
    if (localPaths.size() < maxImages)
      adapterStrs.add("camare");
    // 倒序遍历,删除时不会跳过元素
    for (int i = unUploaded_imgs.size() - 1; i >= 0; i--) {
      String prePath = unUploaded_imgs.get(i);
      if (!localSelectedImages.contains(prePath))
        unUploaded_imgs.remove(prePath);
    }
    // Queues each selected path that has no cached non-empty URL, so images uploaded earlier are
    // not sent again.
    for (int i = 0; i < localPaths.size(); i++) {
      String localPath = localPaths.get(i);
      if (!map_updated_images.containsKey(localPath) || TextUtils.isEmpty(map_updated_images.get(localPath)))
        unUploaded_imgs.add(localPath);
    }

    // Uploading starts 3.5 s later on a Handler of the calling thread. If an upload is already
    // running, isUploading makes that call do nothing.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        checkUpload();
      }
    }, 3500);
    adapter.notifyDataSetChanged();
  }

  /**
   * Serial upload loop: each upload result calls back here and starts the next head of the queue.
   * With the queue empty, a pending save is committed once and its flag cleared.
   */
  private void checkUpload() {
    if (unUploaded_imgs.size() > 0) {// 有需要上传或者未上传
      if (!isUploading) {
        current_upload_path = unUploaded_imgs.get(0);
        BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
        uploadFileWrap.key = "file";
        uploadFileWrap.path = current_upload_path;
        isUploading = true;
        reqDatabaseUpDownload(1, extras, uploadFileWrap);
      }
    } else {
      if (showUpdateImageDialog) {
        commit_request();
        showUpdateImageDialog = false;
      }
    }
  }

  @Override
  public void onError(int url_type, int load_type, String error) {
    log("eeeeeeeeeeeeeeerrror");
  }

  /**
   * The request object is created once and reused. getUrl picks the add or edit endpoint, and
   * getParamsJson supplies the body.
   */
  private void commit_request() {
    if (commit_request == null) {
      commit_request = new CommonRequest(this, true);
    }
    commit_request.reqData(URL_COMMIT, 0);
  }

  private void requestDict(int url_type) {
    if (commonArrayRequest == null) {
      commonArrayRequest = new CommonArrayRequest(this, true);
    }
    commonArrayRequest.reqData(url_type, 0, true, new Bundle[0]);
  }

  private void requestDetail() {
    if (requestDetail == null) {
      requestDetail = new CommonRequest(this, true);
    }
    requestDetail.reqData(URL_DETAIL, 0, true, new Bundle[0]);
  }

  /**
   * Gallery images and the logo use separate request objects, and the url_type passed (URL_UPLOAD
   * or EDIT_AVATAR) routes each result in onSuccessUpDownResult.
   */
  private void reqDatabaseUpDownload(int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
    if (up_downt_result_requst == null) {
      up_downt_result_requst = new UpDownResultRequest(this, true);
    }
    up_downt_result_requst.post(URL_UPLOAD, load_type, bundle, upload);
  }

  private void reqDatabaseUpDownloadHead(int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
    if (up_down_result_requst_head == null) {
      up_down_result_requst_head = new UpDownResultRequest(this, true);
    }
    up_down_result_requst_head.post(EDIT_AVATAR, load_type, bundle, upload);
  }

  @Override
  public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
    // A logo URL is stored only on success, and checkSave requires it. The server message is shown
    // either way.
    if (url_type == EDIT_AVATAR) {
      if (success) {
        try {
          loadImage(img_user_header, url);
        } catch (Exception e) {
          e.printStackTrace();
        }
        avatar = url;
      }
      toast(msg);
    } else if (url_type == URL_UPLOAD) {
      // The current path leaves the queue even when its upload fails, so a failed image gets no
      // URL and is left out of the commit. The loop then moves on to the next path.
      isUploading = false;
      log(url);
      if (!TextUtils.isEmpty(current_upload_path)) {
        unUploaded_imgs.remove(current_upload_path);
        if (success)// 上传成功,放缓存里
          map_updated_images.put(current_upload_path, url);
      }
      checkUpload();
    }
  }

  @Override
  public String getUrl(int url_type) {
    // Maps url_type to an endpoint. Both upload types share the file endpoint, and a commit uses
    // edit when id > 0, add otherwise. Any other type gets URL_SHOP.
    return url_type == EDIT_AVATAR ? UrlApi.URL_FILE_UPLOAD : url_type == URL_UPLOAD ? UrlApi.URL_FILE_UPLOAD
      : url_type == URL_DETAIL ? UrlApi.URL_COMPANY_DETAIL
      : url_type == URL_COMMIT ? (id > 0 ? UrlApi.URL_COMPANY_EDIT : UrlApi.URL_COMPANY_ADD) : UrlApi.URL_SHOP;
  }

  @Override
  public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
    Map<String, String> map = new HashMap<>();
    // Only the detail request sends form parameters: the record id.
    if (url_type == URL_DETAIL) {
      map.put("id", "" + id);
    }
    return map;
  }

  @Override
  public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
    // Builds the commit body from the fields that checkSave filled. id and shopId are sent as
    // strings, and the address is read raw from its view.
    if (url_type == URL_COMMIT) {

      JSONObject jsonCommit = new JSONObject();
      try {
        jsonCommit.put("id", "" + id);
        jsonCommit.put("shopId", "" + shopId);
        jsonCommit.put("isDefault", "0");
        jsonCommit.put("entName", name);
        jsonCommit.put("logo", avatar);
        jsonCommit.put("contacts", contacts);
        jsonCommit.put("telephone", phone);
        jsonCommit.put("address", tv_addr.getText().toString());
        jsonCommit.put("scaleSn", snScale);
        jsonCommit.put("scale", scale);
        jsonCommit.put("introduce", descript);
        jsonCommit.put("industrySn", industrySn);
        jsonCommit.put("industrySecSn", industrySecSn);
        jsonCommit.put("industry", industry);
        jsonCommit.put("industrySec", industrySec);
        jsonCommit.put("companyType", nature);
        jsonCommit.put("companyTypeSn", snNature);
        jsonCommit.put("provinceId", areaSaveBean.getProvinceId());
        jsonCommit.put("cityId", areaSaveBean.getCityId());
        jsonCommit.put("countyId", areaSaveBean.getAreaId());
        jsonCommit.put("provinceName", areaSaveBean.getProvince());
        jsonCommit.put("cityName", areaSaveBean.getCity());
        jsonCommit.put("countyName", areaSaveBean.getArea());

        // Image list is server URLs first, then the uploaded URL of each selected local path in
        // selection order. Local paths without a URL are skipped.
        List<String> imgs = new ArrayList<>();
        imgs.addAll(rotationCharts);

        for (String localPath : localSelectedImages) {

          if (map_updated_images.containsKey(localPath) && !isEmpty(map_updated_images.get(localPath))) {
            imgs.add(map_updated_images.get(localPath));
          }
        }
        jsonCommit.putOpt("rotationCharts", new JSONArray(imgs));

        return jsonCommit;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Other request types, and a JSONException while building, give null.
    return null;
  }

  @Override
  public void showLoadingUI(int url_type, int load_type) {
    if (url_type == URL_UPLOAD && showUpdateImageDialog) {
      showDialog("正在加载...");
    } else
      showDialog("正在加载...");
  }

  @Override
  public void hideLoadingUI(int url_type, int load_type, boolean success) {
    hideDialog();
    // Clearing the flag here as well lets a later checkUpload start a new upload.
    if (url_type == URL_UPLOAD) {
      isUploading = false;
    }
  }

  @Override
  public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
    // A parsed detail record replaces companyBean, and freshData pushes it to the fields and
    // views.
    if (url_type == URL_DETAIL) {
      if (success) {
        companyBean = ParserUtils.parseObject(dataJson, CompanyBean.class);
        freshData();
      }
    } else if (url_type == URL_COMMIT) {
      if (success) {
        // Edit closes after 1.5 s with RESULT_OK. Add also sets RESULT_OK and asks through dialog
        // type 5 whether to add another.
        setResult(RESULT_OK);
        if (id > 0) {
          toast("保存成功");
          delayFinish(1500);
        } else
          showTipDialog("",
            "新增企业成功，继续新增企业？", "继续", "返回", 5);
      } else {
        toast(msg);
      }
    }
    // Every successful detail or commit posts "resumeFinish1" on EventBus. Commit failures are
    // toasted above, so only other failures are toasted here.
    if (success) {
      EventBus.getDefault().post("resumeFinish1");
    } else if (url_type != URL_COMMIT) {
      toast(msg);
    }
  }

  @Override
  public void dialogOk(int type) {
    super.dialogOk(type);
    // Type 5 is the continue-adding choice. It resets the record, area and all local image state
    // to blank, then refreshes the form.
    if (5 == type) {
      companyBean = new CompanyBean();
      areaSaveBean = new AreaSaveBean();
      localSelectedImages.clear();
      unUploaded_imgs.clear();
      map_updated_images.clear();
      freshData();
    }
  }

  @Override
  public void dialogCancle(int type) {
    super.dialogCancle(type);
    // Cancelling any dialog closes the screen.
    finish();
  }

  /**
   * Copies companyBean into the form fields and the area bean, replaces the server image list, and
   * rebuilds the grid from those images alone. The sentinel is then added when missing and fewer
   * than maxImages entries exist.
   */
  private void freshData() {
    if (companyBean != null) {
      avatar = companyBean.getLogo();
      phone = companyBean.getTelephone();
      name = companyBean.getEntName();
      contacts = companyBean.getContacts();
      descript = companyBean.getIntroduce();
      scale = companyBean.getScale();
      snScale = companyBean.getScaleSn();
      addr = companyBean.getAddress();
      industrySn = companyBean.getIndustrySn();
      industry = companyBean.getIndustry();
      industrySec = companyBean.getIndustrySec();
      industrySecSn = companyBean.getIndustrySecSn();

      areaSaveBean.setArea(companyBean.getCountyName());
      areaSaveBean.setAreaId(companyBean.getCountyId());
      areaSaveBean.setProvince(companyBean.getProvinceName());
      areaSaveBean.setProvinceId(companyBean.getProvinceId());
      areaSaveBean.setCity(companyBean.getCityName());
      areaSaveBean.setCityId(companyBean.getCityId());

      snNature = companyBean.getCompanyTypeSn();
      nature = companyBean.getCompanyType();
      shopEnterprise = companyBean.getIsDefault() == 1;
      rotationCharts.clear();
      if (companyBean.getRotationCharts() != null) {
        rotationCharts.addAll(companyBean.getRotationCharts());
      }
      adapterStrs.clear();
      adapterStrs.addAll(rotationCharts);
    }
    if (!adapterStrs.contains("camare") && adapterStrs.size() < maxImages)
      adapterStrs.add("camare");

    adapter.notifyDataSetChanged();
    freshDataView();
  }

  private void freshDataView() {
    loadImage(img_user_header, avatar);
    tv_name.setText(name);
    tv_user_contact.setText(contacts);
    tv_addr.setText(addr);
    tv_phone.setText(phone);
    tv_area.setText(CommonUtils.changeStrNull(areaSaveBean.getProvince()) + " " +
      CommonUtils.changeStrNull(areaSaveBean.getCity()) + " " +
      CommonUtils.changeStrNull(areaSaveBean.getArea()));
    tv_industry.setText(industrySec);
    tv_scale.setText(scale);
    tv_nature.setText(nature);
    tv_desc.setText(descript);
  }

  @Override
  public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
    // Only failures are acted on, by showing the server message.
    if (!success) {
      toast(msg);
    }
  }
}
