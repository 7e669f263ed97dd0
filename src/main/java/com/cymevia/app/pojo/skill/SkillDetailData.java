/*
 * Reply payload for a skill detail query, wrapping a single Skill.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 技能详情的返回数据类
 */
public class SkillDetailData implements Serializable {

	private static final long serialVersionUID = 7719751610558938745L;

	private Skill skill;

	public Skill getSkill() {
		return skill;
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

}
