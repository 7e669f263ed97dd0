package com.cymevia.app.utils;

import java.math.BigDecimal;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * null 返回 ""，BigDecimal 返回不带指数的文本，其余返回 toString()
	 */
	public static String nullToEmpty(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof BigDecimal) {
			return ((BigDecimal) obj).toPlainString();
		}
		return obj.toString();
	}

}
