/*
 * Builds a withdrawal request: the user picks an amount from six preset chips or types one,
 * chooses WeChat (uploading a payment QR image) or bank card (chosen on another screen), then
 * submits. The balance first comes from the intent's "ety" extra and is refreshed by a wallet
 * request at startup; that balance caps the amount. CommonRequest callbacks (getUrl, getParams,
 * onSuccessCommon) and the UpDownResultRequest callback are told apart by the URL_WALLET,
 * URL_COMMIT and URL_UPLOAD codes. A successful commit opens WithdrawResultActivity with the
 * amount after one second and returns RESULT_OK to the caller.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.FinanceRuleBean;
import com.zalroto.android.bean.LastWithdrawBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.ParserUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActionbarActivity  implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView{

    private TextView tv_allow_widthdraw;

    private Button bt_commit;

    private TextView tv_widthdraw_log;

    private TextView tv_withdraw_type;

    private FinanceBean financeBean;

    private  FinanceRuleBean financeRuleBean;

    private TextView tv_get_code;

    private TextView tv_wx_money_code;

    private String pwdType = "1";

    private TextView tv_bank_no;

    private String pay_key;

    private TextView tv_withdraw_money;

    private TextView tv_received_tag;

    /**
     * Index 0 is the label showing the chosen amount and indices 1 to 6 are the preset chips, so a
     * chip's number equals its position here; selectMoney and onClick rely on this.
     */
    private List<View> views = new ArrayList<>();

    private View rl_select_wx;

    private View rl_select_card;


    private String code = "";

    private double minMoney = 0;

    /**
     * Available balance; it stays null until a FinanceBean arrives, and while it is null
     * checkCommit skips the balance check.
     */
    private BigDecimal maxMoney;

    private CommonRequest requst_account;
    private CommonRequest requst_commit;

    private TextView tv_money_1;
    private TextView tv_money_2;
    private TextView tv_money_3;
    private TextView tv_money_4;
    private TextView tv_money_5;
    private TextView tv_money_6;

    private ImageView iv_wx_money_code_tag;

    private ImageView iv_bank_code_tag;
    private EditText tv_money_input;
    /**
     * Position in views of the highlighted chip; it starts at 0, the amount label, which means no
     * chip has been tapped yet.
     */
    private int money_index;

    private String userName;

    /**
     * Each request code is passed to a request object and echoed back in its callbacks, where
     * getUrl maps it to an endpoint.
     */
    private int URL_UPLOAD = 19;


    private ImageView iv_wx_money_code;


    private boolean isUploading;

    private String withdrawNo;

    private UpDownResultRequest up_downt_result_requst;

    private Bundle extras;
    private CommonRequest codeRequest;
    /**
     * 1 for WeChat, 2 for bank card, 0 until a row is tapped; it is also sent as the "type"
     * parameter.
     */
    private int withdrawType;
    private LastWithdrawBean lastWithdrawBean;
    /**
     * Used as the request code for the bank-card screen and matched again in onActivityResult.
     */
    private final int URL_CARD = 18;
    private String card_name_num;
    private TextView tv_card_name_num;
    private final int URL_WALLET = 17;
    private final int URL_COMMIT = 16;
    private UserInfoBean user;
    private String sign="";
    private String nonce="";
    /**
     * Amount as displayed, with the 元 suffix; money holds the same text with the suffix stripped,
     * and that is what gets validated, sent and passed on.
     */
    private String selectMoney ="";
    private  String money ="";
    /**
     * Server URL of the uploaded QR image; it is set only by a successful upload and is required
     * before a WeChat commit.
     */
    private String url_wx_money_code;
   private ArrayList<String> localSelectImageList = new ArrayList<>();
    private final int REQUEST_SELECT_IMAGES_CODE = 23804;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initBarView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
        setActionBarTitle("提现");
        initView();
        // initData must run before the wallet request because it sets shopId, which getUrl reads
        // to pick the shop or personal wallet endpoint.
        initData();
        requstWallet();
    }

    private void initView() {
        tv_allow_widthdraw = (TextView) fv(R.id.tv_allow_widthdraw);
        bt_commit = (Button) fv(R.id.bt_commit);
        tv_widthdraw_log = (TextView) fv(R.id.tv_widthdraw_log);
        tv_withdraw_type = (TextView) fv(R.id.tv_withdraw_type);
        tv_get_code = (TextView) fv(R.id.tv_get_code);
        tv_wx_money_code = (TextView) fv(R.id.tv_wx_money_code);
        tv_bank_no = (TextView) fv(R.id.tv_bank_no);
        tv_withdraw_money = (TextView) fv(R.id.tv_withdraw_money);
        tv_received_tag = (TextView) fv(R.id.tv_received_tag);
        tv_card_name_num = (TextView) fv(R.id.tv_card_name_num);


        tv_money_1 = (TextView) fv(R.id.tv_money_1);
        tv_money_2 = (TextView) fv(R.id.tv_money_2);
        tv_money_3 = (TextView) fv(R.id.tv_money_3);
        tv_money_4 = (TextView) fv(R.id.tv_money_4);
        tv_money_5 = (TextView) fv(R.id.tv_money_5);
        tv_money_6 = (TextView) fv(R.id.tv_money_6);


        views.add(tv_withdraw_money);
        views.add(tv_money_1);
        views.add(tv_money_2);
        views.add(tv_money_3);
        views.add(tv_money_4);
        views.add(tv_money_5);
        views.add(tv_money_6);

        iv_wx_money_code_tag = (ImageView) fv(R.id.iv_wx_money_code_tag);
        iv_wx_money_code = (ImageView) fv(R.id.iv_wx_money_code);

        iv_bank_code_tag = (ImageView) fv(R.id.iv_bank_code_tag);

        tv_money_input = (EditText) fv(R.id.tv_money_input);

        rl_select_wx = fv(R.id.rl_select_wx);
        rl_select_card = fv(R.id.rl_select_card);


        bt_commit.setSelected(false);

        setOnClickListener(tv_get_code);
        setOnClickListener(tv_received_tag);
        setOnClickListener(bt_commit);
        setOnClickListener(tv_widthdraw_log);
        setOnClickListener(rl_select_wx);
        setOnClickListener(rl_select_card);

        setOnClickListener(tv_money_1);
        setOnClickListener(tv_money_2);
        setOnClickListener(tv_money_3);
        setOnClickListener(tv_money_4);
        setOnClickListener(tv_money_5);
        setOnClickListener(tv_money_6);


        // Tapping the field also refreshes the label; empty text gives "0元", so money becomes "0"
        // and checkCommit rejects it.
        tv_money_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty(tv_money_input.getText().toString())) {
                    selectMoney = tv_money_input.getText().toString() + "元";

                } else {
                    selectMoney = "0元";
                }
                freshSelectMoney();

            }
        });


        // Each keystroke overwrites selectMoney, so a typed amount replaces a tapped chip's value
        // while the chip stays highlighted. Typing "50" gives "50元" and money "50"; clearing the
        // field gives "元" and money "", which checkCommit rejects.
        tv_money_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectMoney = tv_money_input.getText().toString() + "元";
                freshSelectMoney();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps the label and money in step: "100元" is shown as is and money becomes "100".
     */
    private void freshSelectMoney() {
        setText(tv_withdraw_money, selectMoney);
        money = selectMoney.replace("元", "");
    }

    private void initData() {
// Both extras are optional; the instanceof test also rejects null, so a missing or wrongly typed
// extra leaves the field null and the balance text unset until the wallet request answers.
if(getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof FinanceBean){
    financeBean = (FinanceBean) getIntent().getSerializableExtra("ety");
}
        if(getIntent().getSerializableExtra("rule") != null && getIntent().getSerializableExtra("rule") instanceof FinanceRuleBean){
            financeRuleBean = (FinanceRuleBean) getIntent().getSerializableExtra("rule");
        }
        freshView(financeBean);
        if(financeRuleBean != null){
            freshRuleView();
        }

        user = LLApplication.getUser_2();
        // Only a shop role gets a shop id here; getUrl and the commit parameters both read shopId.
        if (isShopRole()) {
            shopId = getShopId();
        }
    }


    /**
     * A null bean leaves the balance text and maxMoney as they were but still clears the stored
     * financeBean.
     */
    private void freshView(FinanceBean financeBean) {
        if (financeBean != null) {
            setText(tv_allow_widthdraw, "￥" + formatDouble(financeBean.getUseBalance()));
            maxMoney = financeBean.getUseBalance();
        }
        this.financeBean = financeBean;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo(num>0);
    }

    private int num;

    private void getUserInfo(boolean finish) {
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Highlights the card row, sets type 2 before any card exists and opens the bank
            // screen with the current lastWithdrawBean (null the first time). If that screen is
            // cancelled, the type stays 2 with no card, and checkCommit then asks for a card
            // number.
            case R.id.rl_select_card:
                rl_select_wx.setSelected(false);
                tv_wx_money_code.setSelected(false);
                iv_wx_money_code.setSelected(false);

                rl_select_card.setSelected(true);
                tv_bank_no.setSelected(true);
                iv_bank_code_tag.setSelected(true);

                tv_withdraw_type.setText("银行卡");
                withdrawType = 2;
                startActivity(URL_CARD, BankSettingActivity.class,
                        new Object[]{"ety", lastWithdrawBean});
                break;
            case R.id.bt_commit:

                checkCommit();

                break;

            case R.id.tv_widthdraw_log:
                startActivity(WalletListActivity.class,"title","提现记录");
                break;

            case R.id.tv_get_code:

                showImgDialog("如何获取收款码", UrlApi.BASE_DOMAIN_URL + "image/static/withdraw-p-code.jpg", "我知道了", 1,true);

                break;

            // The image picker opens on every tap of this row, and the type switches to 1 at once;
            // the upload itself starts only when the picker returns.
            case R.id.rl_select_wx:
                rl_select_wx.setSelected(true);
                tv_wx_money_code.setSelected(true);
                iv_wx_money_code.setSelected(true);

                rl_select_card.setSelected(false);
                tv_bank_no.setSelected(false);
                iv_bank_code_tag.setSelected(false);

                checkCameraPicture();
                tv_withdraw_type.setText("微信");
                withdrawType = 1;

                break;
            case R.id.tv_received_tag:

                showImgDialog("微信到账查询", UrlApi.BASE_DOMAIN_URL + "image/static/withdraw-p-inquirenquire.jpg", "我知道了", 1,true);

                break;


            // Each chip passes its own position in views.
            case R.id.tv_money_1:
                selectMoney(1);
                break;
            case R.id.tv_money_2:
                selectMoney(2);
                break;
            case R.id.tv_money_3:
                selectMoney(3);
                break;
            case R.id.tv_money_4:
                selectMoney(4);
                break;
            case R.id.tv_money_5:
                selectMoney(5);
                break;
            case R.id.tv_money_6:

                selectMoney(6);
                break;

        }
    }

    /**
     * The picked image comes back through onActivityResult under REQUEST_SELECT_IMAGES_CODE, where
     * only the first path is uploaded.
     */
    private void checkCameraPicture(){
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setImagePaths(localSelectImageList)//保存上一次选择图片的状态
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(context, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的请求码
    }

    /**
     * Removes the highlight and bold from the previous chip, then highlights and bolds the chip at
     * index, copies its label into selectMoney and stores index. For example, tapping chip 3 after
     * chip 1 leaves chip 1 plain, bolds chip 3 and sets money_index to 3. The range check starting
     * at 1 means the amount label at 0 is never bolded or un-bolded.
     */
    private void selectMoney(int index) {
        if (money_index == index) {
            views.get(index).setSelected(true);
        }

        if (money_index < views.size()) {
            views.get(money_index).setSelected(false);
            if (money_index > 0 && money_index < 7) {
                ((TextView) views.get(money_index)).getPaint().setFakeBoldText(false);
                views.get(money_index).postInvalidate();
            }

        }


        if (1 < views.size()) {
            views.get(index).setSelected(true);

        }


        if (index > 0 && index < 7) {
            selectMoney = ((TextView) views.get(index)).getText().toString();

            ((TextView) views.get(index)).getPaint().setFakeBoldText(true);
            views.get(index).postInvalidate();
            freshSelectMoney();
        }

        money_index = index;

    }


    /**
     * Checks run in order and only the first failure is shown. For example, "abc" or "0" gives
     * "enter an amount", and "150" with a balance of 100 gives "insufficient balance". Only after
     * those checks does the chosen method's data get checked and the request sent.
     */
    private void checkCommit() {
        money = selectMoney.replace("元", "");

        if (isEmpty(selectMoney) || isEmpty(money) || parseMoney(money) == 0) {
            toast("请输入提现金额");
        } else if (maxMoney != null && Double.valueOf(money) > maxMoney.doubleValue()) {
            toast("余额不足,请尝试提现其他金额~");
        } else if(withdrawType == 1){//微信
            if(isEmpty(url_wx_money_code)){
                toast("请上传微信收款码");
            }else{
                requstCommit();
            }
        }
     else if(withdrawType == 2){//银行卡
            // It needs both the card number and the bean; both are set together from the bank
            // screen's result.
            if(isEmpty(card_name_num) || isEmpty(lastWithdrawBean)){
               toast("请填写银行卡号");

            }else{
                requstCommit();
            }
        }else {
            toast("请选择提现方式");
        }



    }


    private void requstWallet() {

        // It is created once and reused; it is bound to this activity, which supplies the URL and
        // parameters and receives the result.
        if (requst_account == null) {
            requst_account = new CommonRequest(this, true);
        }
        requst_account.reqData(URL_WALLET, 0, true);
    }

    private void requstCommit() {

        if (requst_commit == null) {
            requst_commit = new CommonRequest(this, true);
        }
        requst_commit.reqData(URL_COMMIT, 0);
    }



    @Override
    public String getUrl(int url_type) {
        // Upload maps to the file endpoint; wallet maps to the shop wallet when shopId > 0,
        // otherwise to the personal finance endpoint; commit maps to the apply endpoint; any other
        // code maps to URL_FINANCE_WITHDRAW. For example, with shopId 0 and URL_WALLET the result
        // is URL_FINANCE_MINE.
        return url_type == URL_UPLOAD? UrlApi.URL_FILE_UPLOAD : url_type == URL_WALLET ? shopId > 0 ? UrlApi.URL_WALLET_SHOP : UrlApi.URL_FINANCE_MINE  : url_type == URL_COMMIT ? UrlApi.URL_WITHDRAW_APPLY :UrlApi.URL_FINANCE_WITHDRAW;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle objects) {
        Map<String,String> map = new HashMap<>();
        // Only the commit request carries parameters; every other request gets an empty map.
        if(url_type != URL_UPLOAD && url_type == URL_COMMIT){
            map.put("amount",  money);
            map.put("type", "" + withdrawType);
            map.put("shopId", "" + shopId);
            // "1" when the current user type is "3", otherwise "2".
            map.put("roleType", "3".equals(Constants.USER_TYPE_CURRENT)? 1+"": 2+"" );
            if(withdrawType == 1){//微信
                map.put("withdrawQRCode", url_wx_money_code);

            }else{//银行卡
                map.put("bankCardHolder", lastWithdrawBean.getBankCardHolder());
                map.put("bankCardNo", lastWithdrawBean.getBankCardNo());
                map.put("bankName", lastWithdrawBean.getBankName());
                map.put("mobile", lastWithdrawBean.getMobile());
            }
      }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle objects) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject data) {

        // A successful wallet reply replaces the intent's bean and maxMoney; a failure is only
        // logged, so the earlier values stay.
        if(url_type == URL_WALLET){
            if (success) {
                financeBean = ParserUtils.parseObject(data, FinanceBean.class);
                freshView(financeBean);
            } else {
                log(msg);
            }
        }
      else if(url_type == URL_COMMIT){

            if (success) {
                // Runs 1000 ms later and reads money at that moment, then passes it on, sets
                // RESULT_OK for the caller and closes this screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast("提交完成");
                        // money is passed as a string without 元; the result screen parses it to a
                        // double.
                        startActivity(WithdrawResultActivity.class, "money",money);
                        setResultOK();
                        finish();
                    }

                }, 1000);
            } else{
                toast(msg);
            }


        }
    }



    /**
     * It is created once and reused for every upload; its result arrives in onSuccessUpDownResult.
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle objects, BaseUpDownloadRequest.UploadFileWrap uploadFileWrap) {
        if(up_downt_result_requst == null){
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, objects, uploadFileWrap);
    }




    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {

            // The server message is shown whether or not the upload succeeded.
            toast(msg);
            if(success){
                try {
                    // Only the image display is guarded, so the URL is still stored even if
                    // loading the preview throws.
                    loadImage(iv_wx_money_code,url);
                }catch (Exception e){
                    e.printStackTrace();
                }

                url_wx_money_code = url;
            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK, such as Back from the picker or the bank screen, are ignored, so
        // the previous QR URL or card stays in place.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case URL_CARD:
                    if(data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof LastWithdrawBean){
                        lastWithdrawBean = (LastWithdrawBean) data.getSerializableExtra("ety");
                        // The label shows the bank name, while card_name_num holds the card number
                        // that checkCommit validates.
                        tv_card_name_num.setText(lastWithdrawBean.getBankName());
                        card_name_num = lastWithdrawBean.getBankCardNo();
                    }
                    break;

                case REQUEST_SELECT_IMAGES_CODE:
                    List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                    log(imagePaths.toString());
                    if(!isEmpty(imagePaths)){
                        BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
                        uploadFileWrap.key="file";
                        uploadFileWrap.path = imagePaths.get(0);
                            // Skipped while isUploading is true.
                            if(!isUploading){
                                reqDatabaseUpDownload(URL_UPLOAD, 1, extras, uploadFileWrap);
                            }
                    }
                    break;
            }

        }


    }




    /**
     * Returns 0 for text that does not parse, such as "" or "12元", and checkCommit treats 0 as no
     * amount entered.
     */
    private double parseMoney(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called only when the rule bean is present; it just stores the minimum as a double.
     */
    private void freshRuleView() {

        minMoney = financeRuleBean.getMinMoney().doubleValue();

    }




}
