/*
 * Draws a vertical timeline of signup flow nodes: each row shows the node name, the description,
 * and the node time split into a date part and a time part. A node's highlight flag picks which of
 * two status icons is visible and whether the line below is drawn in the theme color or in gray.
 * The node status picks the image pair loaded from the base domain, and the last row hides its
 * connecting line.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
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

public class EnrollDetailAdapter extends BaseAdapter<ShopSignupFlowsBean> {
    private int index = 0;

    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public EnrollDetailAdapter(Activity context, List<ShopSignupFlowsBean> datas) {
        super(context, datas);
    }

    /**
     * Indexed by node status, so statuses must be 0 through 7; column 0 is loaded into img_status,
     * which shows on highlighted rows, and column 1 into img_status2, which shows on other rows.
     */
    private String [][]imgs=new String[][]{
            {"",""}
            ,{"image/static/success-icon.png","image/static/success-icon.png"}
            ,{"image/static/saw1.png","image/static/saw2.png"}
            ,{"image/static/invite-icon.png","image/static/invite-icon2.png"}
            ,{"image/static/affirm.png","image/static/affirm2.png"}
            ,{"image/static/probation1.png","image/static/probation.png"}
            ,{"image/static/improper-icon.png","image/static/improper-icon.png"}
            ,{"image/static/formal-icon.png","image/static/formal-icon2.png"}
    };

    /**
     * Looked up once per adapter; Java runs these initializers after super(context, datas) has
     * returned.
     */
    private final int color_theme = getColor_(R.color.theme);
    private final int color_gray = getColor_(R.color.bg_gray);


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_enroll_detail, parent));
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_time;
        TextView tv_date;
        TextView tv_check_name;
        ImageView img_status;
        ImageView img_status2;
        TextView tv_check_desc;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time = (TextView) fv(R.id.tv_time, itemView);
            tv_date = (TextView) fv(R.id.tv_date, itemView);
            tv_check_name = (TextView) fv(R.id.tv_check_name, itemView);
            img_status = (ImageView) fv(R.id.img_status, itemView);
            img_status2 = (ImageView) fv(R.id.img_status2, itemView);
            tv_check_desc = (TextView) fv(R.id.tv_check_desc, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(ShopSignupFlowsBean model, final int position) {
            if (listener != null) {
            }
            setText(tv_check_name,model.getNodeName());
            setText(tv_check_desc,model.getDescription());
            // The value splits at its first space: the text before it goes to tv_date and the
            // rest, leading space included, to tv_time, so yyyy-MM-dd HH:mm:ss gives yyyy-MM-dd
            // and " HH:mm:ss". A null value or one without a space clears both, so a recycled row
            // shows no earlier time.
            if (model.getNodeTime() != null && model.getNodeTime().contains(" ")) {
                setText(tv_date,model.getNodeTime().substring(0, model.getNodeTime().indexOf(" ")));
                setText(tv_time,model.getNodeTime().substring(model.getNodeTime().indexOf(" ")));
            } else {
                setText(tv_date,"");
                setText(tv_time,"");
            }
            // Exactly one of the two icons is visible per row, and the line color matches the same
            // choice.
            if (!model.isHighlight()) {
                img_status.setVisibility(View.GONE);
                img_status2.setVisibility(View.VISIBLE);
                line_bottom.setBackgroundColor(color_gray);
            }else {
                img_status2.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                line_bottom.setBackgroundColor(color_theme);
            }
            //最后一项不显示底部连线
            if (position==getItemCount()-1){
                // INVISIBLE keeps the row's height and alignment the same as the rows above.
                line_bottom.setVisibility(View.INVISIBLE);
            }else {
                line_bottom.setVisibility(View.VISIBLE);
            }
            // Both icons are loaded on every bind whatever the highlight, using the two paths in
            // the node status's row.
            loadImageNoScaleType(img_status, UrlApi.BASE_DOMAIN_URL+imgs[model.getNodeStatus()][0]);
            loadImageNoScaleType(img_status2, UrlApi.BASE_DOMAIN_URL+imgs[model.getNodeStatus()][1]);
        }
    }
}
