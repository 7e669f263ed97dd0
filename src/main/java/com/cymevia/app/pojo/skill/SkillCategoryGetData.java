/*
 * Reply payload for skill categories. show is a primitive boolean and reads false when unset;
 * categoryList stays null when never set.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.util.List;

/**
 * 查询技能分类的返回数据类
 */
public class SkillCategoryGetData implements Serializable {

	private static final long serialVersionUID = 9181404862076339930L;

	private boolean show;

	private List<SkillCategory> categoryList;

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public List<SkillCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<SkillCategory> categoryList) {
		this.categoryList = categoryList;
	}

}
