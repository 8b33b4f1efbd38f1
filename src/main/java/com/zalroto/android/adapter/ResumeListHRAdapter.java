/*
 * Shows a list of résumé rows and opens the right viewer for each row's avatar or attachment. The
 * holder shows the avatar, name, account and creation time, then picks a viewer by the
 * attachment's extension. A tap on the row's checkbox goes to the listener by position. The three
 * flags showCart, showTag and isEditStyle are read only inside onBindData, so changing them shows
 * on screen only after the rows are bound again. The attachment and checkbox click handlers are
 * attached only when a listener has been set before binding.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.FileReaderActivity;
import com.zalroto.android.activity.PdfActivity;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResumeListHRAdapter extends BaseAdapter<HomeResumeItemBean> {

    private IOnSubscribeBtnListener listener;
    /**
     * Read together with the current user type at bind time, so the cart icon needs both this flag
     * and a type of "1".
     */
    private boolean showCart = true;//是否显示购物车

    /**
     * Controls whether tv_resume_buyed is visible. It starts false, and no setter here changes it.
     */
    private boolean showTag = false;//是否显示已购的简历
    /**
     * In edit style the selection checkbox is VISIBLE. Otherwise it is GONE and takes no space.
     */
    private boolean isEditStyle;//是否是编辑样式

    public ResumeListHRAdapter(Activity context, List<HomeResumeItemBean> datas) {
        super(context, datas);

    }


    public boolean isShowCart() {
        return showCart;
    }

    public void setShowCart(boolean showCart) {
        this.showCart = showCart;
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_resume_list_hr, parent));
    }


    /**
     * Takes effect on the next bind, so follow it with a data-set refresh to update rows already
     * on screen.
     */
    public void setEditStyle(boolean editStyle) {
        this.isEditStyle = editStyle;
    }

    /**
     * Looks up each child view once per holder, after AutoUtils has scaled the inflated row.
     */
    class ViewHoler extends BaseViewHolder {
        private CheckBox rb_radio_button;
        ImageView img_resume_user, iv_user_status, iv_cart;
        TextView tv_resume_buyed, tv_name, tv_money, tv_look_atta, tv_job_tag, tv_user_tag, tv_job_status, tv_time;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_resume_user = fv(R.id.img_resume_user, itemView);
            tv_money = fv(R.id.tv_money, itemView);
            tv_resume_buyed = fv(R.id.tv_resume_buyed, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_look_atta = fv(R.id.tv_look_atta, itemView);
            tv_job_tag = fv(R.id.tv_job_tag, itemView);
            tv_user_tag = fv(R.id.tv_user_tag, itemView);
            tv_job_status = fv(R.id.tv_user_status, itemView);
            tv_time = fv(R.id.tv_time, itemView);
            iv_user_status = fv(R.id.iv_user_status, itemView);
            iv_cart = fv(R.id.iv_cart, itemView);
            rb_radio_button = fv(R.id.rb_radio_button, itemView);

        }

        @Override
        public void onBindData(final HomeResumeItemBean model, final int position) {
            // The literal comes first in the comparison, so a null sex name falls through to the
            // user_img03 placeholder instead of throwing.
            if ("女".equals(model.getSexName())) {
                loadImage(img_resume_user, model.getAvatar(), R.drawable.user_img05);
            } else {
                loadImage(img_resume_user, model.getAvatar(), R.drawable.user_img03);
            }


            // Wraps the single avatar URL in a one-item list and opens the photo viewer at index
            // 0.
            img_resume_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoListBean photoListBean = new PhotoListBean();
                    List<String> mImageList = new ArrayList<String>();
                    mImageList.add(model.getAvatar());
                    photoListBean.setImg(mImageList);
                    ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", photoListBean, "position", 0);
                }
            });


            setText(tv_name, model.getResumeName());
            setText(tv_job_tag, model.getAccount());
            setText(tv_user_tag, "添加时间：" + model.getCreateTime());

            if (listener != null) {
                tv_look_atta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the URL has a "/" after its first character, the name becomes the
                        // tail from that slash. For example, "res/cv.pdf" gives "/cv.pdf". A null
                        // URL leaves name null, which isEmpty is then given.
                        String name = model.getEnclosureUrl();
                        if (model.getEnclosureUrl() != null && model.getEnclosureUrl().indexOf("/") > 0)
                            name = model.getEnclosureUrl().substring(model.getEnclosureUrl().indexOf("/"));
                        if (isEmpty(name)) return;
                        // The checks use contains, so "x/a.docx" matches ".doc" and opens
                        // FileReaderActivity. Any other extension is treated as an image. The full
                        // original URL is passed on, not the trimmed name.
                        if (name.contains(".pdf")) {
                            ((BaseActivity) context).startActivity(PdfActivity.class, "url", model.getEnclosureUrl());
                        } else if (name.contains(".doc")) {
                            ((BaseActivity) context).startActivity(FileReaderActivity.class, "url", model.getEnclosureUrl());
                        } else {
                            // Arrays.asList gives a fixed-size one-element list holding the
                            // attachment URL.
                            PhotoListBean photoListBean = new PhotoListBean();
                            photoListBean.setImg(Arrays.asList(model.getEnclosureUrl()));
                            ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", photoListBean, "position", 0);
                        }
                    }
                });
                rb_radio_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured when the row was bound.
                        listener.onHearImgeviewClick(position);
                    }
                });
            }

            // INVISIBLE keeps the icon's space in the layout, so the row layout does not shift.
            iv_cart.setVisibility(showCart && "1".equals(Constants.USER_TYPE_CURRENT) ? View.VISIBLE : View.INVISIBLE);
            tv_resume_buyed.setVisibility(showTag ? View.VISIBLE : View.INVISIBLE);


            // The checked state is restored from the model on every bind because holders are
            // reused across rows.
            rb_radio_button.setChecked(model.isBase_select());
            rb_radio_button.setVisibility(isEditStyle ? View.VISIBLE : View.GONE);

        }

    }
}
