/*
 * Serializable holder pairing a string mobileCode with a sendSuccess flag. A new instance has a
 * null code and a false flag until the setters run.
 */
package com.cymevia.app.pojo.mobile;

import java.io.Serializable;

public class MobileCodeData implements Serializable {

	private static final long serialVersionUID = 853613131784118594L;

	private String mobileCode;

	private boolean sendSuccess;

	public String getMobileCode() {
		return mobileCode;
	}

	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

}
