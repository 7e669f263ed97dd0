/*
 * Walks external storage for folders holding JPG, JPEG or PNG files and lists each folder name
 * with its image count. Tapping a row opens ImageActivity for that folder and finishes the host
 * activity. The whole scan runs synchronously inside onCreateView before the list is shown.
 */
package com.cymevia.app.ui.mediachooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 相册列表：外部存储中含有图片的文件夹（相册）及其图片数，点击打开该相册的图片选择并关闭相册列表
 */
public class BucketImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 相册名 -> 图片数
		Map<String, Integer> bucketMap = new TreeMap<String, Integer>();
		// The TreeMap keeps names sorted. bucketList is taken from its key set, so row position N
		// maps to the same name shown in row N.
		findBuckets(Environment.getExternalStorageDirectory(), bucketMap);

		final List<String> bucketList = new ArrayList<String>(bucketMap.keySet());
		List<String> itemList = new ArrayList<String>();
		for (String bucket : bucketList) {
			itemList.add(bucket + " (" + bucketMap.get(bucket) + ")");
		}

		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, itemList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ImageActivity.class);
				intent.putExtra("isFromBucket", true);
				intent.putExtra("image", true);
				// Passes the bare folder name, the same key used for counting.
				intent.putExtra("name", bucketList.get(position));
				startActivity(intent);
				getActivity().finish();
			}
		});
		return listView;
	}

	/**
	 * 遍历文件夹，按文件夹名统计jpg/jpeg/png图片数（跳过隐藏文件夹）
	 */
	private void findBuckets(File dir, Map<String, Integer> bucketMap) {
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable path or a non-directory, and such entries are
		// skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findBuckets(file, bucketMap);
			} else if (file.getName().matches("(?i).+\\.(jpe?g|png)")) {
				// Counts are keyed by folder name, not full path. Two folders both named "Camera"
				// in different places therefore merge into one row with the summed count.
				Integer count = bucketMap.get(dir.getName());
				bucketMap.put(dir.getName(), count == null ? 1 : count + 1);
			}
		}
	}
}
