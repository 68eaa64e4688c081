/*
 * Lets the user add a new community under the province and city saved in configuration, with a
 * district picked from a list loaded from the server. onCreate reads the saved province and city,
 * fills the name from the "keyword" intent extra, and starts an async district-list request.
 * Replies from both requests come to handleMessage through mHandler, told apart by message code.
 * The add button runs the annotation validator, and its success callback sends the add request
 * using ids kept in view tags. After a zero result, the dialog's OK saves the returned location
 * and opens MainActivity.
 */
package com.elrinia.xiaoqu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.helper.ValidatorHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiAddCommunityResult;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class AddCommunityActivity extends BaseActivity implements Validator.ValidationListener {

	/**
	 * These codes are passed to RequestTask and matched in the switch in handleMessage, so they
	 * only need to differ from each other.
	 */
	private static final int MSG_ADD_COMMUNITY = 17;
	private static final int MSG_INIT_DISTRICT_LIST = 34;

	private TextView mProvinceText = null;
	private TextView mCityText = null;
	private ApiCity mSelectedCity = null;

	/**
	 * Starts as an empty list, so a tap on the selector before the list arrives opens an empty
	 * picker instead of failing on null.
	 */
	private List<ApiDistrict> mDistrictList = Lang.factory.list();
	/**
	 * The validator applies rules by their order value: district text first, then community name.
	 * The first rule that fails goes to onValidationFailed.
	 */
	@Required(message = "请选择区县", order = 1)
	@TextRule(message = "请选择区县", minLength = 1, order = 2)
	private TextView mDistrictSelector = null;

	@Required(message = "小区名称必须填写", order = 3)
	@TextRule(message = "小区名称必须填写", minLength = 1, order = 4)
	private EditText mCommunityName = null;

	private Validator mValidator = null;
	private LoadingDialog mLoading = null;
	private Handler mHandler = null;

	/**
	 * Kept as a field because the success dialog's click listener runs later and reads the
	 * location the server returned.
	 */
	ApiAddCommunityResult mAddCommunityResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_community);
		mValidator = new Validator(this);
		// The listener has to be set before validate is called from the add button.
		mValidator.setValidationListener(this);
		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler<AddCommunityActivity>(this);
		mProvinceText = (TextView) findViewById(R.id.mProvine);
		mCityText = (TextView) findViewById(R.id.mCity);
		mDistrictSelector = (TextView) findViewById(R.id.mDistrict);
		mCommunityName = (EditText) findViewById(R.id.mCommunityName);
		// selected province/city
		mProvinceText.setText(ApiProvince
				.parse(ConfigHelper.config(this).getString("selected_province", ""),
						ApiProvince.class).getProvinceName());
		// Numeric ids are kept in view tags and read back when the add request is built; the saved
		// JSON strings supply only the display names.
		mProvinceText.setTag(ConfigHelper.config(this).getInt("selected_province_id", 0));
		mSelectedCity = ApiCity.parse(
				ConfigHelper.config(this).getString("selected_city", ""), ApiCity.class);
		mCityText.setText(mSelectedCity.getCityName());
		mCityText.setTag(ConfigHelper.config(this).getInt("selected_city_id", 0));
		// Tag 0 means no district is chosen yet. Validation checks the selector's text, not this
		// tag.
		mDistrictSelector.setTag(0);
		mDistrictSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDistrictDialog();
			}
		});

		Button cancel = (Button) findViewById(R.id.btn_cancel_add_community);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button ok = (Button) findViewById(R.id.btn_add_community);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The outcome arrives in onValidationSucceeded or onValidationFailed.
				mValidator.validate();
			}
		});

		// getExtras() returns null for an intent with no extras, so the launching intent has to
		// carry a bundle.
		String keyword = getIntent().getExtras().getString("keyword");
		mCommunityName.setText(keyword);

		// The city id comes from the parsed city JSON, not from the tag set on mCityText.
		loadDistrictList(mSelectedCity.getCityId());
	}

	public void loadDistrictList(Integer city_id) {
		Request req = Request.me(ApiConfig.DISTRICT_LIST);
		req.addParameter("city_id", String.valueOf(city_id));
		RequestTask task = new RequestTask(this, mHandler,
				MSG_INIT_DISTRICT_LIST);
		// Caching is turned on for this list lookup, but not for the add request in
		// onValidationSucceeded.
		task.setAllowCache(true);
		task.execute(req);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only warns on each resume; sending is blocked by a second check in
		// onValidationSucceeded.
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ConfirmDialog.network(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {
		// This runs for every reply, including the district-list load, which never shows the
		// dialog. The loading dialog is hidden, not dismissed, and onDestroy dismisses it; a reply
		// that comes after onDestroy is dropped.
		if (mLoading == null) return;
		if (mLoading.isShowing()) {
			mLoading.hide();
		}
		switch (msg.what) {
		case MSG_ADD_COMMUNITY:
			Response resp = (Response) msg.obj;
			// A null response, a null body or an unparsable result ends with no message; only the
			// district load offers a retry.
			if (resp != null && resp.getBody() != null) {
				mAddCommunityResult = ApiAddCommunityResult.parse(
						resp.getBody(), ApiAddCommunityResult.class);
				if (mAddCommunityResult != null) {
					// Zero means success. Any other value shows the server's message and keeps the
					// typed name so the user can edit and resend.
					if (mAddCommunityResult.getResult() == 0) {
						mCommunityName.setText("");
						ConfirmDialog.alert(this, "提示",
								mAddCommunityResult.getMessage(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The returned province, city, district and community
										// become the current selection before MainActivity starts
										// and this screen finishes.
										dialog.dismiss();
										// 设置省市
										EditorConfig
												.setCurrentProvince(
														AddCommunityActivity.this,
														mAddCommunityResult
																.getProvince());
										EditorConfig
												.setCurrentCity(
														AddCommunityActivity.this,
														mAddCommunityResult
																.getCity());
										// 设置区县
										EditorConfig
												.setCurrentDistrict(
														AddCommunityActivity.this,
														mAddCommunityResult
																.getDistrict());
										// 设置小区
										EditorConfig
												.setCurrentCommunity(
														AddCommunityActivity.this,
														mAddCommunityResult
																.getCommunity());
										Intent intent = new Intent();
										intent.setClass(
												AddCommunityActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();
									}
								});
					} else {
						ConfirmDialog.alert(this,
								mAddCommunityResult.getMessage());
					}
				}
			}
			break;
		case MSG_INIT_DISTRICT_LIST:
			Response districtResp = (Response) msg.obj;
			if (districtResp != null && districtResp.getBody() != null) {
				mDistrictList = ApiDistrict.parseArray(districtResp.getBody(),
						ApiDistrict.class);
				// A failed parse becomes an empty list, so later size() and get() calls never see
				// null.
				if (mDistrictList == null) mDistrictList = Lang.factory.list();
				if (mDistrictList != null && mDistrictList.size() > 0) {
					// Preselecting the first district fills the selector's text, so validation can
					// pass without opening the picker.
					ApiDistrict district = mDistrictList.get(0);
					mDistrictSelector.setText(district.getDistrictName());
					mDistrictSelector.setTag(district.getDistrictId());
				}
			} else {
				// Each OK starts a new load for the same city, so the prompt repeats until a reply
				// with a body arrives.
				ConfirmDialog.alert(this, "提示", "服务器通讯错误.点击确定重试.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								loadDistrictList(mSelectedCity.getCityId());
							}
						});
			}
			break;
		default:
			break;
		}
	}

	protected void showSelectDistrictDialog() {
		// Built on each open from the current list. Array positions match mDistrictList, so the
		// picker's which index maps straight to a district.
		String[] mSmallCatalogArray = new String[mDistrictList.size()];
		for (int i = 0; i < mSmallCatalogArray.length; i++) {
			mSmallCatalogArray[i] = mDistrictList.get(i).getDistrictName();
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择区县")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(mSmallCatalogArray, 0,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								mDistrictSelector.setText(mDistrictList.get(
										which).getDistrictName());
								mDistrictSelector.setTag(mDistrictList
										.get(which).getDistrictId());
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Empty callbacks kept for the validation listener.
	 */
	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {
		// Checked again here because the connection can drop between onResume and the tap.
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ConfirmDialog.network(this);
			return;
		}

		// handleMessage hides this dialog when the reply arrives.
		mLoading.show();
		Request req = Request.me(ApiConfig.COMMUNITY_ADD);
		// The tags hold Integer values, so each parameter is the decimal id; for example, a city
		// tag of 12 is sent as "12".
		req.addParameter("district_id", String.valueOf(mDistrictSelector.getTag()));
		req.addParameter("province_id", String.valueOf(mProvinceText.getTag()));
		req.addParameter("city_id", String.valueOf(mCityText.getTag()));
		req.addParameter("community_name", mCommunityName.getText().toString());
		RequestTask task = new RequestTask(this, mHandler, MSG_ADD_COMMUNITY);
		task.execute(req);
	}

	public void onValidationCancelled() {
		return;
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Shows the failed rule's message for failedView through the shared helper.
		ValidatorHelper.onFailure(this, failedView, failedRule);
	}
}
