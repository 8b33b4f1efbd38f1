/*
 * Shows a web page and works out from its current URL whether it is a job page, a company page or
 * an activity/recruitment page, then loads matching data and the user's favorite state for it.
 * Every request goes through a CommonRequest, which calls back into getUrl, getParams, the loading
 * hooks and onSuccessCommon with one of the integer request codes. Those callbacks share the
 * fields id, aId, urlType, status and collectId, so the fields must be set before a request is
 * sent. Each page change re-runs checkUrlId, and sharing builds its title and message from
 * whatever that run and the later responses left behind.
 */
package com.zalroto.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CompanyDetailBean;
import com.zalroto.android.bean.EntActDetail;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享详情：职位、企业
 */
public class ShareWebDetailActivity extends BaseX5JSWebActivity implements CommonRequest.ICommonView{
    private View ll_call_btns,ll_center,ll_up;
    private View ll_actionbar_right;
    private View iv_actionbar_right_1;
    private ImageView iv_actionbar_right_2;
    /**
     * Relation id from the "recId" or "entId" query value or from the intent; sent as entId, id or
     * relationId depending on the request.
     */
    private String id = "";
    /**
     * Activity id kept here because getParams reads it when the activity detail request asks for
     * its parameters.
     */
    private String aId = "";

    private String title = "详情";

    private CommonRequest request;//获取详情
    private CommonRequest requestCheck;//检测收藏
    private CommonRequest requestUpdate;//更新收藏

    private CommonRequest commonRequest_activity_detail;

    private CommonRequest commonRequestCollect;//收藏工位
    private String shareMessage = "企业悬赏、全民猎聘、AI智能匹配职位，招人、求职都在这里！";
    private String shareTitle = "青智通--人才大平台";
    private String shareIcon = "";
    /**
     * Has no branch of its own in getUrl, so it falls through to that method's last choice.
     */
    private int URL_ACTIVITY_DETAIL = 129;

    private CompanyDetailBean bean;

    /**
     * Request codes passed to reqData and handed back as url_type in every callback.
     */
    private final int URL_DETAIL = 10 ;
    private final int URL_COLLECT_ADD = 11 ;
    private final int URL_COLLECT_CHECK = 12 ;
    private final int URL_COLLECT_UPDATE = 13;

    /**
     * Favorite record id from the check response; the update request sends it as "id".
     */
    private int collectId;
    /**
     * 0 means no record is known yet, so the favorite button adds a record instead of updating
     * one.
     */
    private int status = 0;//收藏的状态1 收藏 2取消收藏
    private int urlType = 0;//url类型 1职位，2企业，3特殊招聘

    @Override
    protected void freshViewData(){
        super.freshViewData();
        if(getIntent().hasExtra("title"))title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        ll_actionbar_right = fv(R.id.ll_actionbar_right);
        iv_actionbar_right_2 = fv(R.id.iv_actionbar_right_2);
        setOnClickListener(iv_actionbar_right_2);
        ll_actionbar_right.setVisibility(View.GONE);
        log("url="+url);
        ll_actionbar_right = fv(R.id.ll_actionbar_right);
        ll_call_btns = fv(R.id.ll_call_btns);
        ll_up = fv(R.id.ll_up);
        ll_center = fv(R.id.ll_service_online);
        iv_actionbar_right_1 = fv(R.id.iv_actionbar_right_1);
        iv_actionbar_right_2 = fv(R.id.iv_actionbar_right_2);
        ll_actionbar_right.setVisibility(View.VISIBLE);
        // A positive int extra wins, e.g. 42 becomes "42"; otherwise the string extra is used,
        // which is null when absent.
        if(getIntent().getIntExtra("id",0)>0)id = getIntent().getIntExtra("id",0)+"";
        else id = getIntent().getStringExtra("id");
        setOnClickListener(iv_actionbar_right_2);
        setOnClickListener(iv_actionbar_right_1);
        setOnClickListener(ll_center);
        setOnClickListener(ll_up);
    }

    /**
     * 检测数据
     */
    private void freshIdData(){
        // Only company pages fetch detail here; job pages only check the favorite state, and that
        // check runs only for a logged-in user.
        if(!isEmpty(id)){

            if(urlType ==2){//企业
                requestDetail(URL_DETAIL,1);
            }
            if(LLApplication.getInstance().isLogin())requestCheckCollect(URL_COLLECT_CHECK,1);
        }
    }

    private void shareTitle(){
    }


    /**检测url*/
    private void checkUrlId(){

        // Reset the type, state and buttons first so the previous page's values never drive the
        // new page.
        urlType = 0;
        status = 0;
        iv_actionbar_right_1.setSelected(false);
        String url = getCurrentWebUrl();
        iv_actionbar_right_1.setVisibility(View.GONE);
        ll_call_btns.setVisibility(View.GONE);
        if(!isEmpty(url)){
            // Query values come from the decoded text, but the type tests below use the raw URL.
            String uri = Uri.decode(url);
            Map<String,String> paraMap = parseQuery(uri);
            //1 招聘会资讯详情
            if(url.contains("/specialRecruit?")||url.contains("/spRecruitSchool")||
                    url.contains("spRecruitSimple")|| url.contains("aId=")){

                // These tests run before the job and company tests, so any URL holding "aId="
                // counts as type 3 even if it also has "/job?".
                urlType = 3;

                try {
                    if(!isEmpty(uri)){
                        String aId = paraMap.get("aId");;
                        shareTitle();
                        if(!isEmpty(aId)){//请求aid详情
                            requestAid(aId);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();;
                }
            }else if(url.contains("/job?")){//招聘详情
                // If "recId" is absent, id becomes null and freshIdData sends nothing.
                id = paraMap.get("recId");
                urlType = 1;
                shareMessage = "加入青智通，找工无忧，送工有奖，青智通让天下蓝领生活得更美好！";
                iv_actionbar_right_1.setVisibility(View.VISIBLE);
                ll_call_btns.setVisibility(View.VISIBLE);
                freshIdData();
            }else if(url.contains("/company?")){//企业详情
                id = paraMap.get("entId");
                urlType = 2;
                shareMessage = "加入青智通，找工无忧，送工有奖，青智通让天下蓝领生活得更美好！";
                // Cleared so sharing does not use the previous company's name until the new detail
                // arrives.
                bean = null;
                iv_actionbar_right_1.setVisibility(View.VISIBLE);
                freshIdData();
            }
        }
    }

    /**
     * 活动详情
     */
    private void requestAid(String aId){
        // Created once and reused; aId must be stored before reqData because getParams reads the
        // field.
        if(commonRequest_activity_detail == null)commonRequest_activity_detail = new CommonRequest(this,false);
        this.aId = aId;
        commonRequest_activity_detail.reqData(URL_ACTIVITY_DETAIL,0,true);
    }


    /**
     * 解析url参数
     */
    private Map parseQuery(String url){
        Map<String,String> map = new HashMap<>();
        // Text after the first "?" is split on "&", then each pair on "=", e.g.
        // "x/job?recId=5&k=1" gives {recId=5, k=1}; pairs with no value are skipped, a repeated
        // key keeps its last value, and a value holding "=" keeps only the text before it.
        String[] len= url.split("\\?");
        if(len.length>1){
            String[] str= len[1].split("&");
            for (int j=0;j<str.length;j++){
                String[] s = str[j].split("=");
                if(s.length>1)map.put(s[0],s[1]);
            }
        }
        return map;
    }

    @Override
    protected void toPrePage(){
        // Going back changes the page, so the URL is classified again.
        checkUrlId();
    }
    @Override
    protected void checkUrlData(String url){
        checkUrlId();
    }


    /**
     * 请求详情
     */
    private void requestDetail(int url_type,int load_type){
        if(request == null)request = new CommonRequest(this,true);
        request.reqData(url_type,load_type,true);
    }

    /**检测收藏状态*/
    private void requestCheckCollect(int url_type,int load_type){
        if(requestCheck == null)requestCheck = new CommonRequest(this,false);
        // Load type 1 is passed on unchanged to getParams and the callbacks.
        requestCheck.reqData(url_type,load_type);
    }

    /**更新收藏状态*/
    private void requestUpdate(){
        if(requestUpdate == null)requestUpdate = new CommonRequest(this,true);
        requestUpdate.reqData(URL_COLLECT_UPDATE,0,true);
    }

    /**收藏*/
    private void requstCollect(){
        if(commonRequestCollect==null)commonRequestCollect = new CommonRequest(this, true);
        commonRequestCollect.reqData(URL_COLLECT_ADD,0);
    }


    @Override
    public void action() {
        super.action();
        // Generic page titles are skipped, so the default share title stays for them.
        if(urlType == 1 && webView.getTitle()!= null && !"青智通".equals(webView.getTitle())
                && !"企业详情".equals(webView.getTitle())){
            shareTitle = "我在青智通发现"+webView.getTitle()+"的工作很不错，推荐给你哦~";
        }else if(urlType ==2){
            if(bean!= null)shareTitle = bean.getEntName()+"正在招工，速去围观！";
        }

        // Messages over 60 characters are cut to the first 55, e.g. 70 becomes 55; exactly 60 is
        // kept whole.
        if(shareMessage != null && shareMessage.length()>60)shareMessage = shareMessage.substring(0,55);

        ShareUtil util  =  new ShareUtil(this,getCurrentWebUrl(),shareMessage,shareTitle);

        // Only activity pages get an icon, which comes from the activity detail response.
        if(urlType == 3){
            util.setShareIconUrl(shareIcon);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionbar_back_rl://返回
                finish();
                break;

            case R.id.iv_actionbar_right_1://收藏
                if(checkLogin()){
                    // With no known record it adds one; otherwise the update request flips the
                    // current state.
                    if(status ==0)requstCollect();
                    else requestUpdate();
                }

                break;

            case R.id.iv_actionbar_right_2://分享
            case R.id.tv_share://分享
                action();;
                break;

            case R.id.ll_up://电话
                // Dials the fixed service number once the permission check allows it.
                checkPermission(Constants.servicePhone);
                break;

            case R.id.img_load_tip:
                LOADING();
                break;
            case R.id.ll_service_online:
                startActivity(LinkActivity.class, "url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID", "title", "在线客服");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson){
        try {
            // One try wraps every branch, so a parse error is printed and any fields already set
            // in that branch stay set.
            if(url_type == URL_ACTIVITY_DETAIL){
                if(success){
                    EntActDetail bean = ParserUtils.parseObject(dataJson,EntActDetail.class);
                    // The subtitle is preferred; the content is used only when the subtitle is
                    // empty.
                    shareMessage = isEmpty(bean.getActivitySubtitle())?bean.getActivityContent():bean.getActivitySubtitle();
                    shareTitle = bean.getActivityName();
                    shareIcon = bean.getActivityIcon();
                    shareTitle();
                }
            }else if(url_type ==  URL_DETAIL){
                if(success){
                    bean = ParserUtils.parseObject(dataJson,CompanyDetailBean.class);
                }else {
                    log(msg);
                }
            }else if(url_type == URL_COLLECT_ADD){
                if(success){
                    status = 1;
                    iv_actionbar_right_1.setSelected(true);
                    // Checking again after adding fetches the collectId that later updates need.
                    requestCheckCollect(URL_COLLECT_CHECK,1);
                    toast("收藏成功");
                }else{
                    toast(msg);
                }

            }else if(url_type== URL_COLLECT_CHECK){
                if(success){
                    if(dataJson.has("status")){
                        // If "id" is missing, getInt throws after status and the button are
                        // already set, and the outer catch prints it.
                        status = dataJson.getInt("status");
                        iv_actionbar_right_1.setSelected(status == 1);
                        collectId = dataJson.getInt("id");
                    }
                }else{
                    iv_actionbar_right_1.setSelected(false);
                    log(msg);
                }
            }else if(url_type == URL_COLLECT_UPDATE){
                if(success){
                    // Flips locally after the server confirms: 1 becomes 2 and 2 becomes 1.
                    status = status ==1?2:1;
                    iv_actionbar_right_1.setSelected(status ==1);
                    toast(status ==1?"收藏成功":"取消收藏");
                }else{
                    toast(msg);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Any code not matched, including URL_ACTIVITY_DETAIL, maps to URL_LABOUR_ACT.
        return url_type == URL_DETAIL?UrlApi.URL_SSO_ENTERPRISEINFO:
                url_type == URL_COLLECT_UPDATE?UrlApi.URL_PERSON_COLLECT_UPDATE:
                        url_type == URL_COLLECT_CHECK?UrlApi.URL_PERSON_COLLECT_CHECK:
                                url_type == URL_COLLECT_ADD?UrlApi.URL_PERSON_COLLECT_ADD:UrlApi.URL_LABOUR_ACT;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String,String> map = new HashMap<>();
        // Detail sends id as both entId and id; update sends the target state (current 1 sends
        // "2", otherwise "1") with collectId; add and check send id with urlType as "type"; any
        // other code sends aId.
        if(url_type == URL_DETAIL){//详情
            map.put("entId",""+id);
            map.put("id",""+id);
        }else if(url_type == URL_COLLECT_UPDATE){//更新收藏
            //status 1收藏，2取消
            map.put("status",status ==1?"2":"1");
            map.put("id",""+collectId);
        }else if(url_type == URL_COLLECT_ADD || url_type == URL_COLLECT_CHECK){//收藏、判断收藏
            map.put("relationId",""+id);
            map.put("type",""+urlType);
        }else{//活动
            map.put("id",aId);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only the submit requests show a dialog, while hideLoadingUI closes it after every
        // request.
        if(url_type == URL_COLLECT_UPDATE ||url_type == URL_COLLECT_ADD)showDialog("正在提交...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    public void showService(boolean status){
        // Toggles the call-button bar, which checkUrlId shows only on job pages.
        setViewVisible(ll_call_btns,status);
    }
}
