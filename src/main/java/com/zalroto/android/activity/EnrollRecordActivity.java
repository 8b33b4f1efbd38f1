/*
 * Shows and edits the personal-information page of an onboarding record. onCreate reads the "id"
 * extra and writes three two-choice lists into the shared Constants.map_dict. It then binds the
 * views and loads the record with url_type 0. The response becomes info, and setData copies it
 * into the views and their check marks. Picker dialogs, child activities and text fields record
 * changed values in map under server parameter names. btn_ok passes map as JSON, with info, to
 * EnrollRecord2Activity, while the action-bar save submits map directly as URL_COMMIT. EventBus is
 * registered in onCreate and unregistered in onDestroy; a "recordFinish" event closes the page.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.EnrollRecordBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDateDialog;
import com.zalroto.android.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入职登记表页（个人信息）
 * 
 */
public class EnrollRecordActivity extends BaseActionbarActivity implements CommonRequest.ICommonView,
		CommonArrayRequest.ICommonArrayView {

	/**
	 * URL_COMMIT and URL_SEX are url_type values checked in getUrl, getParams and the success
	 * callbacks; the initial load uses url_type 0, which has no constant. The EDIT_ values are
	 * request codes matched in onActivityResult.
	 */
	private static final int URL_COMMIT = 4;
	private static final int EDIT_EDU = 5;
	private static final int EDIT_IDCARD = 6;
	private static final int URL_SEX = 7;
	private static final int EDIT_NATIVE = 8;
	private static final int EDIT_USERNAME = 9;
	private static final int EDIT_IDCARD_IMG = 10;
	private static final int EDIT_NICKNAME = 20;
	private static final int EDIT_PHONE = 21;
	private RelativeLayout rl_user_header, rl_usename;
	private CommonRequest requset, commit_request;
	private CommonArrayRequest commonArrayRequest;
	/**
	 * Sent as signUpId when loading; stays 0 if the intent carries no "id" extra.
	 */
	private int id = 0;
	/**
	 * Null until the first load succeeds; action and btn_ok reload instead of going on while it is
	 * null, and haveInputOne and checkCommitData read it without a null check.
	 */
	private EnrollRecordBean info;
	private TextView tv_join, tv_sex, tv_birthday, tv_edu, tv_marry, tv_bear, tv_real_name_status, tv_id_card,
			tv_real_name, tv_department, tv_first_social, tv_entryDate, tv_job, tv_native, tv_phone;
	private EditText tv_nation, tv_politics, tv_bank, tv_native_addr, tv_sub_bank, tv_bank_no, tv_social_no;
	private CheckBox cb_name_status, cb_id_card, cb_real_name, cb_entryDate, cb_job, cb_department, cb_first_social,
			cb_social_no, cb_bank_no, cb_sub_bank, cb_bank, cb_native_addr, cb_native, cb_nation, cb_politics,
			cb_bear, cb_marry, cb_join, cb_edu, cb_birthday, cb_sex;
	private SelectPicUtil picUtils;
	private String sexSn = "";
	private SelectItemsDialog sexDialog;
	private BottomDateDialog date_dialog;
	/**
	 * True when confirmIdCard equals 1, either on the loaded record or on the user returned from
	 * UserInfoIDCardActivity; it locks name and ID card, and locks birthday and sex once they are
	 * filled.
	 */
	private boolean is_confirm;
	private UserInfoBean user;
	private List<DictPostBean> list_items;
	private SelectItemsDialog itemsDialog;
	private String sn_edu = "";
	/**
	 * Start date for the shared date dialog and for the work-time picker; it is only set here.
	 */
	private Date date_selectday = new Date();
	/**
	 * Set only from the SearchCityActivity result and sent by checkCommitData when the
	 * native-place text differs from the loaded one.
	 */
	private String city, province;
	/**
	 * Pending changes keyed by server parameter name; getParams copies its non-empty values, and
	 * btn_ok serializes it for the next page.
	 */
	public Map<String, String> map = new HashMap<>();
	/**
	 * Starting time of the birthday picker; setData replaces it with the parsed record birthday,
	 * or twenty years before now.
	 */
	private Date date_birthday = new Date();
	/**
	 * These strings are both keys of Constants.map_dict and parameter names in map;
	 * showItemsDialog switches on the same literals, so they must stay equal.
	 */
	private final String KEY_FIRSTSB = "firstSb", KEY_MARRYSTATE = "marryState", KEY_BIRTHSTATE = "birthState",
			KEY_WORKTIME = "workTime";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_enroll_record);
		initBarView();
		setActionBarTitle("入职登记");
		id = getIntent().getIntExtra("id", 0);
		// Dictionaries are written before views are bound and the load starts, so each picker
		// finds its list when it opens.
		initMapList();
		initView();
		request();
		EventBus.getDefault().register(this);
		checkLogin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Writes the three lists on every call, each with two entries that carry only a name; the
	 * yes/no choice is turned into "1" or "2" in showItemsDialog, not taken from the list.
	 */
	private void initMapList() {
		if (isEmpty(Constants.map_dict.get(KEY_FIRSTSB))) {

		}
		List<DictPostBean> listDicts = new ArrayList<>();
		DictPostBean bean = new DictPostBean();
		bean.setName("是");
		listDicts.add(bean);
		DictPostBean bean1 = new DictPostBean();
		bean1.setName("否");
		listDicts.add(bean1);
		Constants.map_dict.put(KEY_FIRSTSB, listDicts);

		List<DictPostBean> listDicts1 = new ArrayList<>();
		DictPostBean bean2 = new DictPostBean();
		bean2.setName("已婚");
		listDicts1.add(bean2);
		DictPostBean bean3 = new DictPostBean();
		bean3.setName("未婚");
		listDicts1.add(bean3);
		Constants.map_dict.put(KEY_MARRYSTATE, listDicts1);

		List<DictPostBean> listDicts2 = new ArrayList<>();
		DictPostBean bean4 = new DictPostBean();
		bean4.setName("已育");
		listDicts2.add(bean4);
		DictPostBean bean5 = new DictPostBean();
		bean5.setName("未育");
		listDicts2.add(bean5);
		Constants.map_dict.put(KEY_BIRTHSTATE, listDicts2);
	}

	private void setData() {
		if (info != null) {
			setText(tv_department, info.getDeptName());
			setText(tv_job, info.getRecName());
			// Prefers userName and falls back to name; the ID card likewise prefers idCard over
			// userIdCard.
			setText(tv_real_name, isEmpty(info.getUserName()) ? info.getName() : info.getUserName());
			setText(tv_id_card, isEmpty(info.getIdCard()) ? info.getUserIdCard() : info.getIdCard());
			is_confirm = info.getConfirmIdCard() == 1;
			tv_real_name_status.setText(is_confirm ? "已认证/上传" : "未认证");
			setText(tv_entryDate, info.getPlanEntryDate());
			setText(tv_birthday, info.getBirthday());
			setText(tv_sex, info.getSex());
			setText(tv_marry, info.getMarryState());
			setText(tv_bear, info.getBirthState());
			setText(tv_edu, info.getEducation());
			setText(tv_join, info.getWorkTime());

			setText(tv_nation, info.getNation());
			setText(tv_politics, info.getPolitics());
			// Province and city are joined with no separator; haveInputOne and checkCommitData
			// build the same string, so an unchanged place is not treated as an edit.
			setText(tv_native, CommonUtils.changeStrNull(info.getProvince()) + CommonUtils.changeStrNull(info.getCity()));
			setText(tv_native_addr, info.getAddress());
			setText(tv_bank, info.getBankName());
			setText(tv_sub_bank, info.getBankOpen());
			setText(tv_bank_no, info.getCardNum());
			setText(tv_first_social, changeFirstSocial());
			setText(tv_social_no, info.getSbAccount());

			is_confirm = info.getConfirmIdCard() == 1 ? true : false;
			// On a parse failure the stack trace is printed and date_birthday keeps its previous
			// value.
			if (!TextUtils.isEmpty(info.getBirthday())) {
				try {
					date_birthday = TimeUtil.dateFormaterd.parse(info.getBirthday());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Fallback for the picker start, e.g. a date twenty years before today when no
			// birthday was parsed.
			if (date_birthday == null) {
				Calendar calc = Calendar.getInstance();
				calc.setTime(new Date());
				calc.add(Calendar.YEAR, -20);
				date_birthday = calc.getTime();
			}
			// Runs after every setText above so each check mark matches the loaded text.
			checkInput();
		}
	}

	/**
	 * Each check mark is selected exactly when its field has text. The real-name status instead
	 * follows is_confirm.
	 */
	private void checkInput() {
		cb_department.setSelected(!isEmpty(tv_department.getText().toString()));
		cb_job.setSelected(!isEmpty(tv_job.getText().toString()));
		cb_real_name.setSelected(!isEmpty(tv_real_name.getText().toString()));
		cb_name_status.setSelected(is_confirm);
		cb_id_card.setSelected(!isEmpty(tv_id_card.getText().toString()));
		cb_entryDate.setSelected(!isEmpty(tv_entryDate.getText().toString()));
		cb_birthday.setSelected(!isEmpty(tv_birthday.getText().toString()));
		cb_sex.setSelected(!isEmpty(tv_sex.getText().toString()));
		cb_marry.setSelected(!isEmpty(tv_marry.getText().toString()));
		cb_bear.setSelected(!isEmpty(tv_bear.getText().toString()));
		cb_edu.setSelected(!isEmpty(tv_edu.getText().toString()));
		cb_join.setSelected(!isEmpty(tv_join.getText().toString()));
		cb_politics.setSelected(!isEmpty(tv_politics.getText().toString()));
		cb_nation.setSelected(!isEmpty(tv_nation.getText().toString()));
		cb_native.setSelected(!isEmpty(tv_native.getText().toString()));
		cb_native_addr.setSelected(!isEmpty(tv_native_addr.getText().toString()));
		cb_bank.setSelected(!isEmpty(tv_bank.getText().toString()));
		cb_sub_bank.setSelected(!isEmpty(tv_sub_bank.getText().toString()));
		cb_bank_no.setSelected(!isEmpty(tv_bank_no.getText().toString()));
		cb_first_social.setSelected(!isEmpty(tv_first_social.getText().toString()));
		cb_social_no.setSelected(isEmpty(tv_social_no.getText().toString()) ? false : true);
	}

	/**
	 * Only the seven EditText fields get text watchers; the TextView fields update their check
	 * marks in the dialog callbacks, or through checkInput after onActivityResult.
	 */
	private void initView() {
		rl_user_header = fv(R.id.rl_user_header);
		rl_usename = fv(R.id.rl_usename);

		cb_birthday = fv(R.id.cb_birthday);
		cb_edu = fv(R.id.cb_edu);
		cb_sex = fv(R.id.cb_sex);
		cb_name_status = fv(R.id.cb_name_status);
		cb_real_name = fv(R.id.cb_real_name);
		cb_id_card = fv(R.id.cb_id_card);
		cb_department = fv(R.id.cb_department);
		cb_job = fv(R.id.cb_job);
		cb_entryDate = fv(R.id.cb_entryDate);
		cb_marry = fv(R.id.cb_marry);
		cb_bear = fv(R.id.cb_bear);
		cb_join = fv(R.id.cb_join);
		cb_nation = fv(R.id.cb_nation);
		cb_politics = fv(R.id.cb_politics);
		cb_native = fv(R.id.cb_native);
		cb_native_addr = fv(R.id.cb_native_addr);
		cb_bank = fv(R.id.cb_bank);
		cb_sub_bank = fv(R.id.cb_sub_bank);
		cb_bank_no = fv(R.id.cb_bank_no);
		cb_first_social = fv(R.id.cb_first_social);
		cb_social_no = fv(R.id.cb_social_no);

		tv_sex = fv(R.id.tv_user_sex);
		tv_birthday = fv(R.id.tv_user_birthday);
		tv_phone = fv(R.id.tv_phone);
		tv_edu = fv(R.id.tv_edu);
		tv_id_card = fv(R.id.tv_id_card);
		tv_real_name = fv(R.id.tv_real_name);
		tv_real_name_status = fv(R.id.tv_real_name_status);
		tv_department = fv(R.id.tv_department);
		tv_job = fv(R.id.tv_job);
		tv_entryDate = fv(R.id.tv_entryDate);
		tv_marry = fv(R.id.tv_marry);
		tv_bear = fv(R.id.tv_bear);
		tv_join = fv(R.id.tv_join);

		tv_nation = fv(R.id.tv_nation);
		tv_politics = fv(R.id.tv_politics);
		tv_native = fv(R.id.tv_native);
		tv_native_addr = fv(R.id.tv_native_addr);
		tv_bank = fv(R.id.tv_bank);
		tv_sub_bank = fv(R.id.tv_sub_bank);
		tv_bank_no = fv(R.id.tv_bank_no);
		tv_first_social = fv(R.id.tv_first_social);
		tv_social_no = fv(R.id.tv_social_no);
		setInputListener(tv_nation, cb_nation);
		setInputListener(tv_politics, cb_politics);
		setInputListener(tv_native_addr, cb_native_addr);
		setInputListener(tv_bank, cb_bank);
		setInputListener(tv_sub_bank, cb_sub_bank);
		setInputListener(tv_bank_no, cb_bank_no);
		setInputListener(tv_social_no, cb_social_no);
		setOnClickListener(rl_user_header);
		setOnClickListener(rl_usename);
		setOnClickListener(fv(R.id.rl_phone));
		setOnClickListener(fv(R.id.rl_sex));
		setOnClickListener(fv(R.id.rl_birthday)); // 出生日期
		setOnClickListener(fv(R.id.btn_ok));
		setOnClickListener(fv(R.id.rl_edu)); // 学历
		setOnClickListener(fv(R.id.rl_join));
		setOnClickListener(fv(R.id.rl_bear));
		setOnClickListener(fv(R.id.rl_marry));
		setOnClickListener(fv(R.id.rl_native)); // 户籍

		setOnClickListener(fv(R.id.rl_first_social));
		setOnClickListener(fv(R.id.rl_real_name));
		setOnClickListener(fv(R.id.rl_id_card));
		setOnClickListener(fv(R.id.rl_real_name_status));

		setOnClickListener(fv(R.id.actionbar_back_rl));
		// Label of the action-bar button whose press calls action().
		setActionName("保存");
	}

	/**
	 * onTextChanged receives the new text, so clearing a field deselects its check mark straight
	 * away.
	 */
	private void setInputListener(EditText tv_name, final CheckBox cb_name) {
		tv_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				cb_name.setSelected(!isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void action() {
		super.action();
		if (info == null) {
			request();
		} else {
			checkCommitData();
			commit_request();
		}
	}

	/**
	 * Puts into map only the fields whose trimmed text differs from the loaded value. A field set
	 * back to the loaded value is removed again.
	 */
	private void checkCommitData() {
		// Each comparison trims only the field text; the loaded value goes through
		// CommonUtils.changeStrNull before the comparison.
		if (!checkTextValueEqualsPre(tv_marry, info.getMarryState())) {
			map.put(KEY_MARRYSTATE, tv_marry.getText().toString().trim());
		} else {
			map.remove(KEY_MARRYSTATE);
		}
		if (!checkTextValueEqualsPre(tv_bear, info.getBirthState())) {
			map.put(KEY_BIRTHSTATE, tv_bear.getText().toString().trim());
		} else {
			map.remove(KEY_BIRTHSTATE);
		}
		if (!checkTextValueEqualsPre(tv_join, info.getWorkTime())) {
			map.put(KEY_WORKTIME, tv_join.getText().toString().trim());
		} else {
			map.remove(KEY_WORKTIME);
		}
		if (!checkTextValueEqualsPre(tv_politics, info.getPolitics())) {
			map.put("politics", tv_politics.getText().toString().trim());
		} else {
			map.remove("politics");
		}
		if (!checkTextValueEqualsPre(tv_nation, info.getNation())) {
			map.put("nation", tv_nation.getText().toString().trim());
		} else {
			map.remove("nation");
		}
		// When the joined place text differs, the province and city fields from the last
		// SearchCityActivity result are sent, not the displayed text.
		if (!checkTextValueEqualsPre(tv_native, CommonUtils.changeStrNull(info.getProvince())
				+ CommonUtils.changeStrNull(info.getCity()))) {
			map.put("province", province);
			map.put("city", city);
		} else {
			map.remove("province");
			map.remove("city");
		}
		if (!checkTextValueEqualsPre(tv_native_addr, info.getAddress())) {
			map.put("address", tv_native_addr.getText().toString().trim());
		} else {
			map.remove("address");
		}
		if (!checkTextValueEqualsPre(tv_bank, info.getBankName())) {
			map.put("bankName", tv_bank.getText().toString().trim());
		} else {
			map.remove("bankName");
		}
		if (!checkTextValueEqualsPre(tv_sub_bank, info.getBankOpen())) {
			map.put("bankOpen", tv_sub_bank.getText().toString().trim());
		} else {
			map.remove("bankOpen");
		}
		if (!checkTextValueEqualsPre(tv_bank_no, info.getCardNum())) {
			map.put("cardNum", tv_bank_no.getText().toString().trim());
		} else {
			map.remove("cardNum");
		}
		// Differs from the branches above: there is no remove branch here.
		if (!checkTextValueEqualsPre(tv_social_no, info.getSbAccount())) {
			map.put("sbAccount", tv_social_no.getText().toString().trim());
		}
	}

	/**
	 * Delivered on the main thread; any other String is ignored, including the "recordFinish1"
	 * that onSuccessCommon posts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String key) {
		if ("recordFinish".equals(key)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Asks before leaving only when a record is loaded and some field differs from it; the
		// discard dialog has type 2, and dialogOk(2) finishes.
		case R.id.actionbar_back_rl:
			if (info != null && haveInputOne()) {
				TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
				tip_dialog.setListener(this);
				tip_dialog.showCancleImg();
				tip_dialog.setBtnData("放弃");
				tip_dialog.setData("是否放弃本页编辑？");
				tip_dialog.showDialog();
			} else {
				finish();
			}
			break;
		// Goes to the second page instead of saving; mapStr stays "{}" when map is empty, and info
		// is passed under "ety".
		case R.id.btn_ok:
			if (info == null) {
				request();
			} else {
				String mapStr = "{}";
				checkCommitData();
				if (!isEmpty(map)) {
					mapStr = new Gson().toJson(map);
				}
				startActivity(EnrollRecord2Activity.class, "map", mapStr, "ety", info);
			}

			break;
		case R.id.rl_user_header:

			// The picture helper is made on first use; onRequestPermissionsResult forwards results
			// to it.
			if (isEmpty(picUtils)) {
				picUtils = new SelectPicUtil(this);
			}
			picUtils.show();
			break;
		case R.id.rl_phone:
			startActivity(EDIT_PHONE, EditNameActivity.class, "preValue", tv_phone.getText(), "key", "联系手机",
					"title", "编辑手机");
			break;
		case R.id.rl_birthday:
			// Birthday and sex stay editable while unconfirmed, or when confirmed but still empty.
			if (!is_confirm || isEmpty(tv_birthday.getText().toString())) {
				showDate(date_birthday.getTime(), "birthday");
			}
			break;
		case R.id.rl_sex:
			if (!is_confirm || isEmpty(tv_sex.getText().toString())) {
				showSex();
			}
			break;
		case R.id.rl_edu:
			startActivity(EDIT_EDU, SelectListActivity.class, "key", "学历");
			break;
		// ID card, real name and ID photo screens open only before confirmation; afterwards each
		// shows the same toast.
		case R.id.rl_id_card:
			if (!is_confirm) {
				startActivity(EDIT_IDCARD, EditNameActivity.class, "preValue", tv_id_card.getText(), "key",
						"身份证号", "line", 1);
			} else {
				toast("您已经完成身份证认证");
			}
			break;
		case R.id.rl_real_name:
			if (!is_confirm) {
				startActivity(EDIT_USERNAME, EditNameActivity.class, "preValue", tv_real_name.getText(), "key",
						"真实姓名", "line", 1);
			} else {
				toast("您已经完成身份证认证");
			}
			break;
		case R.id.rl_real_name_status:
			if (!is_confirm) {
				startActivity(EDIT_IDCARD_IMG, UserInfoIDCardActivity.class, "preValue", tv_id_card.getText(), "key",
						"身份证号", "line", 1);
			} else {
				toast("您已经完成身份证认证");
			}
			break;
		case R.id.rl_marry:
			showItemsDialog(KEY_MARRYSTATE);
			break;
		case R.id.rl_bear:
			showItemsDialog(KEY_BIRTHSTATE);
			break;
		// The work-time picker always starts at date_selectday, not at the last chosen work time.
		case R.id.rl_join:
			showDate(date_selectday.getTime(), KEY_WORKTIME);
			break;
		case R.id.rl_native:
			startActivity(EDIT_NATIVE, SearchCityActivity.class, "title", "户籍", "selectLevel", 2);
			break;
		case R.id.rl_first_social:
			showItemsDialog(KEY_FIRSTSB);
			break;
		}
	}

	/**
	 * Unlike checkCommitData it also compares education and the first-social choice; it stops at
	 * the first field that differs. Birthday, sex, name, ID card and phone are not compared.
	 */
	private boolean haveInputOne() {
		return !checkTextValueEqualsPre(tv_marry, info.getMarryState())
				|| !checkTextValueEqualsPre(tv_bear, info.getBirthState())
				|| !checkTextValueEqualsPre(tv_edu, info.getEducation())
				|| !checkTextValueEqualsPre(tv_join, info.getWorkTime())
				|| !checkTextValueEqualsPre(tv_nation, info.getNation())
				|| !checkTextValueEqualsPre(tv_politics, info.getPolitics())
				|| !checkTextValueEqualsPre(
						tv_native,
						CommonUtils.changeStrNull(info.getProvince()) + CommonUtils.changeStrNull(info.getCity()))
				|| !checkTextValueEqualsPre(tv_native_addr, info.getAddress())
				|| !checkTextValueEqualsPre(tv_bank, info.getBankName())
				|| !checkTextValueEqualsPre(tv_sub_bank, info.getBankOpen())
				|| !checkTextValueEqualsPre(tv_bank_no, info.getCardNum())
				|| !checkTextValueEqualsPre(tv_first_social, changeFirstSocial())
				|| !checkTextValueEqualsPre(tv_social_no, info.getSbAccount());
	}

	/**
	 * "1" shows 是 and "2" shows 否; any other value, null included, gives an empty string.
	 */
	private String changeFirstSocial() {
		return "1".equals(info.getFirstSb()) ? "是" : ("2".equals(info.getFirstSb()) ? "否" : "");
	}

	/**
	 * Only the field text is trimmed, e.g. " abc " matches a loaded "abc", but a loaded "abc "
	 * does not match.
	 */
	private boolean checkTextValueEqualsPre(TextView tv_value, String preValue) {
		return tv_value.getText().toString().trim().equals(CommonUtils.changeStrNull(preValue));
	}

	@Override
	public void dialogOk(int type) {
		super.dialogOk(type);
		// Type 2 is the discard dialog built for the back button.
		if (type == 2) {
			finish();
		}
	}

	/**
	 * Refilled with the two fixed options each time showSex runs.
	 */
	List<String> sexs = new ArrayList<>();

	/**
	 * One dialog is reused; setItemsStrs and setItemClick replace its items and listener on each
	 * opening. The choice goes straight into map under "sex", and a click past the list end only
	 * closes the dialog.
	 */
	private void showSex() {
		sexs.clear();
		sexs.add("男");
		sexs.add("女");
		if (sexDialog == null)
			sexDialog = new SelectItemsDialog((BaseActivity) context, sexs);
		sexDialog.setItemsStrs(sexs);
		sexDialog.setItemClick(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position, int... what) {

				if (sexs.size() > position) {
					tv_sex.setText(sexs.get(position));
					map.put("sex", sexs.get(position));
				}
				sexDialog.hideDialog();
			}
		});
		sexDialog.show();
	}

	/**
	 * One dialog serves all three lists; list_items is reassigned on every opening, so the
	 * listener reads the list of the latest type.
	 */
	private void showItemsDialog(final String type) {
		list_items = Constants.map_dict.get(type);
		List<String> items = new ArrayList<>();
		for (DictPostBean bean : list_items) {
			items.add(bean.getName());
		}
		if (itemsDialog == null)
			itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
		itemsDialog.setItemsStrs(items);
		itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position, int... what) {

				TextView tv_temp = null;
				CheckBox cb_temp = null;
				switch (type) {
				case "birthState":
					tv_temp = tv_bear;
					cb_temp = cb_bear;
					break;
				case "marryState":
					tv_temp = tv_marry;
					cb_temp = cb_marry;
					break;
				case "firstSb":
					tv_temp = tv_first_social;
					cb_temp = cb_first_social;
					break;
				}
				// E.g. for firstSb, position 1 sets the text 否 and puts "2" under firstSb; for
				// marryState and birthState the chosen name itself goes into map.
				if (list_items.size() > position) {
					if (tv_temp != null)
						tv_temp.setText(list_items.get(position).getName());
					if ("firstSb".equals(type)) {
						if ("是".equals(tv_first_social.getText().toString().trim())) {
							map.put(type, "1");
						} else {
							map.put(type, "2");
						}
					} else {
						map.put(type, list_items.get(position).getName());
					}
					cb_temp.setSelected(!isEmpty(tv_temp.getText().toString()));
				}
				itemsDialog.hideDialog();
			}
		});
		itemsDialog.show();
	}

	/**
	 * The dialog is built once with date_selectday; setDateTime then moves it to the given time. A
	 * key of "birthday" fills the birthday field; any other key fills the work-time field. The
	 * formatted date goes into map under keyStr.
	 */
	private void showDate(long time, final String keyStr) {
		if (date_dialog == null) {
			date_dialog = new BottomDateDialog(context, date_selectday);
		}
		date_dialog.setDateTime(time);
		date_dialog.showDialog(true);
		date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {

			@Override
			public void onDateSet(Date date) {
				map.put(keyStr, date_dialog.dateFormat.format(date));
				if ("birthday".equals(keyStr)) {
					tv_birthday.setText(date_dialog.dateFormat.format(date));
					cb_birthday.setSelected(isEmpty(tv_birthday.getText().toString()) ? false : true);
				} else {
					tv_join.setText(date_dialog.dateFormat.format(date));
					cb_join.setSelected(isEmpty(tv_join.getText().toString()) ? false : true);
				}

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (picUtils != null) {
			picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == EDIT_IDCARD_IMG) {
					if (data.getSerializableExtra("userInfo") != null
							&& data.getSerializableExtra("userInfo") instanceof UserInfoBean) {
						user = (UserInfoBean) data.getSerializableExtra("userInfo");
						// Confirmation is read from the returned user. Name and ID are filled
						// only when that says confirmed.
						is_confirm = user.getConfirmIdCard() == 1;
						if (user != null)
							EventBus.getDefault().post(user);
						if (is_confirm) {
							tv_real_name_status.setText("已认证/上传");
							tv_real_name.setText(user.getUserName());
							tv_id_card.setText(user.getIdcard());
							map.put("idCard", tv_id_card.getText().toString().trim());
							map.put("userName", tv_real_name.getText().toString().trim());
						}
					}

				} else if (requestCode == EDIT_IDCARD) {
					tv_id_card.setText(data.getStringExtra("preValue"));
					map.put("idCard", tv_id_card.getText().toString().trim());
				} else if (requestCode == EDIT_USERNAME) {
					tv_real_name.setText(data.getStringExtra("preValue"));
					// A typed name is sent under "name", while a confirmed ID-card result sends
					// "userName".
					map.put("name", tv_real_name.getText().toString().trim());
				} else if (requestCode == EDIT_PHONE) {
					tv_phone.setText(data.getStringExtra("preValue"));
					map.put("mobile", tv_phone.getText().toString().trim());

				} else if (requestCode == EDIT_EDU) {
					// The education value is sent as returned from SelectListActivity, without
					// trimming.
					tv_edu.setText(data.getStringExtra("preValue"));
					map.put("education", data.getStringExtra("preValue"));
				} else if (requestCode == EDIT_NATIVE && data != null && data.getSerializableExtra("ety") != null) {
					AreaSaveBean homeTownBean = (AreaSaveBean) data.getSerializableExtra("ety");
					log(new Gson().toJson(homeTownBean));
					tv_native.setText(homeTownBean.getProvince() + homeTownBean.getCity());
					city = homeTownBean.getCity();
					province = homeTownBean.getProvince();
				}
				// Check marks are refreshed after every handled result.
				checkInput();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The load request is made once and reused; with url_type 0, getParams sends signUpId.
	 */
	private void request() {
		if (requset == null) {
			requset = new CommonRequest(this, true);
		}
		requset.reqData(0, 0, true);
	}

	private void commit_request() {
		if (commit_request == null) {
			commit_request = new CommonRequest(this, true);
		}
		commit_request.reqData(URL_COMMIT, 0);
	}

	private void request_sex() {
		if (commonArrayRequest == null) {
			commonArrayRequest = new CommonArrayRequest(this, true);
		}
		commonArrayRequest.reqData(URL_SEX, 0, true);
	}

	@Override
	public String getUrl(int url_type) {
		// Every url_type other than URL_COMMIT, URL_SEX included, gets the staff-info URL.
		return url_type == URL_COMMIT ? UrlApi.URL_SSO_SAVE_STAFFINFO : UrlApi.URL_SSO_STAFFINFO;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		// staffId comes from the loaded record. Empty values are skipped, e.g. a map of nation ""
		// and politics with text sends only politics and staffId.
		Map<String, String> params = new HashMap<>();
		if (url_type == 0) {
			params.put("signUpId", "" + id);
		} else if (url_type == URL_COMMIT) {
			params.put("staffId", "" + info.getStaffId());
			for (String key : map.keySet()) {
				if (!isEmpty(map.get(key))) {
					params.put(key, map.get(key));
				}
			}
		}
		return params;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.actionbar_back_rl));
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// The same loading dialog is used for every request type.
		showDialog("正在加载...");
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		hideDialog();
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		if (url_type == URL_COMMIT) {
			toast(msg);
			if (success) {
				EventBus.getDefault().post("recordFinish1");
			}
		} else if (url_type == 0) {
			info = ParserUtils.parseObject(dataJson, EnrollRecordBean.class);
			setData();
		}
	}

	@Override
	public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
		if (success) {
			List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
			if (!isEmpty(list)) {
				Constants.map_dict.put("sex", list);
				showSex();
			} else {
				toast("查询不到数据");
			}
		} else {
			toast(msg);
		}
	}

}
