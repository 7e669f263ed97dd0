/*
 * Reply payload for the home page skill list; the list is null when never set.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.util.List;

/**
 * 首页技能列表的返回数据类
 */
public class SkillIndexData implements Serializable {

	private static final long serialVersionUID = -7153092950211698374L;

	private List<Skill> skillList;

	public List<Skill> getSkillList() {
		return skillList;
	}

	public void setSkillList(List<Skill> skillList) {
		this.skillList = skillList;
	}

}
