/*
 * Lists the applicants for a recruitment and shows each application's status and steps. Each row
 * has a header with avatar, sex icon, name, status and either account or profile details,
 * depending on résumé type. Each row also has a collapsible step list backed by a nested
 * ShopEnrollStepDetailAdapter. Only one row stays expanded: the adapter-wide index remembers it,
 * and toggling another row collapses it first. When the recruitment's status and type allow it,
 * action buttons send the row position to an ITopicBtnListener callback that depends on the
 * application's status.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ApplyDetailItemBean;
import com.zalroto.android.bean.ShopRecruit;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 查看报名
 */

public class ShopEnrollDetailAdapter extends BaseAdapter<ApplyDetailItemBean> {

    /**
     * Position of the row most recently expanded. It starts at 0 and is used to collapse that row
     * when a different one is toggled.
     */
    private int index = 0;
    /**
     * Supplies the type for the nested step list and the status/type gate for the action buttons.
     * The step list reads its type without a null check, so it must be set before rows bind.
     */
    private ShopRecruit shopRecruit;
    private ITopicBtnListener listener;

    /**
     * The recruitment passed here can be replaced later through setShopRecruit.
     */
    public ShopEnrollDetailAdapter(Activity context, List<ApplyDetailItemBean> datas, ShopRecruit shopRecruit) {
        super(context, datas);
        this.shopRecruit = shopRecruit;
    }

    public void setListener(ITopicBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_shop_enroll_detail, parent));
    }

    public void setShopRecruit(ShopRecruit shopRecruit) {
        this.shopRecruit = shopRecruit;
    }

    class ViewHoler extends BaseViewHolder {
        private TextView tv_name, tv_user_info, tv_state;
        ImageView iv_head, iv_sex, iv_more;
        View rl_top, rl_bottom_desc, tv_att_tag, ll_bottom, tv_look_atta, ll_btns;
        TextView btn_enroll, btn_un_enroll;
        ShopEnrollStepDetailAdapter adapter_bottom;
        RecyclerViewWrap recyclerview_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_top = fv(R.id.rl_top, itemView);
            iv_head = fv(R.id.iv_head, itemView);
            iv_sex = fv(R.id.iv_sex, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_user_info = fv(R.id.tv_user_info, itemView);
            tv_att_tag = fv(R.id.tv_att_tag, itemView);
            tv_state = fv(R.id.tv_state, itemView);
            ll_btns = fv(R.id.ll_btns, itemView);
            btn_enroll = fv(R.id.btn_enroll, itemView);
            btn_un_enroll = fv(R.id.btn_un_enroll, itemView);
            rl_bottom_desc = fv(R.id.rl_bottom_desc, itemView);
            iv_more = fv(R.id.iv_more, itemView);
            recyclerview_bottom = fv(R.id.recyclerview_bottom, itemView);
            ll_bottom = fv(R.id.ll_bottom, itemView);
            tv_look_atta = fv(R.id.tv_look_atta, itemView);
        }

        @Override
        public void onBindData(final ApplyDetailItemBean model, final int position) {
            // Picks lady_i when the sex name is "女" and male_i in every other case, including
            // null.
            loadImage(iv_sex, "", "女".equals(model.getSexName()) ? R.drawable.lady_i : R.drawable.male_i);
            loadImage(iv_head, model.getAvatar(), R.drawable.user_dh);
            // Falls back to the nickname when the user name is empty.
            setText(tv_name, isEmpty(model.getUserName()) ? model.getNickName() : model.getUserName());

            // For user type "1", status 3 shows the fixed invited-to-interview text. Every other
            // case shows the server's status name, so getShopSignup must be non-null.
            setText(tv_state, (model.getShopSignup().getStatus() == 3 && "1".equals(Constants.USER_TYPE_CURRENT))
                    ? "已邀约面试" : model.getShopSignup().getStatusName());

            // Type 3 rows show the account and the attachment tag. The view-attachment link
            // appears only when an attachment URL exists, and it reports through the same
            // downClick as the header.
            if (model.getResumeType() == 3) {
                setText(tv_user_info, model.getAccount());
                setViewVisible(tv_att_tag, true);
                setViewVisible(tv_look_atta, !isEmpty(model.getEnclosureUrl()));
                setText(tv_user_info, model.getAccount());
                if (listener != null)
                    tv_look_atta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.downClick(position);
                        }
                    });
            } else {
                setViewVisible(tv_att_tag, false);
                setViewVisible(tv_look_atta, false);
                // Joins location, education and work time with single spaces, using changeStrNull
                // on each part.
                setText(tv_user_info, Util_2.changeStrNull(model.getLocation()) + " " +
                        Util_2.changeStrNull(model.getEducationName()) + " " +
                        Util_2.changeStrNull(model.getWorkTimeName()));
            }

            // A fresh layout manager and step adapter are built on every bind, so the nested list
            // always reflects the current model's flows.
            LinearLayoutManager manager_bottom = new LinearLayoutManager(context);
            manager_bottom.setOrientation(LinearLayoutManager.VERTICAL);

            adapter_bottom = new ShopEnrollStepDetailAdapter(context, model.getShopSignupFlows(), shopRecruit.getType());
            recyclerview_bottom.setLayoutManager(manager_bottom);
            recyclerview_bottom.setHasFixedSize(true);
            recyclerview_bottom.setIAdapter(adapter_bottom);
            // An expanded row shows its bottom section with the arrow turned 180°. A collapsed row
            // hides the section with GONE.
            ll_bottom.setVisibility(model.isBase_select() ? View.VISIBLE : View.GONE);
            iv_more.setRotation(model.isBase_select() ? 180 : 0);
            rl_bottom_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 0 is expanded (index 0) and row 2 is tapped. Row 0 is
                    // collapsed, row 2 flips to expanded, index becomes 2, and all rows rebind.
                    // Tapping row 2 again skips the collapse, flips it back, and leaves index at
                    // 2.
                    if (index != position)
                        datas.get(index).setBase_select(false);
                    model.setBase_select(!model.isBase_select());
                    if (model.isBase_select())
                        index = position;
                    notifyDataSetChanged();
                }
            });

            if (listener != null)
                rl_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.downClick(position);
                    }
                });

            // Buttons are offered only to user type "1", and only with a recruitment of status 1
            // and type 1 and a listener set.
            if ("1".equals(Constants.USER_TYPE_CURRENT) && shopRecruit != null &&
                    listener != null && shopRecruit.getStatus() == 1 && shopRecruit.getType() == 1) {
                // Hidden by default, then shown only for statuses 1, 2, 3 and 5. Any other status
                // keeps the buttons hidden.
                ll_btns.setVisibility(View.GONE);

                btn_un_enroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reportClick(position);
                    }
                });

                // Statuses 1 and 2 label the button as an interview invitation and route it to
                // commentClick.
                if (model.getShopSignup().getStatus() == 1 || model.getShopSignup().getStatus() == 2) {
                    ll_btns.setVisibility(View.VISIBLE);
                    btn_enroll.setText("邀约面试");
                    btn_enroll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.commentClick(position);
                        }
                    });
                }

                // Status 3 routes the offer action to likeClick.
                if (model.getShopSignup().getStatus() == 3) {//已邀约面试
                    ll_btns.setVisibility(View.VISIBLE);
                    btn_enroll.setText("发送offer");
                    btn_enroll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.likeClick(position);
                        }
                    });
                }

                // Status 5 routes the onboarding action to userImageClick.
                if (model.getShopSignup().getStatus() == 5) {
                    ll_btns.setVisibility(View.VISIBLE);
                    btn_enroll.setText("正式入职");
                    btn_enroll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.userImageClick(position);
                        }
                    });
                }
            } else {
                // The buttons are hidden whenever the gate fails, because a recycled holder may
                // still show them from an earlier row.
                ll_btns.setVisibility(View.GONE);
            }

        }
    }
}
