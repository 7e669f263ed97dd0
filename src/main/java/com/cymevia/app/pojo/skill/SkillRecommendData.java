/*
 * Reply payload listing recommended skills; the list is null when never set.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐技能列表的返回数据类
 */
public class SkillRecommendData implements Serializable {

	private static final long serialVersionUID = -6092709827777255353L;

	private List<Skill> skillList;

	public List<Skill> getSkillList() {
		return skillList;
	}

	public void setSkillList(List<Skill> skillList) {
		this.skillList = skillList;
	}

}
