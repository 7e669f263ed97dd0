/*
 * Payload type for the reply to a skill change that includes images; it has no fields.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;

/**
 * 修改技能（含图片）的返回数据类
 */
public class SkillModData implements Serializable {

	private static final long serialVersionUID = 8543458016088874797L;

}
