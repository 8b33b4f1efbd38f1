/*
 * Shows an expert's profile from the CircleExpertBean passed as the "ety" extra and lets a
 * logged-in user open AddTopicActivity to ask or talk. initData fills the header from that bean
 * and requests the account record; when onSuccessCommon parses a "userInfo" from it, freshData
 * chains the online-status request, whose answer sets the talk button's state and label. The three
 * CommonRequest fields are each created lazily and reused, and all report back to onSuccessCommon.
 * getUrl, getParams and onSuccessCommon tell them apart by the url_type codes 19, 8 and anything
 * else.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人专家资料
 */
public class UserExpertActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private ImageView img_user_level;
    private TextView tv_name,tv_duty,tv_company,tv_desc;
    private TextView tv_point,tv_goods;
    private TextView tv_sex,tv_birthday,tv_sex_tag;
    private TextView tv_job,tv_idcard;
    private TextView bt_ask,bt_talk;

    private View ll_ask,ll_talk;
    /**
     * Request-type code for the online-status call. It must differ from URL_RONG_TOKEN (8) and
     * from the 0 and 1 passed to requst, or getUrl's chained ternary would send the call to the
     * wrong endpoint.
     */
    private int URL_ONLINE=19;
    /**
     * Stays 0 when no "ety" extra is given, so the requests would then send "0" as the id.
     */
    private int askExpertId = 0;
    private CircleExpertBean recommendUser;
    private SectionBean sectionBean;
    private CommonRequest request;
    private CommonRequest requestOnline;
    private CommonRequest request_rong_token;
    private String account;
    private View actionbar_content;
    /**
     * Taken from the "point" extra in initData; 4 is used when the extra is absent.
     */
    private int indexPoint=4;
    private final int URL_RONG_TOKEN = 8;// 请求token
    /**
     * Set only after a token response that carries a non-empty "data" string; regetRongToken
     * checks it so the token request is not sent again.
     */
    private boolean haveRefreshRongToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_expert);
        initBarView();
        setActionBarTitle("");
        initView();
        initData();
    }
    private void initData() {
        indexPoint=getIntent().getIntExtra("point",indexPoint);
        if(getIntent().getSerializableExtra("ety")!=null){
            recommendUser=(CircleExpertBean)getIntent().getSerializableExtra("ety");
            if(recommendUser!=null) {
                askExpertId = recommendUser.getAccountId();
                account=recommendUser.getAccount();
                // url_type 0 matches neither URL_ONLINE nor URL_RONG_TOKEN, so getUrl returns
                // URL_SSO_ME_ACCOUNTID, getParams sends "accountId", and the reply reaches the
                // last branch of onSuccessCommon.
                requst(0,2);
                loadImage(img_user_level, recommendUser.getAvatar(), R.drawable.head_boy);
                setText(tv_name,recommendUser.getName());
                setText(tv_duty,recommendUser.getDuty());
                setText(tv_company,recommendUser.getCompany());
            }
        }
        // Null when the extra is absent; it is forwarded unchanged as "bean" to AddTopicActivity
        // in onClick.
        if( getIntent().getSerializableExtra("sectionBean")!=null){
            sectionBean=(SectionBean) getIntent().getSerializableExtra("sectionBean");
        }
    }

    /**
     * 检查自己的用户信息
     */
    private void checkMeInfo() {
        if (LLApplication.getInstance().isLogin()) {
            UserInfoBean me = LLApplication.getUser_2();
            if(!isEmpty(me.getAvatar())) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView()
    {
        tv_name= (TextView) fv(R.id.tv_name);
        tv_duty= (TextView) fv(R.id.tv_duty);
        ll_ask= fv(R.id.ll_ask);
        ll_talk= fv(R.id.ll_talk);
        bt_ask= (TextView) fv(R.id.bt_ask);
        bt_talk= (TextView) fv(R.id.bt_talk);
        tv_company= (TextView) fv(R.id.tv_company);

        img_user_level= (ImageView) fv(R.id.img_user_level);
        tv_point= (TextView) fv(R.id.tv_point);
        tv_goods= (TextView) fv(R.id.tv_goods);

        tv_sex= (TextView) fv(R.id.tv_sex);
        tv_sex_tag= (TextView) fv(R.id.tv_sex_tag);
        tv_job= (TextView) fv(R.id.tv_job);
        tv_desc= (TextView) fv(R.id.tv_desc);
        tv_goods= (TextView) fv(R.id.tv_goods);
        actionbar_content=fv(R.id.actionbar_content);
        setOnClickListener(ll_ask);
        setOnClickListener(ll_talk);
        setBarMarginAndTransparent(actionbar_content);

    }

    /**
     * The parsed user is used only as a non-null gate; a valid account reply is what starts the
     * online-status lookup, so that lookup always runs after the account request.
     */
    private void freshData(UserInfoBean data)
    {
        if(data!=null)
        {
            requstOnline();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_ask:
                // Ask also forwards the expert bean as "circleExpertUser". Talk omits it and
                // additionally requires recommendUser to be non-null.
                if(checkLogin(true))
                    startActivity(AddTopicActivity.class,"bean", sectionBean,"askExpertId",askExpertId,"circleExpertUser", recommendUser);
                break;
            case R.id.ll_talk:
                if(checkLogin(true)&& recommendUser !=null)
                    startActivity(AddTopicActivity.class,"bean", sectionBean,"askExpertId",askExpertId);

                break;
            // Retry from the empty-data view resets paging and requests url_type 1, which getUrl
            // also routes to the account endpoint.
            case R.id.img_load_tip: 	// 数据为空
                page=1;
                LOADING();
                requst(1,1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1,2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    /**
     * One CommonRequest is created on first use and reused for every account request; url_type
     * selects the endpoint through getUrl, and type is passed through as the load type.
     */
    private void requst(int url_type,int type)
    {

        if(request==null)
        {
            request = new CommonRequest(this,true);
        }
        request.reqData(url_type, type, true);
    }

    private void regetRongToken() {
        if (!haveRefreshRongToken) {
            if (request_rong_token == null)
                request_rong_token = new CommonRequest(this, true);
            request_rong_token.reqData(URL_RONG_TOKEN, 1, true);
        }
    }

    private void requstOnline()
    {
        if(requestOnline==null)
        {
            requestOnline = new CommonRequest(this,true);
        }
        requestOnline.reqData(URL_ONLINE, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // 19 maps to the online endpoint and 8 to the token refresh; any other code, such as 0 or
        // 1, maps to the account-by-id endpoint.
        return URL_ONLINE==url_type?UrlApi.URL_PERSON_ONLINE:URL_RONG_TOKEN==url_type?UrlApi.URL_FRESH_RONGTOKEN:UrlApi.URL_SSO_ME_ACCOUNTID;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map=new HashMap<>();
        // The online endpoint expects "userId" and the others expect "accountId", both carrying
        // askExpertId as a string, for example 42 becomes "42".
        if(url_type==URL_ONLINE)
        {
            map.put("userId",""+askExpertId);
        }else {
            map.put("accountId", "" + askExpertId);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject data) {
        if (url_type == URL_RONG_TOKEN) {
            if (isSuccess) {
                String token = ParserUtils.getJsonStringValue(data, "data");
                if (!isEmpty(token)) {
                    LLApplication.refreshUser(LLApplication.getUser_2());
                    haveRefreshRongToken = true;
                    checkMeInfo();
                }
            }
        }else if(url_type==URL_ONLINE)
        {
            if(isSuccess)
            {
                String isOnline=ParserUtils.getJsonStringValue(data,"data");
                // Only the exact string "true" counts as online; any other value, including a
                // missing one, shows offline. Note that activated=true marks the offline state.
                if("true".equals(isOnline))
                {
                    ll_talk.setActivated(false);
                    bt_talk.setText("在线");
                }else{
                    ll_talk.setActivated(true);
                    bt_talk.setText("离线");
                }
            }
        }else {
            // Only account-request failures are toasted; failed online or token replies change
            // nothing on screen.
            if (isSuccess) {
                UserInfoBean data1 = ParserUtils.parseObject(data, UserInfoBean.class, "userInfo");
                freshData(data1);

            } else {
                toast(msg);
            }
        }
    }



}
