/*
 * Final guide step: fetches random posts into a three-column grid and lets the user pick between
 * allCount and maxCount of them. Picks live in key_more. list holds the grid rows (and is shared
 * with the adapter), and listSn holds each row's sn at the same position, for index lookups. The
 * "more" button opens SearchPostActivity with the current picks; its result replaces the picks and
 * appends any post not already in the grid. OK writes the picked names and sns into
 * GuideActivity's map under "hope" and "hope_sn", then calls commit with the status that
 * Guide3Fragment stored.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.GuideActivity;
import com.zalroto.android.activity.SearchPostActivity;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 引导页
 */
public class Guide4Fragment extends BaseLazyFragment implements CommonArrayRequest.ICommonArrayView {


    private List<DictPostBean> list = new ArrayList<>();
    /**
     * Kept position-aligned with list: both are rebuilt together on fetch and appended together in
     * onActivityResult, so an sn's index here is taken as its grid position.
     */
    private List<String> listSn = new ArrayList<>();
    private DictAdapter keywords_adapter;
    private GridLayoutManager manager;
    private final int spanCount = 3;
    private TextView btn_ok;
    private TextView last_question, tv_select_posts;
    private String state = "1";
    /**
     * Minimum picks, derived from state in checkSelect: 1 when state is "1", otherwise 3.
     */
    private int allCount = 1;
    /**
     * Upper bound enforced on taps in the grid and passed to the search screen as its limit.
     */
    private int maxCount = 5;
    private List<DictPostBean> key_more = new ArrayList<>();

    private CommonArrayRequest request;

    /**
     * Request code that links the search screen's result back to onActivityResult.
     */
    private final int code_more_post = 934;

    @Override
    public void onNetworkLazyLoad() {
        // checkSelect runs again here because the status may have been set in GuideActivity's map
        // after this view was created.
        request(1, 1);
        checkSelect();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_guide4, container, false);
            initView();
        }
        return main_layout;
    }

    private void initView() {
        keywords_adapter = new DictAdapter(context, list);
        manager = new GridLayoutManager(context, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        btn_ok = (TextView) fv(R.id.btn_ok);
        last_question = (TextView) fv(R.id.last_question);
        tv_select_posts = (TextView) fv(R.id.tv_select_posts);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(keywords_adapter);
        keywords_adapter.setListener(new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                // Toggles by sn: a picked post is removed, and an unpicked one is added only below
                // maxCount; e.g. with 5 picks, tapping a sixth post only shows the limit toast.
                int preDataIndex = checkData(key_more, list.get(position));
                if (preDataIndex >= 0) {
                    key_more.remove(preDataIndex);
                    keywords_adapter.setIndex(position);
                } else {
                    if (key_more.size() >= maxCount) {
                        toast("最多可选" + maxCount + "条");
                    } else {
                        key_more.add(list.get(position));
                        keywords_adapter.setIndex(position);
                    }
                }
                keywords_adapter.notifyDataSetChanged();
                checkSelect();
            }

        });
        setOnClickListener(btn_ok);
        setOnClickListener(fv(R.id.job_more));
        checkSelect();
    }

    /**
     * Matches by sn rather than object identity, so beans coming back from the search screen still
     * match grid beans; returns -1 when the bean, the list or the sn is empty, or when nothing
     * matches.
     */
    private int checkData(List<DictPostBean> list, DictPostBean dictPostBean) {
        int index = -1;
        if ((!isEmpty(dictPostBean)) && (!isEmpty(list)) && (!isEmpty(dictPostBean.getSn()))) {
            for (DictPostBean bean : list) {
                if (dictPostBean.getSn().equals(bean.getSn())) {
                    index = list.indexOf(bean);
                    break;
                }
            }
        }
        return index;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void checkSelect() {
        // Falls back to the previous state value when Guide3Fragment has not stored one yet.
        if (((GuideActivity) context).map.containsKey("state")) {
            state = (String) ((GuideActivity) context).map.get("state");
        }
        if ("1".equals(state)) {
            allCount = 1;
            keywords_adapter.setIs_single(false);
            last_question.setText("最后一个问题，您从事的岗位是？");
        } else {
            allCount = 3;
            keywords_adapter.setIs_single(false);
            last_question.setText("最后一个问题，您感兴趣的岗位是？");
        }
        // e.g. state "2" with one pick reads "(1/3)", and btn_ok stays unselected until a third
        // post is picked.
        tv_select_posts.setText("请至少选择" + allCount + "个岗位(" + key_more.size() + "/" + allCount + ")");
        btn_ok.setSelected(key_more.size() >= allCount);

    }

    private void request(int url_type, int load_type) {
        if (request == null) {
            request = new CommonArrayRequest(this, true);
        }
        request.reqData(url_type, load_type, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // The same threshold as checkSelect, so the button's selected look and this check
                // agree.
                if (key_more.size() >= allCount) {
                    List<String> names = new ArrayList<>();
                    List<String> sns = new ArrayList<>();
                    for (DictPostBean bean : key_more) {
                        names.add(bean.getName());
                        sns.add(bean.getSn());
                    }
                    ((GuideActivity) context).map.put("hope", names);
                    ((GuideActivity) context).map.put("hope_sn", sns);
                    ((GuideActivity) context).commit(state);
                } else {
                    toast("请至少选择" + allCount + "个岗位");
                }
                break;
            case R.id.job_more:
                    // Current picks and maxCount (sent as "allCount") go to the search screen so
                    // it can start from them.
                    FilterSelectBean selectBean=new FilterSelectBean();
                    selectBean.setListPosts(key_more);
                    Intent intent = new Intent();
                    intent.setClass(context, SearchPostActivity.class);
                intent.putExtra("allCount",maxCount);
                intent.putExtra("ety",selectBean);
                    startActivityForResult(intent,code_more_post);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned posts replace the current picks, and posts not yet in the grid are
        // appended to it. This happens only when the grid is non-empty.
        if(resultCode==Activity.RESULT_OK){
            try {
                // A null data intent would throw here; the catch below absorbs it and prints the
                // trace.
                FilterSelectBean selectBean=(FilterSelectBean) data.getSerializableExtra("ety");
                if((selectBean!=null)&&(selectBean.getListPosts()!=null)&&(!isEmpty(list))){
                    List<Integer> listInt=new ArrayList<>();
                    key_more.clear();
                    for(DictPostBean bean:selectBean.getListPosts()){
                        if((bean.getSn()!=null)){
                            key_more.add(bean);
                            if(!listSn.contains(bean.getSn())) {
                                list.add(bean);
                                listSn.add(bean.getSn());
                            }
                            // The row index comes from listSn, which stays valid only while listSn
                            // and list stay position-aligned.
                            listInt.add(listSn.indexOf(bean.getSn()));

                        }
                    }
                    keywords_adapter.setSelect_list(listInt);
                    keywords_adapter.notifyDataSetChanged();
                    checkSelect();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_DICT_JOB_RANDOM;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The requested size of 18 matches the trim in onSuccessArrayCommon.
        map.put("size", "18");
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
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray json) {
        // A fresh fetch replaces the grid but keeps key_more, so earlier picks survive, since
        // checkData matches them by sn.
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(json, DictPostBean.class);
            // Drops trailing items so the grid never shows more than 18 posts, even if the server
            // returns more.
            while (list.size() > 18) {
                list.remove(list.size() - 1);
               }
            this.list.clear();
            this.list.addAll(list);
            // listSn is rebuilt from the new rows; rows with a null bean or empty sn are skipped.
            listSn.clear();
            for (DictPostBean beean:list){
                if((beean!=null)&&(!isEmpty(beean.getSn()))){
                    listSn.add(beean.getSn());
                }
            }
            keywords_adapter.notifyDataSetChanged();
        } else {
            // On failure the grid keeps its previous rows and only the server message is shown.
            toast(msg);
        }
    }

}
