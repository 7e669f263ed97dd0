/*
 * Payload type for the skill edit reply; it has no fields.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 编辑技能的返回数据类
 */
public class SkillEditData implements Serializable {

	private static final long serialVersionUID = 420394537255796320L;

}
