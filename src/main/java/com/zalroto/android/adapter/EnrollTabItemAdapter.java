/*
 * Binds JobItemsBean records to job cards, drawing on two parts of each item. The enterprise
 * recruit supplies the title, welfare tags and the gender, age and experience requirements. The
 * shop recruit supplies the company name, wage text, sign-up status, logo, urgency and bonus. A
 * join button reports the row position through IOnSubscribeBtnListener when one is set. The bonus
 * banner sits either beside the title or on a second line, depending on the title's length.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 报名
 */

public class EnrollTabItemAdapter extends BaseAdapter<JobItemsBean> {
    /**
     * Checked at bind time, so it must be set before rows are bound. Rows bound earlier get no
     * click handler until they are bound again.
     */
    private IOnSubscribeBtnListener itemPositionListener;
    private int state;
    public EnrollTabItemAdapter(Activity context, List<JobItemsBean> datas) {
        super(context, datas);
    }

    public void setItemPositionListener(IOnSubscribeBtnListener itemPositionListener) {
        this.itemPositionListener = itemPositionListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_job_sign,parent));
    }

    class ViewHoler extends BaseViewHolder{
        TextView tv_job_name,tv_company_name,tv_money,tv_company_tags,bt_join, tv_history, tv_year,tv_gender;
        TextView tv_reward,tv_reward2,tv_title_tag1,tv_title_tag2, tv_title_tag3;
        ImageView img_company;
        View iv_reward_vip,ll_reward,ll_reward2;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_job_name= (TextView) fv(R.id.tv_job_name);
            tv_reward= (TextView) fv(R.id.tv_reward);
            tv_reward2= (TextView) fv(R.id.tv_reward2);
            tv_money= (TextView) fv(R.id.tv_money);
            tv_company_name= (TextView) fv(R.id.tv_company_name);
            tv_company_tags= (TextView) fv(R.id.tv_company_tags);
            tv_title_tag1= (TextView) fv(R.id.tv_title_tag1);
            tv_title_tag2= (TextView) fv(R.id.tv_title_tag2);
            tv_title_tag3= (TextView) fv(R.id.tv_title_tag3);
            bt_join= (TextView) fv(R.id.bt_join);
            tv_gender= (TextView) fv(R.id.tv_gender);
            tv_history= (TextView) fv(R.id.tv_history);
            tv_year= (TextView) fv(R.id.tv_year);
            img_company= (ImageView) fv(R.id.img_company);
            ll_reward=  fv(R.id.ll_reward);
            ll_reward2=  fv(R.id.ll_reward2);
            iv_reward_vip=  fv(R.id.iv_reward_vip);
        }

        @Override
        public void onBindData(JobItemsBean model, final int position) {
            setText(tv_job_name,model.getEnterpriseRecruit().getRecTitle());
            tv_company_name.setText(model.getShopRecruit().getEntName());
            // The sign-up status is used directly as an index into Constants.sign_status, so it
            // must lie within that array's bounds.
            bt_join.setText(Constants.sign_status[model.getShopRecruit().getSignUpStatus()]);
            setText(tv_money,model.getShopRecruit().getWagesText());

            // Location comes first, then each non-empty welfare entry after a bar. For example,
            // city A, county B and welfare [x, "", y] give "AB|x|y".
            String tag=CommonUtils.changeStrNull(model.getShopRecruit().getCityName())+ CommonUtils.changeStrNull(model.getShopRecruit().getCountyName());
            if(!isEmpty(model.getEnterpriseRecruit().getWelfare())){
                for(String str:model.getEnterpriseRecruit().getWelfare()){
                    if(!isEmpty(str))
                        tag+="|"+str;
                }
            }
            tv_company_tags.setText(tag);
            tv_gender.setText(model.getEnterpriseRecruit().getGender());
            tv_year.setText(model.getEnterpriseRecruit().getAge());
            tv_history.setText(model.getEnterpriseRecruit().getJobExp());

            // Requirement labels with empty text use GONE, so they leave no gaps in the row.
            tv_gender.setVisibility(isEmpty(model.getEnterpriseRecruit().getGender())?View.GONE:View.VISIBLE);
            tv_year.setVisibility(isEmpty(model.getEnterpriseRecruit().getAge())?View.GONE:View.VISIBLE);
            tv_history.setVisibility(isEmpty(model.getEnterpriseRecruit().getJobExp())?View.GONE:View.VISIBLE);

            if(itemPositionListener!=null){
                bt_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured when the row was bound.
                        itemPositionListener.onSubscribe(position);
                    }
                });
            }
            tv_title_tag1.setVisibility(model.getShopRecruit().getIsUrgency()==1?View.VISIBLE:View.GONE);
            tv_title_tag2.setVisibility(model.getShopRecruit().getBonus().doubleValue()>0?View.VISIBLE:View.GONE);
            tv_title_tag3.setVisibility(model.getShopRecruit().getIsRecommend()==1?View.VISIBLE:View.GONE);
            tv_title_tag3.setVisibility(View.GONE);
            loadImage(img_company,model.getShopRecruit().getLogo(),new int[]{R.drawable.default_logo});
            // Title character limit before the bonus banner moves to its own line: 10, less one
            // for each visible urgent or bonus tag. The bonus tag is visible exactly when the
            // bonus is positive, so inside the bonus branch below the limit is 9 or 8.
            int titleLength=10;
            if(tv_title_tag1.getVisibility()==View.VISIBLE)
                titleLength--;
            if(tv_title_tag2.getVisibility()==View.VISIBLE)
                titleLength--;
            //有悬赏金的展示
            tv_reward.setText("岗位悬赏金" +model.getShopRecruit().getBonus()+"元/人");
            // Both banners carry the same bonus text, so whichever one the branch below shows is
            // already filled.
            tv_reward2.setText("岗位悬赏金" +model.getShopRecruit().getBonus()+"元/人");
            if(model.getShopRecruit().getBonus().doubleValue()>0){
                // Example: an urgent job with a bonus of 50 has a limit of 8. A 9-character title
                // exceeds it, so the inline banner turns INVISIBLE, keeping its space, and the
                // second-line banner appears. A null title counts as short.
                if(model.getEnterpriseRecruit().getRecTitle()!=null&&model.getEnterpriseRecruit().getRecTitle().length()>titleLength){
                    ll_reward.setVisibility(View.INVISIBLE);
                    ll_reward2.setVisibility(View.VISIBLE);
                }else{
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward2.setVisibility(View.GONE);
                }
            }else{
                // With no bonus, the inline banner is hidden but keeps its space, and the
                // second-line banner is removed.
                ll_reward.setVisibility(View.INVISIBLE);
                ll_reward2.setVisibility(View.GONE);
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }
}
