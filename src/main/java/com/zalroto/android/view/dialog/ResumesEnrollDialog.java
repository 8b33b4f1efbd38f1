/*
 * Resume chooser that builds and shows itself at construction. It keeps only the caller's resumes
 * whose status is 1, shows them in a ResumeCheckAdapter, and loads an avatar. The OK handler
 * branches on the role of the hosting BaseActivity. Shop role opens role switching, office role
 * shows a toast, and otherwise a selected adapter index is required and passed to the confirm
 * callback 200 ms after dismissal. showDialog re-applies the role layout and tag text on each
 * show.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.ResumeWhiteCollarEditActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.activity.UserInfoActivity;
import com.zalroto.android.adapter.ResumeCheckAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ResumesEnrollDialog{

    /**
     * Cast to BaseActivity throughout, so it must be one or clicks and sheckRole throw
     * ClassCastException.
     */
    private Context context;
    private Dialog dialog;
    private ListView listView;
    private ResumeCheckAdapter resumeCheckAdapter;
    private TextView tv_shop_role_tip,tv_ok,tag;
    /**
     * The same list instance is handed to the adapter, so it holds exactly the rows the list
     * shows.
     */
    private List<ResumeBean> items = new ArrayList<ResumeBean>();

    public interface DialogItemClickListener{
        void confirm(int position);
    }

    public ResumesEnrollDialog(final Context context, String url, List<ResumeBean> preItems ,final DialogItemClickListener dialogItemClickListener) {
        this.context = context;
        items.clear();
        // Mutates the caller's list as well: entries whose status is not 1 are removed from
        // preItems, and status-1 entries are copied into items. The i-- re-checks the element that
        // shifted into slot i. Example: statuses [1,0,1] → i=0 copies, i=1 removes (list becomes
        // [1,1], i back to 1), i=1 copies. Result: items has 2 entries and preItems has 2. An
        // unmodifiable preItems would throw UnsupportedOperationException on remove.
        if(preItems != null){
            for (int i = 0; i < preItems.size(); i++) {
                if(preItems.get(i).getResumeStatus()!=1){
                    preItems.remove(i);
                    i--;
                }else{
                    items.add(preItems.get(i));
                }
            }
        }

        dialog = new Dialog(context,
                R.style.dialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resumes_enroll, null);
        AutoUtils.autoSize(view);
        dialog.setContentView(view);

        ImageView iv_head = view.findViewById(R.id.iv_head);
        // An empty url falls back to the logged-in user's avatar; if there is no user, the empty
        // url goes to ImageLoader along with the default avatar drawable.
        if(CommonUtils.isEmpty(url)){
            UserInfoBean user = LLApplication.getUser_2();
            if(user != null){
                url = user.getAvatar();
            }
        }
        ImageLoader.loadImage(iv_head, url, new int[]{R.drawable.personal_data_avatar});

        listView = (ListView)view.findViewById(R.id.listview);
        tv_shop_role_tip = (TextView)view.findViewById(R.id.tv_shop_role_tip);
        tv_ok = (TextView) view.findViewById(R.id.ok);
        tag = (TextView) view.findViewById(R.id.tag);
        resumeCheckAdapter = new ResumeCheckAdapter(items,context);
        listView.setAdapter(resumeCheckAdapter);
        // Selection lives in the adapter's index field, which the OK handler reads; this callback
        // only redraws the rows.
        resumeCheckAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                resumeCheckAdapter.notifyDataSetChanged();
            }

            @Override
            public void onHearImgeviewClick(int position) {
                // Resume type 1 opens the white-collar edit screen, and any other type opens the
                // user info screen. Both receive the resume under the key "ety".
                if(items.get(position).getResumeType()==1){
                    ((BaseActivity)context).startActivity(ResumeWhiteCollarEditActivity.class, "ety", items.get(position));
                }else{
                    ((BaseActivity)context).startActivity(UserInfoActivity.class, "ety",items.get(position));
                }
            }
        });


        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Order matters: a shop-role user goes to role switching even with a resume
                // selected, and an office-role user is told to switch roles. Only other roles
                // reach the selection check.
                if(((BaseActivity)context).isShopRole()){
                    ((BaseActivity)context).startActivity(SwitchRoleActivity.class,"back",1);
                    dialog.dismiss();
                }else if (((BaseActivity)context).isOfficeRole()){
                    CommonUtils.toast(context, "请切换求职者角色");
                    dialog.dismiss();
                }else if (resumeCheckAdapter.index<0){
                    CommonUtils.toast(context, "请选择简历");
                }else{
                    // The dialog is dismissed first and confirm fires 200 ms later on the current
                    // thread's looper, reading the adapter index at that moment.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialogItemClickListener.confirm(resumeCheckAdapter.index);
                        }
                    }, 200);
                    dialog.dismiss();
                }
            }

        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }

        });

        // Must come after the views are found and the adapter is created, because it touches both.
        sheckRole();
        Window mWindow = dialog.getWindow();

        // The attributes are read and written back unchanged; only gravity and animations change
        // here.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.dialogStyle);
        mWindow.setAttributes(lp);
        dialog.show();
        // Runs after show(). tag is null-checked in case the layout lacks it.
        checkDefaultMoneyView();
    }

    private void checkDefaultMoneyView() {
        // The string template is filled with Constants.OWNERRATIO through String.format.
        String tagFormat = context.getResources().getString(R.string.enroll_ok_tag); // 带占位符的文案模板

        String tagText = String.format(tagFormat,Constants.OWNERRATIO);//给字符串中的占位符赋值

        if(tag!=null){
            tag.setText(tagText);
        }
    }

    /**
     * Non-customer roles see a tip in place of the list and an OK text of "确定"; customers see the
     * list and "投递".
     */
    private void sheckRole(){
        if (!((BaseActivity)context).isCustomerRole()){
            listView.setVisibility(View.GONE);
            tv_shop_role_tip.setVisibility(View.VISIBLE);
            tv_ok.setText("确定");
        }else{
            listView.setVisibility(View.VISIBLE);
            resumeCheckAdapter.notifyDataSetChanged();
            tv_shop_role_tip.setVisibility(View.GONE);
            tv_ok.setText("投递");
        }
    }

    /**
     * Re-runs the role check on every show, so a role change between shows takes effect.
     */
    public void showDialog(boolean show) {
        if (show) {
            sheckRole();
            dialog.show();
            checkDefaultMoneyView();
        } else {
            dialog.dismiss();
        }
    }
}
