/*
 * Lets the user edit an existing skill listing. It loads the category list, then loads the skill's
 * current details from the server, fills the form with them, and sends the edited fields back when
 * the complete menu item is chosen. The data path starts at the Skill extra in mSkill, goes
 * through SkillCategoryGetTask and then SkillDetailTask, and ends in the views and the shared
 * mSkillEditForm; the click handlers, both dialog fragments and complete() also write to that
 * form. Saving uses one of two requests, chosen by whether the picture list changed, and separate
 * buttons list or unlist the skill and delete it. Each request runs as an AsyncTask kept in a
 * field so at most one of each kind is in flight, and added pictures arrive through a local
 * broadcast.
 */
package com.cymevia.app.ui.skill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.pojo.skill.SkillCategory;
import com.cymevia.app.pojo.skill.SkillCategoryGetData;
import com.cymevia.app.pojo.skill.SkillDeleteData;
import com.cymevia.app.pojo.skill.SkillDetailData;
import com.cymevia.app.pojo.skill.SkillEditData;
import com.cymevia.app.pojo.skill.SkillEditForm;
import com.cymevia.app.pojo.skill.SkillModData;
import com.cymevia.app.pojo.skill.SkillPicForm;
import com.cymevia.app.pojo.skill.SkillUpData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.ui.personalinfo.PersonalInfoActivity;
import com.cymevia.app.utils.AppMgr;
import com.cymevia.app.utils.DensityUtils;
import com.cymevia.app.utils.StringUtils;
import com.cymevia.app.utils.Toaster;
import com.cymevia.app.utils.Utils;
import com.cymevia.app.widget.ClearableEditText;
import com.cymevia.app.widget.ExpandableHeightGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Activity 发布或编辑技艺
 * 
 */
public class SkillEditActivity extends BaseActionBarActivity implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private EditText mEtSkillName;
	private EditText mEtPrice;
	Spinner mSpPriceUnit;
	/**
	 * Backs the unit spinner. SkillDetailTask and CustomPriceUnitDialogFragment insert new units
	 * at getCount() - 1, so the entry that ends the resource array always stays last;
	 * onItemSelected recognises the custom-unit entry by its text, not its position.
	 */
	ArrayAdapter<String> mPriceUnitAdapter;
	private EditText mEtSkillDescription;
	private ExpandableHeightGridView mGvSkillPic;
	private SkillPicAdapter mSkillPicAdapter;
	private ExpandableHeightGridView mGvSkillCategory;
	private SkillCategoryAdapter mSkillCategoryAdapter;
	private Button mBtnUpOrDown;
	private Button mBtnDelete;

	private ProgressDialog mProgressDialog;

	/**
	 * Appends the "list" string extra of each matching local broadcast to the picture grid; it is
	 * only active between the registration in onCreate and the unregistration in onDestroy.
	 */
	BroadcastReceiver mImageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mSkillPicAdapter.addAll(intent
					.getStringArrayListExtra("list"));
		}
	};

	/**
	 * One form object shared by every step: category clicks and the other-category dialog set its
	 * category fields, SkillDetailTask seeds them from the server copy, and complete() fills in
	 * the rest before serialising it.
	 */
	SkillEditForm mSkillEditForm = new SkillEditForm();

	/**
	 * Starts as the Skill passed in the intent and is replaced by the server copy in
	 * SkillDetailTask; while it is null, complete(), upOrDown() and delete() do nothing.
	 */
	private Skill mSkill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skill_edit);

		// 设置actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_skill_edit_activity);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, layoutParams);

		mEtSkillName = (EditText) findViewById(R.id.et_skill_name);
		mEtPrice = (EditText) findViewById(R.id.et_price);
		mSpPriceUnit = (Spinner) findViewById(R.id.sp_price_unit);
		mSpPriceUnit.setOnItemSelectedListener(this);
		ArrayList<String> unitList = new ArrayList<String>();
		unitList.addAll(Arrays.asList(getResources().getStringArray(
				R.array.price_unit_entries)));
		mPriceUnitAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, unitList);
		mPriceUnitAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpPriceUnit.setAdapter(mPriceUnitAdapter);
		mEtSkillDescription = (EditText) findViewById(R.id.et_skill_description);
		// 图片
		mGvSkillPic = (ExpandableHeightGridView) findViewById(R.id.gv_skill_pic);
		mGvSkillPic.setExpanded(true);
		// The adapter starts with no list; pictures are added later by SkillDetailTask and by the
		// image broadcast.
		mSkillPicAdapter = new SkillPicAdapter(mContext, 0, null);
		mGvSkillPic.setAdapter(mSkillPicAdapter);
		// 分类
		mGvSkillCategory = (ExpandableHeightGridView) findViewById(R.id.gv_skill_category);
		mGvSkillCategory.setExpanded(true);
		mSkillCategoryAdapter = new SkillCategoryAdapter(mContext, null);
		mGvSkillCategory.setAdapter(mSkillCategoryAdapter);
		// Single choice mode lets only one category cell be checked, which SkillDetailTask relies
		// on when it marks the loaded category.
		mGvSkillCategory.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGvSkillCategory.setOnItemClickListener(this);
		// 完善个人信息
		findViewById(R.id.tv_improve_personal_info).setOnClickListener(this);

		// The row containing this button is hidden below and made visible only once
		// SkillDetailTask has loaded a skill, so up/down is never offered before the status is
		// known.
		mBtnUpOrDown = (Button) findViewById(R.id.btn_up_or_down);
		mBtnUpOrDown.setOnClickListener(this);

		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);

		// 默认隐藏上架或下架按钮
		((ViewGroup) mBtnUpOrDown.getParent()).setVisibility(View.GONE);

		// 注册广播接收者
		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		// Must be balanced by the unregisterReceiver call in onDestroy, otherwise the receiver
		// would keep a reference to this activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mImageBroadcastReceiver, imageIntentFilter);

		if (getIntent() != null) {
			// May be null if the extra is absent; every later use of mSkill is guarded by a null
			// check.
			mSkill = (Skill) getIntent().getSerializableExtra(
					"com.daxia.app.extra.SKILL");
		}

		// Categories are fetched first, because SkillDetailTask is only started from this task's
		// success path and needs the category grid filled to mark the current category.
		if (mSkillCategoryGetTask == null) {
			mSkillCategoryGetTask = new SkillCategoryGetTask();
			mSkillCategoryGetTask.execute();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.sp_price_unit:
			// The custom-unit entry only opens the dialog and never stays selected. Selection
			// jumps back to index 0, and the dialog later inserts and selects the typed unit.
			if (getString(R.string.custom_price_unit)
					.equals(mPriceUnitAdapter.getItem(position).toString())) {
				mSpPriceUnit.setSelection(0, true);
				CustomPriceUnitDialogFragment.newInstance().show(
						getSupportFragmentManager(), "input_custom_price_unit");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_skill_category:
			// 技艺类别
			SkillCategory skillCategory = mSkillCategoryAdapter
					.getList().get(position);
			// The last grid cell is treated as "other". For example, with five categories,
			// position 4 clears categoryId and asks for a free-text name, while positions 0 to 3
			// store the category id and clear otherCategory.
			if (position != (mSkillCategoryAdapter.getCount() - 1)) {
				// 点击非 ”其他“ 类别按钮
				mSkillEditForm.setCategoryId(skillCategory.getId());
				mSkillEditForm.setOtherCategory(null);
			} else {
				// 点击 ”其他“ 类别按钮
				mSkillEditForm.setCategoryId(null);
				// categoryId is already null at this point; OtherCategoryDialogFragment fills
				// otherCategory when the user confirms.
				OtherCategoryDialogFragment.newInstance().show(
						getSupportFragmentManager(), "input_other_category");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_improve_personal_info:
			this.startActivity(new Intent(mContext, PersonalInfoActivity.class));
			break;
		case R.id.btn_up_or_down:
			upOrDown();
			break;
		case R.id.btn_delete:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * The button's current text decides the request. A button showing "up" sends status 0 and one
	 * showing "down" sends status 1; SkillUpTask later flips the text on success.
	 */
	private void upOrDown() {
		if (mSkill != null) {
			if (getString(R.string.up).equals(mBtnUpOrDown.getText().toString())) {
				// 上架
				if (mSkillUpTask == null) {
					mSkillUpTask = new SkillUpTask();
					mSkillUpTask.execute(mSkill.getId(), 0);
				}
			} else if (getString(R.string.down).equals(mBtnUpOrDown.getText().toString())) {
				// 下架
				if (mSkillUpTask == null) {
					mSkillUpTask = new SkillUpTask();
					mSkillUpTask.execute(mSkill.getId(), 1);
				}
			}
		}
	}

	/**
	 * A non-null mSkillDeleteTask means a delete is already running, so repeated taps are ignored.
	 */
	private void delete() {
		if (mSkill != null) {
			if (mSkillDeleteTask == null) {
				mSkillDeleteTask = new SkillDeleteTask();
				mSkillDeleteTask.execute(mSkill.getId());
			}
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mImageBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.skill_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_complete:
			complete();
			break;
		default:
			break;
		}
		// Falls through to the superclass for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

	/** 完成编辑*/
	private void complete() {
		// The id and userId always come from mSkill, which is the server copy once SkillDetailTask
		// has run.
		if (mSkill != null) {
			mSkillEditForm.setId(mSkill.getId());
			mSkillEditForm.setUserId(mSkill.getUserId());
			// Validation order is name, then price present, then price numeric; the first failure
			// shows a toast and stops without sending anything.
			if (TextUtils.isEmpty(mEtSkillName.getText().toString().trim())) {
				Toaster.showShort(mContext, R.string.error_skill_name_required);
			} else {
				mSkillEditForm.setName(mEtSkillName.getText().toString().trim());
				if (TextUtils.isEmpty(mEtPrice.getText().toString().trim())) {
					Toaster.showShort(mContext, R.string.error_price_required);
				} else {
					// 价格须是数字
					try {
						// For example, "12.50" becomes BigDecimal 12.50, while "abc" or "1,5"
						// throws NumberFormatException, which shows the price error toast and
						// returns early.
						mSkillEditForm.setPrice(new BigDecimal(mEtPrice.getText().toString().trim()));
					} catch (NumberFormatException e) {
						Toaster.showShort(mContext, R.string.error_price_required);
						return;
					}
					// If the spinner holds a non-String item, priceUnit keeps whatever value it
					// had before.
					if ((mSpPriceUnit.getSelectedItem() != null)
							&& (mSpPriceUnit.getSelectedItem() instanceof String)) {
						mSkillEditForm.setPriceUnit((String) mSpPriceUnit
								.getSelectedItem());
					}
					mSkillEditForm.setDescription(mEtSkillDescription.getText()
							.toString().trim());
					// 设置默认状态为“启用”
					mSkillEditForm.setType(1);

					// With setVersion(1.0), Gson leaves out fields annotated with a higher @Since
					// version; the same instance also serialises the picture form below.
					Gson gson = new GsonBuilder().setVersion(1.0)
							.setPrettyPrinting().create();
					String skill = gson.toJson(mSkillEditForm);
					Log.i(TAG, "skill>>" + skill);

					// Chooses between the two save requests: SkillEditTask sends only the JSON,
					// and SkillModTask also uploads files together with a picture description.
					boolean isPicEdit = SkillUtils.isPicEdit(
							mSkill.getImages(), mSkillPicAdapter.getUriList());
					if (!isPicEdit) {
						// 图片没有被修改
						if (mSkillEditTask == null) {
							mSkillEditTask = new SkillEditTask();
							mSkillEditTask.execute(skill);
						}

					} else {
						// 图片被修改
						List<File> files = SkillUtils.toFileList(mSkillPicAdapter
								.getUriList());
						Log.i(TAG, "files>>" + files);
						// Describes the current picture list for the server: the positions of
						// newly uploaded images, and a position-to-source map for images that were
						// already there.
						SkillPicForm skillPicForm = new SkillPicForm();
						List<Integer> imageNewUploads = SkillUtils
								.getImageNewUploads(mSkillPicAdapter.getUriList());
						skillPicForm.setNewUploads(imageNewUploads);
						Map<Integer, String> alreadySrcs = SkillUtils
								.getAlreadySrcs(mSkillPicAdapter.getUriList());
						skillPicForm.setAlreadySrcs(alreadySrcs);
						String image = gson.toJson(skillPicForm);
						Log.i(TAG, "image>>" + image);
						if (mSkillModTask == null) {
							mSkillModTask = new SkillModTask();
							mSkillModTask.execute(files, skill, image);
						}

					}
				}
			}
		}

	}

	/**
	 * Each field is non-null while its task runs and is reset to null in both onPostExecute and
	 * onCancelled, which is what lets the null checks elsewhere block duplicate requests.
	 */
	private SkillCategoryGetTask mSkillCategoryGetTask;
	private SkillDetailTask mSkillDetailTask;
	private SkillEditTask mSkillEditTask;
	private SkillModTask mSkillModTask;
	private SkillUpTask mSkillUpTask;
	private SkillDeleteTask mSkillDeleteTask;

	/** 获取技艺类别的异步请求*/
	private class SkillCategoryGetTask extends
			AsyncTask<Void, Void, JsonRet<SkillCategoryGetData>> {

		@Override
		protected JsonRet<SkillCategoryGetData> doInBackground(Void... params) {
			JsonRet<SkillCategoryGetData> ret = null;
			try {
				ret = JsonApi.skillCategoryGet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
				// field is still cleared and a null result is never processed.
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillCategoryGetData> result) {
			super.onPostExecute(result);
			// On a non-zero code the grid stays empty and the detail request is not started.
			mSkillCategoryGetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if ((result.getData() != null)
							&& (result.getData().getCategoryList() != null)
							&& !result.getData().getCategoryList().isEmpty()) {
						mSkillCategoryAdapter.addAll(result.getData()
								.getCategoryList());

					}
					// The detail request runs only after a successful category response, whether
					// or not the list was empty.
					if (mSkill != null) {
						// 请求技艺详情
						if (mSkillDetailTask == null) {
							mSkillDetailTask = new SkillDetailTask();
							mSkillDetailTask.execute(mSkill.getId());
						}
					}

				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillCategoryGetTask = null;
		}

	}

	/** 技艺详情的异步请求*/
	private class SkillDetailTask extends
			AsyncTask<Integer, Void, JsonRet<SkillDetailData>> {

		@Override
		protected JsonRet<SkillDetailData> doInBackground(Integer... params) {
			JsonRet<SkillDetailData> ret = null;
			try {
				ret = JsonApi.skillDetail(DXYKApplication.sToken, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillDetailData> result) {
			super.onPostExecute(result);
			mSkillDetailTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// Replaces the intent's Skill with the server copy; later requests use
						// this copy's id and userId.
						mSkill = result.getData().getSkill();
						if (mSkill != null) {
							mEtSkillName.setText(mSkill.getName());
							// Assumes the server always returns a price; the string is what
							// complete() parses back.
							mEtPrice.setText(mSkill.getPrice().toString());
							if (!TextUtils.isEmpty(mSkill.getPriceUnit())) {
								// Inserts the stored unit before the last spinner entry and then
								// selects it by value. For example, [A, B, Custom] with stored
								// unit X becomes [A, B, X, Custom].
								mPriceUnitAdapter.insert(mSkill.getPriceUnit(),
										mPriceUnitAdapter.getCount() - 1);
								Utils.setSpinnerItemSelectedByValue(
										mSpPriceUnit, mSkill.getPriceUnit());
							}

							mEtSkillDescription.setText(StringUtils.nullToEmpty(mSkill
									.getDescription()));
							mSkillPicAdapter.addAll(mSkill.getImages());

							mSkillEditForm.setCategoryId(mSkill.getCategory());
							mSkillEditForm.setOtherCategory(mSkill.getOtherCategoryName());
							// The "other" cell is checked first as a default, and then the loaded
							// category name is passed to Utils.setItemSelectedByValue.
							mGvSkillCategory.setItemChecked(
									mSkillCategoryAdapter.getCount() - 1, true);
							Utils.setItemSelectedByValue(mGvSkillCategory,
									mSkill.getCategoryName());

							// 显示上架或下架按钮
							((ViewGroup) mBtnUpOrDown.getParent())
									.setVisibility(View.VISIBLE);
							// Status 0 shows "down" and status 1 shows "up", matching the status
							// values upOrDown() sends; any other status leaves the text from the
							// layout.
							if (mSkill.getStatus() == 0) {
								// 设置显示“下架”
								mBtnUpOrDown.setText(R.string.down);
							} else if (mSkill.getStatus() == 1) {
								// 设置显示“上架”
								mBtnUpOrDown.setText(R.string.up);
							}
							
						}
					}

				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillDetailTask = null;
		}

	}

	/** 编辑技艺信息的异步请求*/
	private class SkillEditTask extends
			AsyncTask<Object, Void, JsonRet<SkillEditData>> {

		@Override
		protected JsonRet<SkillEditData> doInBackground(Object... params) {
			JsonRet<SkillEditData> ret = null;
			try {
				ret = JsonApi.skillEdit(DXYKApplication.sToken,
						String.valueOf(params[0]));
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shared with SkillModTask; it is shown here and dismissed in
			// both onPostExecute and onCancelled.
			mProgressDialog = ProgressDialog.show(mContext, null,
					getString(R.string.uploading));
		}

		@Override
		protected void onPostExecute(JsonRet<SkillEditData> result) {
			super.onPostExecute(result);
			mSkillEditTask = null;
			mProgressDialog.dismiss();
			if (result != null) {
				if (result.getCode() == 0) {
					// 清除详情界面堆栈
					AppMgr.killActivities(SkillDetailActivity.class);

					// Lets the calling screen know the skill changed; detail screens were already
					// closed above.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillEditTask = null;
			mProgressDialog.dismiss();
		}

	}

	/** 编辑技艺信息和图片的异步请求*/
	private class SkillModTask extends
			AsyncTask<Object, Void, JsonRet<SkillModData>> {

		@SuppressWarnings("unchecked")
		@Override
		protected JsonRet<SkillModData> doInBackground(Object... params) {
			JsonRet<SkillModData> ret = null;
			try {
				// Parameters must be passed in the order that complete() uses: file list, skill
				// JSON, picture JSON.
				ret = JsonApi.skillMod(DXYKApplication.sToken, (List<File>) params[0],
						String.valueOf(params[1]), String.valueOf(params[2]));
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, null,
					getString(R.string.uploading));
		}

		@Override
		protected void onPostExecute(JsonRet<SkillModData> result) {
			super.onPostExecute(result);
			mSkillModTask = null;
			mProgressDialog.dismiss();
			if (result != null) {
				if (result.getCode() == 0) {
					// 清除详情界面堆栈
					AppMgr.killActivities(SkillDetailActivity.class);

					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillModTask = null;
			mProgressDialog.dismiss();
		}

	}

	/** 技艺上架或下架的异步请求*/
	private class SkillUpTask extends
			AsyncTask<Integer, Void, JsonRet<SkillUpData>> {

		/**
		 * Holds the status sent in doInBackground so that onPostExecute knows which toast and
		 * button text to show.
		 */
		private Integer mStatus;
		
		@Override
		protected JsonRet<SkillUpData> doInBackground(Integer... params) {
			JsonRet<SkillUpData> ret = null;
			try {
				// The assignment inside the call stores the requested status (0 = list, 1 =
				// unlist) before the request goes out.
				ret = JsonApi.skillUp(DXYKApplication.sToken, params[0], mStatus = params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillUpData> result) {
			super.onPostExecute(result);
			mSkillUpTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if ((result.getData() != null) && result.getData().isSuccess()) {
						// After listing (0) succeeds, the button offers "down"; after unlisting
						// (1) succeeds, it offers "up". A response without success leaves the
						// button unchanged.
						if (mStatus == 0) {
							Toaster.showShort(mContext, "上架成功~！");
							// 设置显示“下架”
							mBtnUpOrDown.setText(R.string.down);
						} else if (mStatus == 1) {
							Toaster.showShort(mContext, "下架成功~！");
							// 设置显示“上架”
							mBtnUpOrDown.setText(R.string.up);
						}
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillUpTask = null;
		}

	}

	/** 删除技艺的异步请求*/
	private class SkillDeleteTask extends
			AsyncTask<Integer, Void, JsonRet<SkillDeleteData>> {

		@Override
		protected JsonRet<SkillDeleteData> doInBackground(Integer... params) {
			JsonRet<SkillDeleteData> ret = null;
			try {
				ret = JsonApi.skillDelete(DXYKApplication.sToken, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillDeleteData> result) {
			super.onPostExecute(result);
			mSkillDeleteTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					// The screen closes only when the response reports success; a zero code
					// without success changes nothing.
					if ((result.getData() != null) && result.getData().isSuccess()) {
						Toaster.showShort(mContext, "删除成功~！");

						setResult(Activity.RESULT_OK);
						finish();
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillDeleteTask = null;
		}

	}

	/**
	 * Public static so the fragment manager can recreate it; it reaches the spinner and adapter by
	 * casting getActivity(), so it only works when hosted by SkillEditActivity.
	 */
	public static class CustomPriceUnitDialogFragment extends DialogFragment {

		public static CustomPriceUnitDialogFragment newInstance() {
			CustomPriceUnitDialogFragment fragment = new CustomPriceUnitDialogFragment();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A single-line text field of at least 44 dp, placed in a frame with 16 dp padding,
			// used as the dialog's only content.
			final ClearableEditText etCustomPriceUnit = new ClearableEditText(
					getActivity());
			// 自定义价格单位
			etCustomPriceUnit.setMinHeight(DensityUtils.dip2px(getActivity(),
					44.0F));
			etCustomPriceUnit.setHint(R.string.prompt_custom_price_unit);
			etCustomPriceUnit.setSingleLine(true);
			etCustomPriceUnit.setEllipsize(TextUtils.TruncateAt.END);
			etCustomPriceUnit.setSelectAllOnFocus(true);
			etCustomPriceUnit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Custom units are limited to 8 characters.
			etCustomPriceUnit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							8) });
			FrameLayout dialogView = new FrameLayout(getActivity());
			final int padding = DensityUtils.dip2px(getActivity(), 16.0F);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etCustomPriceUnit);
			return new AlertDialog.Builder(getActivity())
					.setView(dialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Utils.hideSoftInput(etCustomPriceUnit);
									String customPriceUnit = etCustomPriceUnit
											.getText().toString().trim();
									// Blank input is ignored. Otherwise the unit is inserted
									// before the last entry and selected, as SkillDetailTask does
									// with a stored unit.
									if (!TextUtils.isEmpty(customPriceUnit)) {
										((SkillEditActivity) getActivity()).mPriceUnitAdapter
												.insert(customPriceUnit,
														((SkillEditActivity) getActivity())
																.mPriceUnitAdapter
																.getCount() - 1);
										Utils.setSpinnerItemSelectedByValue(
												((SkillEditActivity) getActivity()).mSpPriceUnit,
												customPriceUnit);
									}
								}
							}).create();
		}

	}

	/**
	 * Collects the free-text name for the "other" category cell; like the price-unit dialog, it
	 * writes straight into the host activity's mSkillEditForm.
	 */
	public static class OtherCategoryDialogFragment extends DialogFragment {

		public static OtherCategoryDialogFragment newInstance() {
			OtherCategoryDialogFragment fragment = new OtherCategoryDialogFragment();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ClearableEditText etOtherCategory = new ClearableEditText(
					getActivity());
			// 其他类目
			etOtherCategory.setMinHeight(DensityUtils.dip2px(getActivity(),
					44.0F));
			etOtherCategory.setHint(R.string.prompt_other_category);
			etOtherCategory.setSingleLine(true);
			etOtherCategory.setEllipsize(TextUtils.TruncateAt.END);
			etOtherCategory.setSelectAllOnFocus(true);
			etOtherCategory.setInputType(InputType.TYPE_CLASS_TEXT);
			FrameLayout dialogView = new FrameLayout(getActivity());
			final int padding = DensityUtils.dip2px(getActivity(), 16.0F);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etOtherCategory);
			return new AlertDialog.Builder(getActivity())
					.setView(dialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The trimmed text is stored even when empty, and only then is
									// the user prompted. An empty entry therefore leaves
									// otherCategory empty and categoryId null.
									String otherCategory = etOtherCategory.getText().toString().trim();
									((SkillEditActivity) getActivity()).mSkillEditForm.setOtherCategory(otherCategory);
									if (TextUtils.isEmpty(otherCategory)) {
										Toaster.showShort(getActivity(), "请输入类目~！");
									}
								}
							}).create();
		}

	}

}
