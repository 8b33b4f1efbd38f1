/*
 * Binds talent résumé items into list rows. Each row shows the pay in talent coins, the avatar,
 * status icons, the name, a job line and a location summary, the last-active text, a cart icon and
 * a selection checkbox. The owning screen sets edit mode, cart visibility and purchased-tag
 * visibility through setters, and registers an IOnSubscribeBtnListener. Every onBindData call
 * reads these flags and the listener, so a change only shows on rows bound after it. Cart and
 * checkbox clicks report the row's adapter position back to that listener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人才列表
 */
public class HomeResumeListAdapter extends BaseAdapter<HomeResumeItemBean> {


    /**
     * When true, rows show the selection checkbox; otherwise the checkbox is removed from the
     * layout with GONE.
     */
    private  boolean isEditStyle;
    /**
     * The cart icon is shown only when this is true and Constants.USER_TYPE_CURRENT equals "1".
     */
    private boolean showCart=true;
    private boolean showTag=false;

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }
    public boolean isShowCart() {
        return showCart;
    }

    public void setShowCart(boolean showCart) {
        this.showCart = showCart;
    }


    /**
     * Click callbacks are attached in onBindData only while a listener is set, so set it before
     * rows are bound.
     */
    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;

    }

    private IOnSubscribeBtnListener listener;
    public HomeResumeListAdapter(Activity context, List<HomeResumeItemBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_home_resume_list, parent));
    }

    public void setEditStyle(boolean isEditStyle) {
        this.isEditStyle = isEditStyle;
    }

    class ViewHoler extends BaseViewHolder {
        ImageView img_resume_user;
        TextView tv_money;
        TextView tv_resume_buyed;
        TextView tv_name;
        TextView tv_user_tag;

        TextView tv_job_tag;

        TextView tv_job_status;
        TextView tv_time;
        ImageView iv_user_status;
        ImageView iv_user_status1;
        ImageView iv_cart;
        private CheckBox rb_radio_button;

        public ViewHoler(View itemView) {
            super(itemView);
            // Applies AutoLayout screen scaling to the inflated row before its child views are
            // looked up and cached.
            AutoUtils.autoSize(itemView);
            img_resume_user = (ImageView) fv(R.id.img_resume_user, itemView);
            tv_money = (TextView) fv(R.id.tv_money, itemView);
            tv_resume_buyed = (TextView) fv(R.id.tv_resume_buyed, itemView);
            tv_name = (TextView) fv(R.id.tv_name, itemView);
            tv_job_tag = (TextView) fv(R.id.tv_job_tag, itemView);
            tv_user_tag = (TextView) fv(R.id.tv_user_tag, itemView);
            // The job-status text is bound to the layout view tv_user_status.
            tv_job_status = (TextView) fv(R.id.tv_user_status, itemView);
            tv_time = (TextView) fv(R.id.tv_time, itemView);

            iv_user_status = (ImageView) fv(R.id.iv_user_status, itemView);
            iv_user_status1 = (ImageView) fv(R.id.iv_user_status1, itemView);
            iv_cart = (ImageView) fv(R.id.iv_cart, itemView);
            rb_radio_button = (CheckBox) fv(R.id.rb_radio_button, itemView);


        }


        @Override
        public void onBindData(final HomeResumeItemBean model, final int position) {
            setText(tv_money, model.getCurrency() + "人才币");

            // The fallback drawable depends on the sex name: "女" gets user_img05, and any other
            // value, including null, gets user_img03.
            loadImage(img_resume_user, model.getAvatar(), 
                    new int[]{"女".equals(model.getSexName()) ? R.drawable.user_img05 : R.drawable.user_img03});
            img_resume_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Wraps the single avatar URL in a one-item list so PhotoActivity opens it at
                    // index 0. The context must be a BaseActivity for this cast to succeed.
                    PhotoListBean bean = new PhotoListBean();
                    List<String> mImageList = new ArrayList<>();
                    mImageList.add(model.getAvatar());
                    bean.setImg(mImageList);

                    ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", 0);
                }
            });
            // Resume type 1 gets the white icon, and every other type gets the blue one.
            loadImage(iv_user_status,"", new int[] {
                    model.getResumeType()==1? R.drawable.white_icon:R.drawable.blue_icon
            });

            // The second icon shows only for resume type 2. Worker type 1 picks blue_o_icon, type
            // 2 picks blue_s_icon, and any other type passes resource 0.
            setViewVisible(iv_user_status1,model.getResumeType()==2==true);
            loadImage(iv_user_status1,"", new int[] {
                    model.getWorkerType()==1? R.drawable.blue_o_icon:(model.getWorkerType()==2?R.drawable.blue_s_icon:0)
            });

            // Prefers the user name and falls back to the nickname when the user name is empty.
            setText(tv_name, isEmpty(model.getUserName()) ?model.getNickName():model.getUserName());
            // Status 1 reads as on the job; any other status reads as waiting for an employer.
            setText(tv_job_status, model.getStatus() == 1 ? "/在岗" : "/期待伯乐");
            setText(tv_job_tag,(isEmpty(model.getEntName())?"":model.getEntName())+ Util_2.changeStrNull(model.getJob()));

            // Builds location|education|work time. If either the city code or the county code is
            // empty, the location part becomes "未填写". For example, a city with no county and
            // education "本科" gives "未填写|本科", and "|工作" plus the work-time name is appended only
            // when that name exists.
            setText(tv_user_tag,   (isEmpty(model.getLocationCity()) || isEmpty(model.getLocationCounty()) ? "未填写" :
                            model.getLocationCityName() + Util_2.changeStrNull(model.getLocationCountyName())) +"|"
                            + Util_2.changeStrNull(model.getEducationName()) + (isEmpty(model.getWorkTimeName()) ? "" : "|工作" + Util_2.changeStrNull(model.getWorkTimeName()))
            );

            setText(tv_time, model.getActiveName());

            // Position is captured at bind time, so each click reports the index this row had when
            // it was last bound.
            if (listener != null) {
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
                rb_radio_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHearImgeviewClick(position);

                    }
                });
            }
            // INVISIBLE keeps the cart's space in the row, so the text layout does not shift
            // between user types.
            iv_cart.setVisibility(showCart && "1".equals(Constants.USER_TYPE_CURRENT) ? View.VISIBLE : View.INVISIBLE);
            tv_resume_buyed.setVisibility(showTag ? View.VISIBLE : View.INVISIBLE);
            // The checked state is restored from the item's base_select flag on every bind, so a
            // recycled row never keeps another item's check.
            rb_radio_button.setChecked(model.isBase_select());
            rb_radio_button.setVisibility(isEditStyle ? View.VISIBLE : View.GONE);

        }

    }

}
