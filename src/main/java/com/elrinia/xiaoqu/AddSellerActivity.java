/*
 * Collects a new seller's name, address, phone, big and small category, opening hours and core
 * business, then posts them to the server. On creation the form is wired up, the first big
 * category is preselected, and its small categories are requested in the background. The reply
 * comes back through handleMessage, which fills the small-category list and its default choice.
 * The big-category dialog requests a fresh small list whenever the chosen id changes. Submitting
 * fills default hours and runs the annotation validator; on success it checks the network and the
 * phone fields, then sends the add request, whose reply is shown in a dialog. Both requests share
 * one loading dialog and one handler, told apart by message codes.
 */
package com.elrinia.xiaoqu;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.CatalogConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ValidatorHelper;
import com.elrinia.xiaoqu.task.AddSellerTask;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiAddSellerResult;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

/**
 * 添加商家信息。
 */
public class AddSellerActivity extends BaseActivity implements
		Validator.ValidationListener {

	/**
	 * 调试标签
	 */
	private static final String TAG = "AddSellerActivity";
	/**
	 * 添加根商家信息。
	 */
	private static final int MSG_ADD_SELLER = 25;
	/**
	 * 读取该大类下的小类列表。
	 */
	private static final int MSG_GET_SMALL_CATALOG_LIST = 33;
	/**
	 * 该结果中的小类列表。
	 */
	private List<ApiCatalog> mSmallCatalogList = Lang.factory.list();
	/**
	 * Names rebuilt from mSmallCatalogList each time the small-category dialog opens, so the
	 * dialog lists whatever set was loaded last.
	 */
	private String[] mSmallCatalogArray = null;
	/**
	 * 处理中弹窗
	 */
	private LoadingDialog mLoading = null;
	/**
	 * 处理消息的回调方法对象。
	 */
	private Handler mHandler = null;

	/**
	 * 商家名称
	 */
	@Required(message = "商家名称必须填写", order = 1)
	@TextRule(message = "商家名称必须填写", minLength = 1, order = 2)
	private EditText mSellerName = null;
	/**
	 * 商家详细地址信息。
	 */
	private EditText mSellerAddress = null;
	/**
	 * 第一联系方式为电话，仅限制为可以连接的电话号码。
	 */
	@Required(message = "请填写商家电话", order = 3)
	@TextRule(message = "请填写商家电话", minLength = 1, order = 4)
	private EditText mSellerPhoneNumber = null;
	/**
	 * 商户大类
	 */
	private TextView mBigCatalog = null;
	/**
	 * 商户小类
	 */
	private TextView mSmallCatalog = null;
	/**
	 * 营业开始时间。
	 */
	private TextView mOpeningTime = null;
	/**
	 * 营业结束时间。
	 */
	private TextView mClosingTime = null;
	/**
	 * 主营业务。
	 */
	private EditText mCoreBuisiness = null;
	/**
	 * 添加根商家信息按钮。
	 */
	private Button mAddSeller = null;
	/**
	 * 验证器
	 */
	private Validator mValidator = null;
	/**
	 * 商家电话号码区号。
	 */
	private EditText mSellerPhoneNumberPrefix = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_seller);

		// The loading dialog and handler must exist before requestSmallCatalogList runs at the end
		// of onCreate, since it shows the dialog and hands the handler to the task.
		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler<>(this);
		/**
		 * 字段合法性验证组件
		 */
		mValidator = new Validator(this);
		// Calling validate() on the add button leads to onValidationSucceeded or
		// onValidationFailed on this activity.
		mValidator.setValidationListener(this);

		/**
		 * 标题栏返回按钮
		 */
		Button back = findButton(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		mSellerName = (EditText) findViewById(R.id.mSellerName);
		mSellerAddress = (EditText) findViewById(R.id.mSellerAddress);
		mSellerPhoneNumberPrefix = (EditText) findViewById(R.id.mSellerPhoneNumberPrefix);
		mSellerPhoneNumber = (EditText) findViewById(R.id.mSellerPhoneNumber);
		// 商户大类下拉列表
		mBigCatalog = (TextView) findViewById(R.id.SpinnerBigCatalog);
		// Needs a non-empty big-category list because entry 0 is read directly. The id goes in the
		// tag for the request, and the text is what showBigCatalogDialog matches to find the
		// checked item.
		if (mBigCatalog != null) {
			// 设置默认大类
			mBigCatalog.setText(CatalogConfig.getBigCatalogList().get(0)
					.getCatalogName());
			mBigCatalog.setTag(CatalogConfig.getBigCatalogList().get(0)
					.getId());
			mBigCatalog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出对话框
					showBigCatalogDialog();

				}
			});
		}
		mSmallCatalog = (TextView) findViewById(R.id.SpinnerSmallCatalog);
		if (mSmallCatalog != null) {
			mSmallCatalog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出对话框
					showSmallCatalogDialog();

				}
			});
		}
		mOpeningTime = (TextView) findViewById(R.id.mOpeningTime);
		mOpeningTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the shown "H:mm" text back so the picker opens at the current value;
				// "08:00" splits into hour 8 and minute 0. The preValidation call at the end of
				// onCreate puts a time in place before the user can tap.
				String string = mOpeningTime.getText().toString();
				String[] s = string.split(":");
				int hour;
				int min;
				hour = Lang.string.asInt(s[0]);
				min = Lang.string.asInt(s[1]);
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						AddSellerActivity.this, mOpeningTimeSetListener, hour,
						min, true);
				timePickerDialog.show();
			}
		});
		mClosingTime = (TextView) findViewById(R.id.mClosingTime);
		mClosingTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same parsing as the opening time; the default "22:00" opens the picker at hour
				// 22, minute 0.
				String string = mClosingTime.getText().toString();
				String[] s = string.split(":");
				int hour;
				int min;
				hour = Lang.string.asInt(s[0]);
				min = Lang.string.asInt(s[1]);
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						AddSellerActivity.this, mClosingTimeSetListener, hour,
						min, true);
				timePickerDialog.show();
			}
		});
		mCoreBuisiness = (EditText) findViewById(R.id.mCoreBusiness);
		mAddSeller = (Button) findViewById(R.id.btn_add_seller);
		mAddSeller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检验表单的合法性
				preValidation();
				// preValidation runs first so a time field emptied by other code is refilled
				// before the form is checked and sent.
				mValidator.validate();
			}

		});
		/**
		 * 读取可用服务类型
		 */
		requestSmallCatalogList(CatalogConfig.getBigCatalogList().get(0)
				.getId());
		// Gives both hour fields their defaults, 08:00 and 22:00, if the layout left them empty.
		preValidation();
	}

	protected void showBigCatalogDialog() {
		String bigCatalog = mBigCatalog.getText().toString();
		// Stays 0 when the shown text matches no array entry, so the first category is checked in
		// that case.
		int p = 0;
		for (int i = 0; i < CatalogConfig.getBigCatalogArray().length; i++) {

			if (bigCatalog.equals(CatalogConfig.getBigCatalogArray()[i])) {
				p = i;
				break;
			}
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择大类")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(CatalogConfig.getBigCatalogArray(), p,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The old id is read before the tag is overwritten so the
								// comparison below can see a change; picking the same category
								// again sends no request and keeps the current small choice.
								Integer oldBigCatalogId = (Integer) mBigCatalog
										.getTag();
								mBigCatalog
										.setText(CatalogConfig
												.getBigCatalogArray()[which]);// 设置商家大类
								// The same index selects from both the name array and the catalog
								// list, so the two must stay in the same order.
								mBigCatalog.setTag(CatalogConfig
										.getBigCatalogList().get(which).getId());// 设置商家大类id
								// 检测大类id是否有改变
								if (!CatalogConfig.getBigCatalogList()
										.get(which).getId()
										.equals(oldBigCatalogId)) {
									// 查询新大类下的所有小类
									requestSmallCatalogList(CatalogConfig
											.getBigCatalogList().get(which)
											.getId());
								}

								dialog.dismiss();

							}
						}).setNegativeButton("取消", null).show();

	}

	protected void showSmallCatalogDialog() {
		// Sized from the current list, so an empty list gives an empty dialog.
		mSmallCatalogArray = new String[mSmallCatalogList.size()];
		for (int i = 0; i < mSmallCatalogArray.length; i++) {
			mSmallCatalogArray[i] = mSmallCatalogList.get(i).getCatalogName();
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择小类")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(mSmallCatalogArray, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The tag keeps the id that onValidationSucceeded sends as
								// model.smallCatalogId; the text is only for display.
								mSmallCatalog.setText(mSmallCatalogList.get(
										which).getCatalogName());// 设置商家小类
								mSmallCatalog.setTag(mSmallCatalogList.get(
										which).getId());// 设置商家小类id

								dialog.dismiss();

							}
						}).setNegativeButton("取消", null).show();
	}

	private TimePickerDialog.OnTimeSetListener mOpeningTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the minute gets a leading zero: hour 8, minute 5 gives "8:05", hour 14, minute
			// 30 gives "14:30". The click listener can split either form on the colon.
			if (minute <= 9) {
				mOpeningTime.setText(String.format("%s:0%s", hourOfDay, minute));
			} else {
				mOpeningTime.setText(String.format("%s:%s", hourOfDay, minute));
			}
		}
	};
	private TimePickerDialog.OnTimeSetListener mClosingTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same formatting as the opening time, so both fields stay in the form the click
			// listeners parse.
			if (minute <= 9) {
				mClosingTime.setText(String.format("%s:0%s", hourOfDay, minute));
			} else {
				mClosingTime.setText(String.format("%s:%s", hourOfDay, minute));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissed here so the loading dialog does not outlive the activity's window.
		mLoading.dismiss();
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {
		// Both tasks post to mHandler with their own code and the Response in obj. A null obj only
		// hides the loading dialog.
		switch (msg.what) {
		case MSG_ADD_SELLER:
			/**
			 * 隐藏加载弹窗
			 */
			mLoading.hide();
			Response res = (Response) msg.obj;
			/**
			 * 根据结果提示信息，用户确认后跳转主页面
			 */
			if (res != null) {
				if (LogHelper.isLogEnabled()) {
					LogHelper.d(TAG, new String(res.getBody()));
				}
				// A reply that does not parse or has no status shows nothing; the loading dialog
				// is already hidden.
				ApiAddSellerResult result = ApiAddSellerResult.parse(
						res.getBody(), ApiAddSellerResult.class);
				if (result != null && result.getApiStatus() != null) {
					final ApiStatus status = result.getApiStatus();
					ConfirmDialog.alert(this, "提示", status.getMessage(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									/**
									 * 仅当成功时，跳转至首页
									 */
									if (status.getStatus() == ApiStatus.SUCCESS) {
										// Navigation waits for the user to confirm the message;
										// any other status leaves the form open for changes.
										gotoMainActivity();
									}
								}
							});
				}
			}

			break;
		/**
		 * 读取小类后更新默认值
		 */
		case MSG_GET_SMALL_CATALOG_LIST:
			/**
			 * 隐藏加载弹窗
			 */
			mLoading.hide();
			Response resp = (Response) msg.obj;
			if (resp != null) {
				List<ApiCatalog> catalogs = ApiCatalog.parseArray(
						resp.getBody(), ApiCatalog.class);
				// A null or empty parse result leaves the previous list and the previous
				// selection in place.
				if (catalogs != null && catalogs.size() > 0) {
					/**
					 * 清空原数据
					 */
					mSmallCatalogList.clear();
					// The list is filled in place and its first entry becomes the default choice,
					// so the shown small category follows the newly chosen big category.
					mSmallCatalogList.addAll(catalogs);
					/**
					 * 更新默认值
					 */
					mSmallCatalog.setText(mSmallCatalogList.get(0)
							.getCatalogName());
					mSmallCatalog.setTag(mSmallCatalogList.get(0).getId());
				}
			}
			break;
		}
	}

	/**
	 * 跳转至主页面
	 */
	public void gotoMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// finish() follows so going back from the main screen does not return to the submitted
		// form.
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * 读取指定大类下所有小类
	 * 
	 * @param big_catalog_id
	 *            指定的大类编号
	 */
	public void requestSmallCatalogList(Integer big_catalog_id) {
		/**
		 * 显示加载中弹窗
		 */
		mLoading.show();
		/**
		 * 实例化请求对象
		 */
		Request req = Request.me(ApiConfig.CATALOG_SMALL_CATALOG_LIST);
		// The id is sent as a decimal string; the reply reaches handleMessage under
		// MSG_GET_SMALL_CATALOG_LIST, which hides the loading dialog shown above.
		req.addParameter("catalog_id", String.valueOf(big_catalog_id));
		/**
		 * 执行请求
		 */
		RequestTask task = new RequestTask(this, mHandler,
				MSG_GET_SMALL_CATALOG_LIST);
		task.execute(req);

	}

	public void preValidation() {
		// Only empty fields are reset, so times the user picked are kept.
		if (mOpeningTime.getText().toString().length() == 0) {
			mOpeningTime.setText("08:00");
		}
		if (mClosingTime.getText().toString().length() == 0) {
			mClosingTime.setText("22:00");
		}
	}

	/**
	 * This checks the phone fields and also changes them: for a mobile number it clears the
	 * area-code field, and onValidationSucceeded later relies on that. It returns true only when the number is
	 * all digits, does not start with 0, and is either 11 digits long, starts with 1, 4 or 9, or
	 * has a non-empty area code starting with 0.
	 */
	boolean validate_phone() {
		boolean validate = false;
		String phone_prefix = mSellerPhoneNumberPrefix.getText().toString().trim();
		String phone_number = mSellerPhoneNumber.getText().toString().trim();
		// Inner spaces or dashes, as in "138 0000 0000", fail this check; only leading and
		// trailing spaces are trimmed.
		if (!Lang.string.isNumber(phone_number)) {
			/**
			 * 手机号码为非数字，不允许包括分隔符
			 */
			DialogHelper
					.alert(this,
							"手机请直接填写到号码框，固话请分别填写区号及号码");
			return validate;
		} 
		// A leading 0 here means the area code was typed into the number box, so the user is asked
		// to split it.
		if (phone_number.startsWith("0")) {
			/**
			 * 号码以0开始，仅当填写固话且区号单独填写时有可能
			 */
			DialogHelper
					.alert(this,
							"请按照区号和号码分开方式填写");
			return validate;
		} 
		/**
		 * 公共提示语句
		 */
		final char[] msg = "非手机号码请填写区号".toCharArray();
		/**
		 * 号码为11位，只能为手机号码
		 */
		if (phone_number.length() == 11) {
			// Any 11-digit number counts as mobile, whatever the area-code field holds; clearing
			// that field keeps the prefix out of the request.
			mSellerPhoneNumberPrefix.setText("");
			validate = true;
		} else {
			/**
			 * 一下是手机号码的开头，只要是手机号码，区号将被清空
			 */
			if (phone_number.startsWith("1")
					|| phone_number.startsWith("4")
					|| phone_number.startsWith("9")) {
				// A shorter number starting with 1, 4 or 9, such as a 10-digit number starting
				// with 4, is also accepted without an area code.
				mSellerPhoneNumberPrefix.setText("");
				validate = true;
			} else {
				/**
				 * 剩下的情况只能是固话，所以必须填写区号
				 */
				if (phone_prefix.length() == 0
						|| !phone_prefix.startsWith("0")) {
					// For example "87654321" with area code "571" is rejected because the code
					// lacks its leading 0; with "0571" it passes.
					DialogHelper.alert(this, String.valueOf(msg));
				} else {
					validate = true;
				}
			}
		}

		return validate;
	}

	@Override
	public void onValidationSucceeded() {
		// The network is checked before the phone rules, so no phone dialog appears while offline.
		if(!NetWorkHelper.isNetworkConnected(this)){
			DialogHelper.alert(this, getText(R.string.need_network_connect).toString());
			return;
		}
		// Must run before the prefix is read below, because it may clear the prefix field for
		// mobile numbers.
		if(!validate_phone()){
			return;
		}
		/**
		 * 发送添加根商家请求
		 */
		/**
		 * 显示加载中弹窗
		 */
		mLoading.show();
		Request req = Request.me(ApiConfig.SELLER_ADD).asPost();
		req.addParameter("model.sellerName", mSellerName.getText().toString());
		req.addParameter("model.address", mSellerAddress.getText().toString());
		req.addParameter("model.primaryPhoneName", "电话");
		String phone_prefix = mSellerPhoneNumberPrefix.getText().toString().trim();
		String phone_number = mSellerPhoneNumber.getText().toString().trim();
		// Area code "0571" with "87654321" is sent as "0571-87654321"; a mobile number, whose
		// prefix was cleared, is sent alone.
		if(phone_prefix.length()>0){
			req.addParameter("model.primaryPhoneNumber", String.format("%s-%s", phone_prefix,phone_number));
		} else{
			req.addParameter("model.primaryPhoneNumber", phone_number);
		}
		// Both ids come from the view tags set by the onCreate defaults, the category dialogs or a
		// small-list reply.
		req.addParameter("model.bigCatalogId",
				String.valueOf(mBigCatalog.getTag()));
		req.addParameter("model.smallCatalogId",
				String.valueOf(mSmallCatalog.getTag()));
		req.addParameter("model.openingTime",
				mOpeningTime.getText().toString());
		req.addParameter("model.closingTime",
				mClosingTime.getText().toString());
		req.addParameter("model.coreBusiness",
				mCoreBuisiness.getText().toString());
		// The user and community ids are optional and left out when not logged in or when no
		// community is selected.
		if (UserConfig.isLogin(this)) {
			req.addParameter("user_id",
					String.valueOf(UserConfig.getCurrentUser(this).getId()));
		}
		ApiCommunity currentCommunity = EditorConfig.getCurrentCommunity(this);
		if (currentCommunity != null) {
			req.addParameter("community_id",
					String.valueOf(currentCommunity.getId()));
		}
		/**
		 * 执行请求
		 */
		AddSellerTask task = new AddSellerTask(this, mHandler, MSG_ADD_SELLER);
		// The reply reaches handleMessage under MSG_ADD_SELLER, which hides the loading dialog and
		// shows the server's message.
		task.execute(req);
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// The helper reports the failed field and the message from its annotation.
		ValidatorHelper.onFailure(this, failedView, failedRule);
	}

	/**
	 * Nothing to do when validation is cancelled; the form stays as it was.
	 */
	public void onValidationCancelled() {
	}

}
