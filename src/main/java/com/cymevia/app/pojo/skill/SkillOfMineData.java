/*
 * Reply payload listing the current user's own skills; the list is null when never set.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.util.List;

/**
 * 我的技能列表的返回数据类
 */
public class SkillOfMineData implements Serializable {

	private static final long serialVersionUID = 1922585342192892046L;

	private List<Skill> skillList;

	public List<Skill> getSkillList() {
		return skillList;
	}

	public void setSkillList(List<Skill> skillList) {
		this.skillList = skillList;
	}

}
