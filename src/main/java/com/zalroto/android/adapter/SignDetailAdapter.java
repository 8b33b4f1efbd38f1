/*
 * Renders each signup application as a card with two nested lists, both built from the model's
 * shop signup flows. The top one is a single-row grid driven by EnrollDetailHorAdapter, and the
 * bottom one is a vertical list driven by EnrollDetailAdapter. Action buttons appear only when the
 * signup status is 4, and their clicks pass the card position to the listener. The listener is
 * read at bind time, so set it before rows are bound.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ApplyDetailItemBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SignDetailAdapter extends BaseAdapter<ApplyDetailItemBean> {
    public SignDetailAdapter(Activity context, List<ApplyDetailItemBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_sign_detail, parent));
    }

    /**
     * Read only while binding a status 4 card. Setting it later does not affect rows that are
     * already bound.
     */
    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    class ViewHoler extends BaseViewHolder {
        View ll_btns;
        View btn_enroll;
        View btn_un_enroll;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ll_btns = fv(R.id.ll_btns, itemView);
            btn_enroll = fv(R.id.btn_enroll, itemView);
            btn_un_enroll = fv(R.id.btn_un_enroll, itemView);
            recyclerview_top = (RecyclerViewWrap) fv(R.id.recyclerview_top, itemView);
            recyclerview_bottom = (RecyclerViewWrap) fv(R.id.recyclerview_bottom, itemView);
        }

        /**
         * Both nested adapters are created anew on every bind, so nested list state does not
         * survive a rebind of the card.
         */
        RecyclerViewWrap recyclerview_top;
        RecyclerViewWrap recyclerview_bottom;
        EnrollDetailHorAdapter adapter_top;
        EnrollDetailAdapter adapter_bottom;

        @Override
        public void onBindData(final ApplyDetailItemBean model, final int position) {
            // The grid has one column per flow node, so all steps fit on one row; with 5 nodes the
            // span count is 5. A null or empty list falls back to 4, because GridLayoutManager
            // rejects a span count below 1.
            GridLayoutManager manager_top = new GridLayoutManager(context, model.getShopSignupFlows() == null || model.getShopSignupFlows().isEmpty() ? 4 : model.getShopSignupFlows().size());
            manager_top.setOrientation(GridLayoutManager.VERTICAL);
            adapter_top = new EnrollDetailHorAdapter(context, model.getShopSignupFlows());
            recyclerview_top.setLayoutManager(manager_top);
            // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own
            // size, so it can skip relayout.
            recyclerview_top.setHasFixedSize(true);
            recyclerview_top.setIAdapter(adapter_top);

            LinearLayoutManager manager_bottom = new LinearLayoutManager(context);
            manager_bottom.setOrientation(LinearLayoutManager.VERTICAL);
            adapter_bottom = new EnrollDetailAdapter(context, model.getShopSignupFlows());
            recyclerview_bottom.setLayoutManager(manager_bottom);
            recyclerview_bottom.setHasFixedSize(true);
            recyclerview_bottom.setIAdapter(adapter_bottom);

            // getShopSignup() must be non-null here. Status 4 is the only value that shows the
            // buttons, and any other status hides the whole ll_btns container.
            if (model.getShopSignup().getStatus() == 4) {
                ll_btns.setVisibility(View.VISIBLE);
                do {
                    if (listener != null) {
                        // btn_un_enroll calls onSubscribe and btn_enroll calls
                        // onHearImgeviewClick, both with the card position. With no listener, the
                        // buttons are shown but no handler is attached on this bind.
                        btn_un_enroll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onSubscribe(position);
                            }
                        });
                        btn_enroll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onHearImgeviewClick(position);
                            }
                        });
                        break;
                    }
                } while (false);
            } else {
                ll_btns.setVisibility(View.GONE);
            }


        }
    }
}
