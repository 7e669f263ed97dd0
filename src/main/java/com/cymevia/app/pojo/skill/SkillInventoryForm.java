/*
 * Serializable form that groups three change sets for SkillInventory items: a list to create, a
 * list to update and a set of integer keys to delete. The accessors store and return the caller's
 * collections by reference, and toString prints all three.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class SkillInventoryForm implements Serializable {

	private static final long serialVersionUID = 4368551312891420380L;

	private List<SkillInventory> creates;

	private List<SkillInventory> updates;

	/**
	 * Because this is a Set, each delete key appears at most once, unlike the two lists, which can
	 * repeat entries.
	 */
	private Set<Integer> deletes;

	public List<SkillInventory> getCreates() {
		return creates;
	}

	public void setCreates(List<SkillInventory> creates) {
		this.creates = creates;
	}

	public List<SkillInventory> getUpdates() {
		return updates;
	}

	public void setUpdates(List<SkillInventory> updates) {
		this.updates = updates;
	}

	public Set<Integer> getDeletes() {
		return deletes;
	}

	public void setDeletes(Set<Integer> deletes) {
		this.deletes = deletes;
	}

	@Override
	public String toString() {
		return "SkillInventoryForm [creates=" + creates + ", updates="
				+ updates + ", deletes=" + deletes + "]";
	}

}
