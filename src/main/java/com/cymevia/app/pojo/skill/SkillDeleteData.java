/*
 * Reply payload for deleting a skill; success is a primitive boolean and reads false when unset.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 删除技能的返回数据类
 */
public class SkillDeleteData implements Serializable {

	private static final long serialVersionUID = -4862331405374978759L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
