/*
 * Collects a new skill (name, price and unit, description, one category, pictures) and uploads it.
 * onCreate wires the views and registers a local receiver that feeds picked image paths into the
 * picture grid. It also starts a task that fills the category grid. Category clicks and the two
 * dialog fragments write into the shared SkillNewForm and the price-unit adapter. The "next" menu
 * item validates the fields, turns the form into JSON with Gson, and starts the upload with the
 * picture files. On success it opens the completion screen and finishes with RESULT_OK.
 */
package com.cymevia.app.ui.skill;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.skill.SkillCategory;
import com.cymevia.app.pojo.skill.SkillCategoryGetData;
import com.cymevia.app.pojo.skill.SkillNewData;
import com.cymevia.app.pojo.skill.SkillNewForm;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.ui.personalinfo.PersonalInfoActivity;
import com.cymevia.app.utils.DensityUtils;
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

/**
 * 新增一个技能界面
 */
public class SkillNewActivity extends BaseActionBarActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private EditText mEtSkillName;
	private EditText mEtPrice;
	/**
	 * Package-private so CustomPriceUnitDialogFragment can reach the spinner and its adapter
	 * through getActivity(). Custom units are inserted just before the adapter's last entry.
	 */
	Spinner mSpPriceUnit;
	ArrayAdapter<String> mPriceUnitAdapter;
	private EditText mEtSkillDescription;
	private ExpandableHeightGridView mGvSkillPic;
	private ExpandableHeightGridView mGvSkillCategory;

	private SkillCategoryAdapter mSkillCategoryAdapter;
	private SkillPicAdapter mSkillPicAdapter;
	/**
	 * Filled piecemeal by category clicks, OtherCategoryDialogFragment and next(), then serialized
	 * whole in next().
	 */
	SkillNewForm mSkillNewForm;

	/**
	 * Each task field is non-null only while its task runs and is reset in onPostExecute and
	 * onCancelled. The null checks before execute() use this to stop a second concurrent start.
	 */
	private SkillCategoryGetTask mSkillCategoryGetTask;
	private SkillNewTask mSkillNewTask;
	
	/**
	 * Shown in SkillNewTask.onPreExecute and dismissed in both onPostExecute and onCancelled.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Receives the picked paths under the "list" extra. The adapter's addAll ignores a null list
	 * and skips paths already shown. Registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver mImageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mSkillPicAdapter.addAll(intent.getStringArrayListExtra("list"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skill_new);
		// Created before any listener is attached, so every callback below can write into it.
		mSkillNewForm = new SkillNewForm();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_skill_new_activity);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, params);

		mEtSkillName = (EditText) findViewById(R.id.et_skill_name);

		mEtPrice = (EditText) findViewById(R.id.et_price);
		mSpPriceUnit = (Spinner) findViewById(R.id.sp_price_unit);
		mSpPriceUnit.setOnItemSelectedListener(this);
		// Copied into an ArrayList because an ArrayAdapter over the fixed-size Arrays.asList view
		// would throw UnsupportedOperationException when the custom-unit dialog calls insert.
		ArrayList<String> priceUnitData = new ArrayList<String>();
		priceUnitData.addAll(Arrays.asList(getResources().getStringArray(
				R.array.price_unit_entries)));
		mPriceUnitAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, priceUnitData);
		mPriceUnitAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpPriceUnit.setAdapter(mPriceUnitAdapter);

		mEtSkillDescription = (EditText) findViewById(R.id.et_skill_description);

		mGvSkillPic = (ExpandableHeightGridView) findViewById(R.id.gv_skill_pic);
		mGvSkillPic.setExpanded(true);
		// A null list makes the adapter create its own empty list, so the grid starts with only
		// the add cell.
		mSkillPicAdapter = new SkillPicAdapter(mContext, 0, null);
		mGvSkillPic.setAdapter(mSkillPicAdapter);
		mGvSkillCategory = (ExpandableHeightGridView) findViewById(R.id.gv_skill_category);
		mGvSkillCategory.setExpanded(true);
		mSkillCategoryAdapter = new SkillCategoryAdapter(mContext, null);
		mGvSkillCategory.setAdapter(mSkillCategoryAdapter);
		// Single choice keeps one category highlighted, matching the single categoryId the form
		// carries.
		mGvSkillCategory.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGvSkillCategory.setOnItemClickListener(this);

		findViewById(R.id.tv_improve_personal_info).setOnClickListener(this);

		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(mImageBroadcastReceiver, imageIntentFilter);

		// Guard against starting a second category request while one is running.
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
			// 定制一个单位
			if (getString(R.string.custom_price_unit).equals(
					mPriceUnitAdapter.getItem(position).toString())) {
				// Snaps back to index 0 so the custom-unit entry never stays selected. For
				// example, picking it at index 3 selects index 0, and the dialog then selects the
				// new unit by value.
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
			// The last cell is treated as "other". With 6 categories loaded, count is 6, so
			// position 5 opens the dialog and positions 0 to 4 set a real id.
			SkillCategory skillCategory = mSkillCategoryAdapter
					.getList().get(position);
			if (position != (mSkillCategoryAdapter.getCount() - 1)) {
				mSkillNewForm.setCategoryId(skillCategory.getId());
				// Clears any earlier free-text category so it is not sent together with a real id.
				mSkillNewForm.setOtherCategory(null);
			} else {
				// The id is dropped here; the dialog's confirm button stores the typed text as
				// otherCategory.
				mSkillNewForm.setCategoryId(null);
				// 输入其他的类目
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
			startActivity(new Intent(mContext, PersonalInfoActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered here to pair with the registration in onCreate, so the receiver does not
		// outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mImageBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.skill_new, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_next:
			next();
			break;
		default:
			break;
		}
		// Returns super's result even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 验证数据
	 */
	private void next() {
		// The name is trimmed first, so whitespace-only input counts as empty. Each failed check
		// shows a toast and returns before any later field or the upload is touched.
		if (TextUtils.isEmpty(mEtSkillName.getText().toString().trim())) {
			Toaster.showShort(mContext, R.string.error_skill_name_required);
			return;
		} else {
			mSkillNewForm.setName(mEtSkillName.getText().toString().trim());
		}
		if (TextUtils.isEmpty(mEtPrice.getText().toString().trim())) {
			Toaster.showShort(mContext, R.string.error_price_required);
			return;
		} else {
			// 价格须是数字
			try {
				// BigDecimal accepts forms like "12.50" or "1e3" (1000). Input such as "12a"
				// throws NumberFormatException and gets the same toast as an empty price.
				mSkillNewForm.setPrice(new BigDecimal(mEtPrice.getText().toString()
						.trim()));
			} catch (NumberFormatException e) {
				Toaster.showShort(mContext, R.string.error_price_required);
				return;
			}
		}
		// Only a String selection is copied; otherwise the form keeps whatever unit it already
		// held.
		if (mSpPriceUnit.getSelectedItem() != null
				&& mSpPriceUnit.getSelectedItem() instanceof String) {
			mSkillNewForm.setPriceUnit((String) mSpPriceUnit.getSelectedItem());
		}
		mSkillNewForm.setDescription(mEtSkillDescription.getText().toString()
				.trim());
		// Every skill created from this screen is sent with type 1.
		mSkillNewForm.setType(1);

		// getUriList returns only the picture paths, never the trailing add cell.
		List<File> files = SkillUtils.toFileList(mSkillPicAdapter.getUriList());

		// setVersion(1.0) makes Gson skip fields whose @Since version is above 1.0. Pretty
		// printing shapes both the log line and the uploaded string.
		Gson gson = new GsonBuilder().setVersion(1.0).setPrettyPrinting()
				.create();
		String skill = gson.toJson(mSkillNewForm);
		Log.i(TAG, skill);

		// While an upload runs, another tap still validates and refreshes the form but starts
		// nothing.
		if (mSkillNewTask == null) {
			mSkillNewTask = new SkillNewTask();
			mSkillNewTask.execute(files, skill);
		}
	}

	/**
	 * 获取技能类目异步任务
	 */
	private class SkillCategoryGetTask extends
			AsyncTask<Void, Void, JsonRet<SkillCategoryGetData>> {

		@Override
		protected JsonRet<SkillCategoryGetData> doInBackground(Void... params) {
			try {
				// On an exception, cancel(true) routes completion to onCancelled instead of
				// onPostExecute. The null return is then discarded.
				return JsonApi.skillCategoryGet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillCategoryGetData> result) {
			super.onPostExecute(result);
			mSkillCategoryGetTask = null;
			// A null result returns quietly, since any failure has already been reported.
			if (result == null)
				return;
			// Code 0 means success. A null or empty category list leaves the grid with nothing
			// added.
			if (result.getCode() == 0) {
				if (result.getData() != null
						&& result.getData().getCategoryList() != null
						&& !result.getData().getCategoryList().isEmpty()) {
					mSkillCategoryAdapter.addAll(result.getData()
							.getCategoryList());
				}
			} else {
				Toaster.showShort(mContext, result.getMsg());
				// Non-zero codes are shown and also handed to LoginChecker with the full result.
				LoginChecker.getInstance().checkLogin(mContext, result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillCategoryGetTask = null;
		}

	}

	/**
	 * 新增技能异步任务
	 */
	private class SkillNewTask extends
			AsyncTask<Object, Void, JsonRet<SkillNewData>> {

		@Override
		protected JsonRet<SkillNewData> doInBackground(Object... params) {
			try {
				// Parameter order matches execute(files, skill): the file list first, then the
				// JSON string.
				return JsonApi.skillNew(DXYKApplication.sToken,
						(List<File>) params[0], String.valueOf(params[1]));
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts, so the screen is covered for the whole upload.
			mProgressDialog = ProgressDialog.show(mContext, null, getString(R.string.uploading));
		}

		@Override
		protected void onPostExecute(JsonRet<SkillNewData> result) {
			super.onPostExecute(result);
			mSkillNewTask = null;
			// Dismissed before the code is checked, so it closes on both success and error
			// replies.
			mProgressDialog.dismiss();
			if (result == null)
				return;
			if (result.getCode() == 0) {
				Intent intent = new Intent(mContext,
						SkillNewCompleteActivity.class);
				// The returned data travels to SkillNewCompleteActivity under this extra key.
				intent.putExtra("com.daxia.app.extra.SKILL_NEW_DATA",
						result.getData());
				startActivity(intent);

				// RESULT_OK tells the caller that a skill was added before this screen closes.
				setResult(RESULT_OK);
				finish();
			} else {
				Toaster.showShort(mContext, result.getMsg());
				LoginChecker.getInstance().checkLogin(mContext, result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillNewTask = null;
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Reads and writes the host's fields through a cast of getActivity(), so it works only when
	 * hosted by SkillNewActivity.
	 */
	public static class CustomPriceUnitDialogFragment extends DialogFragment {
		public static CustomPriceUnitDialogFragment newInstance() {
			CustomPriceUnitDialogFragment dialog = new CustomPriceUnitDialogFragment();
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ClearableEditText etCustomPriceUnit = new ClearableEditText(
					getActivity());
			etCustomPriceUnit
					.setMinHeight(DensityUtils.dip2px(getActivity(), 44));
			etCustomPriceUnit.setHint(R.string.prompt_custom_price_unit);
			etCustomPriceUnit.setSingleLine(true);
			etCustomPriceUnit.setEllipsize(TextUtils.TruncateAt.END);
			etCustomPriceUnit.setSelectAllOnFocus(true);
			etCustomPriceUnit.setInputType(InputType.TYPE_CLASS_TEXT);
			// 最长8个字
			etCustomPriceUnit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			FrameLayout dialogView = new FrameLayout(getActivity());
			int padding = DensityUtils.dip2px(getActivity(), 16);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etCustomPriceUnit);
			return new AlertDialog.Builder(getActivity())
					.setView(dialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Hides the keyboard before the dialog closes.
									Utils.hideSoftInput(etCustomPriceUnit);

									String customPriceUnit = etCustomPriceUnit
											.getText().toString().trim();
									if (!TextUtils.isEmpty(customPriceUnit)) {
										// Inserting at count minus 1 keeps the custom entry last:
										// [day, hour, custom] becomes [day, hour, new, custom].
										// The new unit is then selected by value. Empty input
										// changes nothing.
										ArrayAdapter<String> priceUnitAdapter = ((SkillNewActivity) getActivity()).mPriceUnitAdapter;
										priceUnitAdapter.insert(customPriceUnit,
												priceUnitAdapter.getCount() - 1);
										Utils.setSpinnerItemSelectedByValue(
												((SkillNewActivity) getActivity()).mSpPriceUnit,
												customPriceUnit);
									}
								}
							}).create();
		}
	}

	public static class OtherCategoryDialogFragment extends DialogFragment {
		public static OtherCategoryDialogFragment newInstance() {
			OtherCategoryDialogFragment dialog = new OtherCategoryDialogFragment();
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ClearableEditText etOtherCategory = new ClearableEditText(
					getActivity());
			etOtherCategory.setMinHeight(DensityUtils.dip2px(getActivity(), 44));
			etOtherCategory.setHint(R.string.prompt_other_category);
			etOtherCategory.setSingleLine(true);
			etOtherCategory.setEllipsize(TextUtils.TruncateAt.END);
			etOtherCategory.setSelectAllOnFocus(true);
			etOtherCategory.setInputType(InputType.TYPE_CLASS_TEXT);
			FrameLayout dialogView = new FrameLayout(getActivity());
			int padding = DensityUtils.dip2px(getActivity(), 16);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etOtherCategory);
			return new AlertDialog.Builder(getActivity())
					.setView(dialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String otherCategory = etOtherCategory
											.getText().toString().trim();
									((SkillNewActivity) getActivity()).mSkillNewForm
											.setOtherCategory(otherCategory);
									if (TextUtils.isEmpty(otherCategory)) {
										Toaster.showShort(getActivity(),
												"请输入类目~！");
									}
								}
							}).create();
		}
	}
}
