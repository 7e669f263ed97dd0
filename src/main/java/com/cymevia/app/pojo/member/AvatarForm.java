/*
 * Serializable holder pairing a list of integer keys, newUploads, with an integer-to-string map,
 * alreadySrcs. Both setters store the caller's collection by reference, the getters return it
 * unchanged, and both fields are null until set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AvatarForm implements Serializable {

	private static final long serialVersionUID = 5970199334107523738L;

	private List<Integer> newUploads;

	private Map<Integer, String> alreadySrcs;

	public List<Integer> getNewUploads() {
		return newUploads;
	}

	public void setNewUploads(List<Integer> newUploads) {
		this.newUploads = newUploads;
	}

	public Map<Integer, String> getAlreadySrcs() {
		return alreadySrcs;
	}

	public void setAlreadySrcs(Map<Integer, String> alreadySrcs) {
		this.alreadySrcs = alreadySrcs;
	}

	@Override
	public String toString() {
		// Prints both collections through their own toString, so a null field shows as "null".
		return "AvatarForm [newUploads=" + newUploads + ", alreadySrcs="
				+ alreadySrcs + "]";
	}

}
