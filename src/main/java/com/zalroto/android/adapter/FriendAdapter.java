/*
 * Binds FriendBean records to rows showing avatar, name, account, registration time and resume
 * completeness. Users who have a shop get a details button; the others get a shop-state area with
 * an invite button. Both buttons report the row position through the same IItemPositionListener
 * method. The receiver must therefore check the item's isHasShop to know which action was taken.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.FriendBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FriendAdapter extends BaseAdapter<FriendBean> {
    private int type=1;
    private IItemPositionListener listener;
    /**
     * Holds a resource id only until the constructor replaces it with the resolved color value.
     * That resolved value is what gets passed to changeTextColor.
     */
    private int color_red= R.color.color_money;

    private int color_off_work=R.color.text_job_blue;

    public FriendAdapter(Activity context, List<FriendBean> datas) {
        super(context, datas);
        color_red=context.getResources().getColor(R.color.color_money);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_friend,parent));
    }

    public void setType(int type) {
        this.type = type;
    }

    class  ViewHoler extends  BaseViewHolder{
        ImageView img_head;
        TextView tv_name,tv_phone,tv_detail,tv_job_times,tv_invite,tv_state_tag,tv_shop_state;
        TextView tv_state;
        private View ll_shop_state;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_head= (ImageView) fv(R.id.img_head,itemView);
            tv_name= (TextView) fv(R.id.tv_name,itemView);
            tv_phone= (TextView) fv(R.id.tv_phone,itemView);
            tv_detail= (TextView) fv(R.id.tv_detail,itemView);
            tv_job_times= (TextView) fv(R.id.tv_job_times,itemView);
            tv_invite= (TextView) fv(R.id.tv_invite,itemView);
            tv_state_tag= (TextView) fv(R.id.tv_state_tag,itemView);
            tv_shop_state= (TextView) fv(R.id.tv_shop_state,itemView);
            tv_state= (TextView) fv(R.id.tv_state,itemView);
            ll_shop_state= fv(R.id.ll_shop_state,itemView);
        }

        @Override
        public void onBindData(FriendBean model, final int position) {
            // Any exception while binding is caught and printed, so a faulty item leaves its row
            // partly filled instead of stopping the list.
            try {
                // An empty fallback array is passed, so no default drawable is supplied for the
                // avatar.
                loadImage(img_head,model.getAvatar(),new int[0]);
                // The user name is preferred; the nickname is shown only when the user name is
                // empty.
                tv_name.setText(!isEmpty(model.getUserName())?model.getUserName():model.getNickName());
                tv_phone.setText(model.getAccount());
                tv_job_times.setText("注册时间:"+model.getCreateTime());
                String str;

                // A positive blue-collar score wins. Otherwise the white-collar score is shown,
                // even when it is zero.
                if(model.getBlueFull()>0){
                    str="简历完善度(蓝领)："+model.getBlueFull()+"%";
                }else{
                    str="简历完善度(白领)："+model.getWhiteFull()+"%";
                }
                // Start index 10 is the length of the label prefix before the number, so the range
                // from 10 to the end covers just the percentage. For a score of 80, that is "80%".
                Util_2.changeTextColor(tv_state_tag,str,color_red,10,str.length());

                if(model.isHasShop()){
                    tv_detail.setVisibility(View.VISIBLE);
                    ll_shop_state.setVisibility(View.GONE);
                    // Click handlers are attached only when a listener is already set at bind
                    // time.
                    if(listener!=null){
                        tv_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClickPosition(position);

                            }
                        });
                    }
                }else{
                    tv_detail.setVisibility(View.GONE);
                    ll_shop_state.setVisibility(View.VISIBLE);
                    if(listener!=null){
                        tv_invite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClickPosition(position);

                            }
                        });
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void setState(int state) {

    }

    public IItemPositionListener getListener() {
        return listener;
    }

    public void setListener(IItemPositionListener listener) {
        this.listener = listener;
    }
}
