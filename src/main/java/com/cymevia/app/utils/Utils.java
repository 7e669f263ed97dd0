package com.cymevia.app.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	private Utils() {
	}

	/**
	 * 以 UTF-8 读完并关闭输入流；流为 null 时返回 null
	 */
	public static String convertStreamToString(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 选中 toString() 等于 value 的项
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (String.valueOf(adapter.getItem(i)).equals(value)) {
				spinner.setSelection(i, true);
				return;
			}
		}
	}

	/**
	 * 勾选显示文字等于 value 的项（项视图不是 TextView 时比较 toString()）
	 */
	public static void setItemSelectedByValue(GridView gridView, String value) {
		ListAdapter adapter = gridView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, gridView);
			String text = view instanceof TextView ? ((TextView) view).getText().toString()
					: String.valueOf(adapter.getItem(i));
			if (text.equals(value)) {
				gridView.setItemChecked(i, true);
				return;
			}
		}
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
