/*
 * Skill category with an id and a display name.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 技能分类类
 */
public class SkillCategory implements Serializable {

	private static final long serialVersionUID = 5207602715383977941L;

	private Integer id;

	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
