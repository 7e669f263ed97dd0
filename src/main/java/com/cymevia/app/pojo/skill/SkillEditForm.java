/*
 * Form for editing a skill: it inherits every SkillNewForm field and adds the skill's id and its
 * owner's userId, with its own serialVersionUID.
 */
package com.cymevia.app.pojo.skill;

/**
 * 编辑技能的表单类：发布技能的表单加上技能及其主人的 id
 */
public class SkillEditForm extends SkillNewForm {

	private static final long serialVersionUID = 5736361530017530676L;

	private Integer id;

	private Integer userId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
