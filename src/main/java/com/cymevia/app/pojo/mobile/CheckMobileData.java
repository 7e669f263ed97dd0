/*
 * Serializable holder for one boolean, isRegist, which stays false until setRegist stores a value.
 */
package com.cymevia.app.pojo.mobile;

import java.io.Serializable;

public class CheckMobileData implements Serializable {

	private static final long serialVersionUID = -4767726694838741846L;

	private boolean isRegist;

	public boolean isRegist() {
		return isRegist;
	}

	public void setRegist(boolean isRegist) {
		this.isRegist = isRegist;
	}

}
