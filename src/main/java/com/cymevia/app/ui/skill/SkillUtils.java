package com.cymevia.app.ui.skill;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片列表工具：以 "http" 开头的是服务器上已有的图片，其余是本地新选的图片路径
 */
public class SkillUtils {

	private SkillUtils() {
	}

	private static boolean isLocal(String path) {
		return path != null && !path.startsWith("http");
	}

	/**
	 * 本地图片路径转为文件列表（按原顺序）
	 */
	public static List<File> toFileList(List<String> paths) {
		List<File> files = new ArrayList<File>();
		if (paths != null) {
			for (String path : paths) {
				if (isLocal(path)) {
					files.add(new File(path));
				}
			}
		}
		return files;
	}

	/**
	 * 图片列表与原列表是否不同（内容或顺序）
	 */
	public static boolean isPicEdit(List<String> original, List<String> current) {
		if (original == null || original.isEmpty()) {
			return current != null && !current.isEmpty();
		}
		return !original.equals(current);
	}

	/**
	 * 本地新图片在列表中的位置
	 */
	public static List<Integer> getImageNewUploads(List<String> paths) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; paths != null && i < paths.size(); i++) {
			if (isLocal(paths.get(i))) {
				positions.add(i);
			}
		}
		return positions;
	}

	/**
	 * 服务器已有图片：位置 -> 地址
	 */
	public static Map<Integer, String> getAlreadySrcs(List<String> paths) {
		Map<Integer, String> srcs = new HashMap<Integer, String>();
		for (int i = 0; paths != null && i < paths.size(); i++) {
			String path = paths.get(i);
			if (path != null && path.startsWith("http")) {
				srcs.put(i, path);
			}
		}
		return srcs;
	}

}
