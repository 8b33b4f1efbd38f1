/*
 * Draws signup flow nodes as a horizontal strip of names, with a connecting line before and after
 * each node. A node with a positive signup id shows the fixed image in img_status and uses the
 * lighter text color; any other node shows img_status2 and uses white text. The first node hides
 * its leading line and the last hides its trailing line, so a single node shows neither.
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

public class EnrollDetailHorAdapter extends BaseAdapter<ShopSignupFlowsBean> {
    private int index = 0;

    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public EnrollDetailHorAdapter(Activity context, List<ShopSignupFlowsBean> datas) {
        super(context, datas);
    }

    /**
     * Looked up once when the adapter is built, after the super constructor has run.
     */
    private int color_white=getColor_(R.color.white);
    private int color_white_less=getColor_(R.color.text_color_f8);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_enroll_detail_hor, parent));
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_name;
        ImageView img_status;
        ImageView img_status2;
        View line_top;
        View line_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_name = (TextView) fv(R.id.tv_name, itemView);
            img_status = (ImageView) fv(R.id.img_status, itemView);
            img_status2 = (ImageView) fv(R.id.img_status2, itemView);
            line_top = fv(R.id.line_top, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
        }

        @Override
        public void onBindData(ShopSignupFlowsBean model, final int position) {
            // Both branches set the visibility because holders are recycled between positions.
            if (position==0){
                line_top.setVisibility(View.INVISIBLE);
            }else {
                line_top.setVisibility(View.VISIBLE);

            }
            setText(tv_name,model.getNodeName());
            // The same image URL is loaded on every bind, whatever the node.
            loadImageNoScaleType(img_status, UrlApi.BASE_DOMAIN_URL+"image/static/hunter-r-si.png");
            // Any id above 0 takes this branch; 0 and negative ids fall to the other one.
            if (model.getSignupId()>0){
                img_status2.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                tv_name.setTextColor(color_white_less);
            }else {
                img_status.setVisibility(View.GONE);
                img_status2.setVisibility(View.VISIBLE);
                tv_name.setTextColor(color_white);
            }
            //最后一项不显示底部连线
            if (position==getItemCount()-1){
                line_bottom.setVisibility(View.INVISIBLE);
            }else {
                line_bottom.setVisibility(View.VISIBLE);
            }
        }
    }
}
