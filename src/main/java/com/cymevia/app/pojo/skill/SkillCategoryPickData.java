/*
 * Payload type for the category pick reply; it has no fields.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 选择技能分类的返回数据类
 */
public class SkillCategoryPickData implements Serializable {

	private static final long serialVersionUID = -2332081225314401467L;

}
