/*
 * Binds each signup flow node to a timeline row: the node name and time, a description chosen by
 * shopRecruitType, a step label taken from the position, and a pair of status icons of which only
 * one is visible. isHighlight decides the style. Highlighted rows get a 16sp name, the text_color
 * name color and a theme-colored connector line. Other rows get a 14sp name, the text_color2 color
 * and a bg_gray line. The icon URLs come from the imgs table: the node status picks the row, and
 * the path is appended to UrlApi.BASE_DOMAIN_URL.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ShopSignupFlowsBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ShopEnrollStepDetailAdapter extends BaseAdapter<ShopSignupFlowsBean> {

    private int index = 0;
    private IOnSubscribeBtnListener listener;
    private int text_color2;
    private int text_color;
    private int color_theme;
    private int color_gray;
    /**
     * Fixed at construction. When a node has status 1, the value 1 shows the self description and
     * 2 shows the agent description; any other value shows neither.
     */
    private final int shopRecruitType;


    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public ShopEnrollStepDetailAdapter(Activity context, List<ShopSignupFlowsBean> datas, int shopRecruitType) {
        super(context, datas);
        this.shopRecruitType = shopRecruitType;
        // The four colors are resolved once here so that each bind only applies them. text_color2
        // is resolved from color_gray and styles the names of non-highlighted rows.
        this.text_color = getColor_(R.color.text_color);
        this.text_color2 = getColor_(R.color.color_gray);
        this.color_theme = getColor_(R.color.theme);
        // color_gray comes from bg_gray and paints the connector line of non-highlighted rows,
        // while color_theme paints it for highlighted rows.
        this.color_gray = getColor_(R.color.bg_gray);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_shop_enroll_step, parent));
    }

    // 按节点状态索引：[0] 高亮图标，[1] 普通图标
    private String[][] imgs = new String[][]{
            new String[]{"" , ""},
            new String[]{"image/static/success-icon.png", "image/static/success-icon.png"},
            new String[]{"image/static/saw1.png", "image/static/saw2.png"},
            new String[]{"image/static/invite-icon.png", "image/static/invite-icon2.png"},
            new String[]{"image/static/affirm.png", "image/static/affirm2.png"},
            new String[]{"image/static/probation1.png", "image/static/probation.png"},
            new String[]{"image/static/improper-icon.png", "image/static/improper-icon.png"},
            new String[]{"image/static/formal-icon.png", "image/static/formal-icon2.png"}
    };

    /**
     * Looks up every child view once when the holder is created. AutoUtils.autoSize scales the
     * inflated item before any of those views is used.
     */
    class ViewHoler extends BaseViewHolder {
        ImageView iv_head;
        TextView tv_time;
        TextView tv_check_desc;
        TextView tv_step;
        TextView tv_check_name;
        ImageView img_status;
        ImageView img_status2;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = (TextView) fv(R.id.tv_check_time, itemView);
            tv_check_desc = (TextView) fv(R.id.tv_check_desc, itemView);
            tv_step = (TextView) fv(R.id.tv_step, itemView);
            tv_check_name = (TextView) fv(R.id.tv_check_name, itemView);
            img_status = (ImageView) fv(R.id.img_status, itemView);
            img_status2 = (ImageView) fv(R.id.img_status2, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(final ShopSignupFlowsBean model, final int position) {
            do {
                if (listener != null) {
                    break;
                }
            } while (false);
            setText(tv_check_name, model.getNodeName());
            setText(tv_time, model.getNodeTime());
            // A description is shown only for status 1 nodes. For example, status 1 with type 2
            // and a non-empty agent description shows that agent text. Status 1 with type 1 reads
            // the self description instead.
            if (!isEmpty(model.getSelfDescription()) && model.getNodeStatus() == 1 && shopRecruitType == 1) {
                setText(tv_check_desc, model.getSelfDescription());
            }
            if (!isEmpty(model.getAgentDescription()) && model.getNodeStatus() == 1 && shopRecruitType == 2) {
                setText(tv_check_desc, model.getAgentDescription());
            }
            // Steps are numbered from 1, so position 0 shows step1 and position 2 shows step3.
            setText(tv_step, "step" + (position + 1));
            // Each style branch sets the same set of properties, so a reused holder never carries
            // over the previous row's icon visibility, name size, name color or line color.
            if (!model.isHighlight()) {
                img_status.setVisibility(View.GONE);
                img_status2.setVisibility(View.VISIBLE);
                tv_check_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_check_name.setTextColor(text_color2);
                line_bottom.setBackgroundColor(color_gray);
            } else {
                img_status2.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                tv_check_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_check_name.setTextColor(text_color);
                line_bottom.setBackgroundColor(color_theme);


            }
            // The line under the last row is hidden with INVISIBLE rather than GONE, so the row
            // keeps its height. With 5 items, position 4 hides the line and positions 0 to 3 show
            // it.
            if(position == getItemCount() - 1){
                line_bottom.setVisibility(View.INVISIBLE);
            }else{
                line_bottom.setVisibility(View.VISIBLE);
            }

            // getNodeStatus() indexes imgs directly, so it must lie between 0 and 7. img_status
            // takes column 0 and img_status2 takes column 1, and both are loaded even though one
            // of the two views is GONE.
            loadImageNoScaleType(img_status, UrlApi.BASE_DOMAIN_URL + imgs[model.getNodeStatus()][0]);
            loadImageNoScaleType(img_status2, UrlApi.BASE_DOMAIN_URL + imgs[model.getNodeStatus()][1]);

        }

    }
}
