/*
 * Lets the user pick a province, city and district from three cascading spinners and hands the
 * picks back to the screen that started it. Province and city selections both arrive at
 * onItemSelected, which rebuilds the lists below them from AddressBizImpl queries. A province
 * selection reloads cities and then districts; a city selection reloads districts only. Each level
 * keeps one adapter field, replaced whole on every reload. The complete menu action copies each
 * level that holds a model object onto the launching intent and finishes with RESULT_OK.
 */
package com.cymevia.app.ui.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.biz.impl.AddressBizImpl;
import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;
import com.cymevia.app.ui.base.BaseActionBarActivity;

import java.sql.SQLException;

/**
 * 个人中心-用户地址设置界面
 *
 */
public class PersonalInfoAddressSetActivity extends BaseActionBarActivity implements AdapterView.OnItemSelectedListener{

	/**
	 * Only the province and city spinners get this activity as their selection listener; the
	 * district spinner is read only when the result is built in complete.
	 */
	private Spinner mSpProvince, mSpCity, mSpDistrict;

	private ArrayAdapter<Province> mProvinceAdapter;
	private ArrayAdapter<City> mCityAdapter;
	private ArrayAdapter<District> mDistrictAdapter;
	
	/**
	 * Created in onCreate and used for every province, city and district query.
	 */
	private AddressBizImpl mAddressBiz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_address_set);
		
		// 定制ActionBar.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
		ab.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_personal_info_address_set_activity);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ab.setCustomView(tvTitle, lp);
		
		mSpProvince = (Spinner) findViewById(R.id.sp_province);
		mSpProvince.setOnItemSelectedListener(this);
		
		mSpCity = (Spinner) findViewById(R.id.sp_city);
		mSpCity.setOnItemSelectedListener(this);
		
		mSpDistrict = (Spinner) findViewById(R.id.sp_district);
		
		mAddressBiz = new AddressBizImpl(mContext);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.sp_province:
				selectProvinceAndCity();
				selectDistrict();
				break;
			case R.id.sp_city:
				selectDistrict();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	/**
	 * 选择省
	 */
	private void selectProvinceAndCity() {
		if (mSpProvince.getSelectedItem() != null) {
			// While the spinner still holds plain text items instead of Province objects, the full
			// province list is queried and installed as its adapter. A Province selected after
			// that takes the branch below.
			if (mSpProvince.getSelectedItem() instanceof CharSequence) {
				try {
					mProvinceAdapter = new ArrayAdapter<Province>(mContext, android.R.layout.simple_spinner_item, mAddressBiz.queryAllProvinces());
					mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mSpProvince.setAdapter(mProvinceAdapter);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} else if (mSpProvince.getSelectedItem() instanceof Province) {
				Province province = (Province) mSpProvince.getSelectedItem();
				if (province != null) {
					try {
						// Cities are queried by the selected province's region code and replace
						// the city spinner's adapter. A SQLException leaves the previous adapter
						// in place and only prints the stack trace.
						mCityAdapter = new ArrayAdapter<City>(mContext, android.R.layout.simple_spinner_item, mAddressBiz.queryCitiesByParentKey(province.getRegionCode()));
						mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpCity.setAdapter(mCityAdapter);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					if (mCityAdapter != null) {
						mCityAdapter.clear();
					}
				}
			}
		}
	}

	private void selectDistrict() {
		// Does nothing while the city spinner holds plain text, so districts load only after real
		// City objects are present.
		if ((mSpCity.getSelectedItem() != null) && (mSpCity.getSelectedItem() instanceof City)) {

			City city = (City) mSpCity.getSelectedItem();
			if (city != null) {
				try {
					// Districts are queried by the city's region code, the same parent-key lookup
					// used for cities.
					mDistrictAdapter = new ArrayAdapter<District>(mContext, android.R.layout.simple_spinner_item, mAddressBiz.queryDistrictsByParentKey(city.getRegionCode()));
					mDistrictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mSpDistrict.setAdapter(mDistrictAdapter);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				if (mDistrictAdapter != null) {
					mDistrictAdapter.clear();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.personal_info_address_set, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation finishes without setResult, so the caller gets the default cancelled
		// result and no address extras.
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_complete:
			complete();
			break;
		default: break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 完成设置
	 */
	private void complete() {
		// Extras are added to the intent that launched this screen and returned with it. A level
		// still showing plain text adds no extra, so the caller may receive only some of the three
		// keys.
		Intent intent = getIntent();
		
		if ((mSpProvince.getSelectedItem() != null) && (mSpProvince.getSelectedItem() instanceof Province)) {
			Province province = (Province) mSpProvince.getSelectedItem();
			intent.putExtra("com.daxia.app.extra.PROVINCE", province);
		}
		
		if ((mSpCity.getSelectedItem() != null) && (mSpCity.getSelectedItem() instanceof City)) {
			City city = (City) mSpCity.getSelectedItem();
			intent.putExtra("com.daxia.app.extra.CITY", city);
		}
		
		if ((mSpDistrict.getSelectedItem() != null) && (mSpDistrict.getSelectedItem() instanceof District)) {
			District district = (District) mSpDistrict.getSelectedItem();
			intent.putExtra("com.daxia.app.extra.DISTRICT", district);
		}
		
		setResult(RESULT_OK, intent);
		finish();
	}
}
