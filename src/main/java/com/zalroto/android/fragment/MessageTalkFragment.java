/*
 * Looks up user info for account ids one at a time, using a queue (listIds) and a single reused
 * CommonRequest aimed at URL_SSO_ME_ACCOUNTID. freshUser adds an id and starts a lookup if none is
 * running, as tracked by isSearch. Both onSuccessCommon and onError clear isSearch, remove the
 * head of the queue and start the next lookup, so the queue empties in order. getParams reads the
 * head id, so that id must stay in the queue until its response arrives.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageTalkFragment extends BaseLazyFragment implements CommonRequest.ICommonView {
    private CommonRequest request;
/**
 * Head element is the id of the lookup currently in flight.
 */
private List<String> listIds=new ArrayList<>();
    @Override
    public void onNetworkLazyLoad() {
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (main_layout == null) {

            main_layout = inflater.inflate(R.layout.fragment_concat_list, container, false);
            initView();

        }

        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                freshUserInfo();
            }
        }).run();
    }

    /**
     * True from request() until onSuccessCommon or onError runs; it stops freshUser from starting
     * a second lookup.
     */
    private boolean isSearch=false;
    /**
     * Empty ids are ignored; ids added while a lookup runs wait in the queue until checkDelLastOne
     * reaches them.
     */
    private void freshUser(String id){
        if (!isEmpty(id)){
            listIds.add(id);
            if (!isSearch){
                checkFindUserInfo();
            }

        }
    }
    private void freshUserInfo(){

    }
    private synchronized void checkFindUserInfo(){
        if (listIds.size()>0){
            request();
        }
    }

    /**
     * Drops the finished head, then starts the next lookup; e.g. queue [a, b] becomes [b] after
     * a's response, and b is requested.
     */
    private synchronized void checkDelLastOne(){
        if (listIds.size()>0){
            listIds.remove(0);
        }
        checkFindUserInfo();
    }
    private void request(){
        if (request==null){
            request=new CommonRequest(this,true);
        }
        request.reqData(0,0,true);
        isSearch=true;

    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        // A failure advances the queue the same way as a success, so one bad id does not stall the
        // rest.
        super.onError(url_type, load_type, error);
        isSearch=false;
        checkDelLastOne();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    page = 1;
                    LOADING();
                    requst(1, 1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
isSearch=false;
        if (success){
            // Reads the "userInfo" object from the response into a UserInfoBean.
            UserInfoBean infoBean=ParserUtils.parseObject(dataJson,UserInfoBean.class,"userInfo");
            if (!isEmpty(infoBean)){
                if (!isEmpty(infoBean.getAvatar())){
                }
            }
        }
        log(msg);
        checkDelLastOne();
    }

    /**
     * url_type is ignored; every lookup goes to the same endpoint.
     */
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_ME_ACCOUNTID;
    }

    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        // get(0) would throw on an empty queue; lookups are started only when the queue holds at
        // least one id.
        map.put("accountId", listIds.get(0));
        return map;
    }

    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {


        return null;
    }

    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

}
