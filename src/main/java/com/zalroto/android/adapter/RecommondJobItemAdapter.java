/*
 * Binds job-recruit entries into list rows and keeps track of one selected row across them.
 * onCreateViewHolder inflates the row layout into a ViewHoler. Its onBindData fills the title,
 * wages, location and welfare tags, requirement labels and the bonus banner from the entry's shop
 * and enterprise parts. Selection is held in two places that must agree: each entry's base_select
 * flag and the adapter's selectIndex. Row clicks and checkbox clicks update both, then redraw the
 * whole list. isEditStyle and hideBottomView are read on each bind, so changing them takes effect
 * only after a refresh.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RecommondJobItemAdapter extends BaseAdapter<JobItemsBean> {

    private IOnSubscribeBtnListener listener;

    private int type = 1;

    /**
     * Position of the selected row, or -1 when none is selected. It can go stale when the list
     * changes, so the click handlers check it against the data size before using it.
     */
    private int selectIndex = -1;

    /**
     * When true, each bound row shows its checkbox; when false, the checkbox is GONE.
     */
    private boolean isEditStyle = true;

    /**
     * When true, each row's bottom strip is hidden; the value is read at bind time.
     */
    private boolean hideBottomView = true;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public boolean isEditStyle() {
        return isEditStyle;
    }

    public void setEditStyle(boolean editStyle) {
        isEditStyle = editStyle;
    }

    public boolean isHideBottomView() {
        return hideBottomView;
    }

    public void setHideBottomView(boolean hideBottomView) {
        this.hideBottomView = hideBottomView;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public RecommondJobItemAdapter(Activity context, List<JobItemsBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_job_view, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_job_name;
        TextView tv_reward;
        TextView tv_reward2;
        TextView tv_money;
        TextView tv_company_name;
        TextView tv_company_tags;
        TextView tv_store;
        ImageView iv_store;
        TextView tv_title_tag1;
        TextView tv_title_tag2;
        TextView tv_title_tag3;
        TextView tv_time;
        TextView bt_join;
        TextView tv_gender;
        TextView tv_history;
        TextView tv_year;
        ImageView img_company;
        View ll_reward;
        View ll_reward2;
        View iv_reward_vip;
        ImageView iv_store_tag;
        View ll_bottom;
        private View itemView;
        private CheckBox rb_radio_button;

        /**
         * Scales the inflated row with AutoUtils, then looks up each child once so that binding
         * needs no further view lookups.
         */
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            this.itemView = itemView;
            tv_job_name = fv(R.id.tv_job_name);
            tv_reward = fv(R.id.tv_reward);
            tv_reward2 = fv(R.id.tv_reward2);
            tv_money = fv(R.id.tv_money);
            tv_company_name = fv(R.id.tv_company_name);
            tv_company_tags = fv(R.id.tv_company_tags);
            tv_store = fv(R.id.tv_store);
            iv_store = fv(R.id.iv_store);
            tv_title_tag1 = fv(R.id.tv_title_tag1);
            tv_title_tag2 = fv(R.id.tv_title_tag2);
            tv_title_tag3 = fv(R.id.tv_title_tag3);
            tv_time = fv(R.id.tv_time);
            bt_join = fv(R.id.bt_join);
            tv_gender = fv(R.id.tv_gender);
            tv_history = fv(R.id.tv_history);
            tv_year = fv(R.id.tv_year);
            img_company = fv(R.id.img_company);
            ll_reward = fv(R.id.ll_reward);
            ll_reward2 = fv(R.id.ll_reward2);
            iv_reward_vip = fv(R.id.iv_reward_vip);
            iv_store_tag = fv(R.id.iv_store_tag);
            ll_bottom = fv(R.id.ll_bottom);
            rb_radio_button = (CheckBox) fv(R.id.rb_radio_button);
        }

        @Override
        public void onBindData(JobItemsBean model, int position) {
            setText(tv_job_name, model.getShopRecruit().getRecTitle());
            tv_company_name.setText(model.getShopRecruit().getEntName());
            setText(tv_money, model.getShopRecruit().getWagesText());
            // Location text is the city followed by the county, each passed through changeStrNull.
            // Each non-empty welfare item is then appended after a '|'. For example, city A,
            // county B and welfare [x, "", y] give "AB|x|y".
            String tag = CommonUtils.changeStrNull(model.getShopRecruit().getCityName()) + CommonUtils.changeStrNull(model.getShopRecruit().getCountyName());
            if (!isEmpty(model.getEnterpriseRecruit().getWelfare())) {
                for (String str : model.getEnterpriseRecruit().getWelfare()) {
                    if (!isEmpty(str)) {
                        tag += "|" + str;
                    }
                }
            }
            tv_company_tags.setText(tag);
            tv_gender.setText(model.getEnterpriseRecruit().getGender());
            tv_year.setText(model.getEnterpriseRecruit().getAge());
            tv_history.setText(model.getEnterpriseRecruit().getJobExp());
            // Each requirement label is hidden when its value is empty, so only the requirements
            // that are given take up space.
            tv_gender.setVisibility(RecommondJobItemAdapter.this.isEmpty(model.getEnterpriseRecruit().getGender()) ? View.GONE : View.VISIBLE);
            tv_year.setVisibility(RecommondJobItemAdapter.this.isEmpty(model.getEnterpriseRecruit().getAge()) ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(RecommondJobItemAdapter.this.isEmpty(model.getEnterpriseRecruit().getJobExp()) ? View.GONE : View.VISIBLE);
            // The join button keeps its space in the layout but is not shown in this list.
            bt_join.setVisibility(View.INVISIBLE);
            tv_title_tag1.setVisibility(View.GONE);
            tv_title_tag2.setVisibility(model.getShopRecruit().getBonus() > 0 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setVisibility(View.GONE);
            loadImage(img_company, model.getShopRecruit().getLogo(), R.drawable.default_logo);
            // The banner's title-length limit starts at 10 and drops by one for each visible title
            // tag. tag1 was just hidden, so only tag2 (shown when bonus > 0) lowers it. For
            // example, with a bonus of 5 and a 12-character title, the limit is 9 and 12 > 9. So
            // ll_reward becomes INVISIBLE and ll_reward2 is shown.
            int maxTextLength = 10;
            if (tv_title_tag1.getVisibility() == View.VISIBLE) {
                maxTextLength--;
            }
            if (tv_title_tag2.getVisibility() == View.VISIBLE) {
                maxTextLength--;
            }
            // Both banner variants get the same text built from the bonus; the code below picks
            // which one appears.
            tv_reward.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            tv_reward2.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            if (model.getShopRecruit().getBonus() > 0) {
                if (model.getShopRecruit().getRecTitle() != null && model.getShopRecruit().getRecTitle().length() > maxTextLength) {
                    ll_reward.setVisibility(View.INVISIBLE);
                    ll_reward2.setVisibility(View.VISIBLE);
                } else {
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward2.setVisibility(View.GONE);
                }
            } else {
                ll_reward.setVisibility(View.INVISIBLE);
                ll_reward2.setVisibility(View.GONE);
            }
            setViewVisible(ll_bottom, !hideBottomView);
            // Row click clears the previous selection, then toggles this row and updates
            // selectIndex to match.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous row is unflagged only if its index is in range and points to a
                    // different row. Clicking the already-selected row skips this step, and the
                    // toggle below deselects it.
                    if (selectIndex >= 0 && selectIndex < datas.size() && selectIndex != position) {
                        datas.get(selectIndex).setBase_select(false);
                    }
                    model.setBase_select(!model.isBase_select());
                    selectIndex = model.isBase_select() ? position : -1;
                    rb_radio_button.setChecked(model.isBase_select());
                    // Redrawing every row is what unchecks the previous row's checkbox, because
                    // only its bean flag was changed.
                    notifyDataSetChanged();
                }
            });
            rb_radio_button.setChecked(model.isBase_select());
            rb_radio_button.setVisibility(isEditStyle ? View.VISIBLE : View.GONE);
            // A selected row re-records its position whenever it binds.
            if (model.isBase_select()) {
                selectIndex = position;
            }
            rb_radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself by the time this runs. Any recorded
                    // selection is cleared first, including this row's. The new checkbox state
                    // then decides the result: checked makes this row the selection, and unchecked
                    // leaves no selection.
                    if (selectIndex > -1 && selectIndex < getItemCount()) {
                        datas.get(selectIndex).setBase_select(false);
                        selectIndex = -1;
                    }
                    boolean isChecked = rb_radio_button.isChecked();
                    if (isChecked) {
                        selectIndex = position;
                    } else {
                        if (selectIndex == position) {
                            selectIndex = -1;
                        }
                    }
                    // The bean flag follows the checkbox, which keeps base_select and selectIndex
                    // in step before the redraw.
                    model.setBase_select(isChecked);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
