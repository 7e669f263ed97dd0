/*
 * Reply payload for putting a skill on or off sale; success is a primitive boolean and reads false
 * when unset.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 技能上下架的返回数据类
 */
public class SkillUpData implements Serializable {

	private static final long serialVersionUID = -3314765778792488965L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
