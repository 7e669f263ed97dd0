/*
 * Orders SkillInventory items by ascending money, treating a null item or null money as zero.
 * Values are compared as doubles and give -1, 0 or 1; for example, 5.00 sorts before 7.50.
 */
package com.cymevia.app.ui.skill;

import com.cymevia.app.pojo.skill.SkillInventory;

import java.math.BigDecimal;
import java.util.Comparator;

public class SkillInventoryMoneyComparable implements Comparator<SkillInventory>{

	@Override
    public int compare(SkillInventory s1, SkillInventory s2) {
		int result = 0;
		BigDecimal bd1 = new BigDecimal(0);
		if(s1!=null&&s1.getMoney()!=null){
			bd1 = s1.getMoney();
		}
		BigDecimal bd2 = new BigDecimal(0);
		if(s2!=null&&s2.getMoney()!=null){
			bd2 = s2.getMoney();
		}
		if(bd1.doubleValue()-bd2.doubleValue()<0){
			result = -1;
	   	} else if(bd1.doubleValue()-bd2.doubleValue()>0){
	   		result = 1;
	   	}
        return result;
    }

}
