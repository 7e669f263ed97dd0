/*
 * Reply payload for publishing a skill, returning the created Skill.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 发布技能的返回数据类
 */
public class SkillNewData implements Serializable {

	private static final long serialVersionUID = 2189960672479651460L;

	private Skill skill;

	public Skill getSkill() {
		return skill;
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

}
