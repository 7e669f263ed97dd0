/*
 * Serializable user profile made only of fields with matching getters and setters. It does no
 * validation or conversion, so every field is exactly what was set and may be null.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 用户信息类
 */
public class User implements Serializable {

	private static final long serialVersionUID = 7459671235719589202L;

	private Integer id;

	private String nickname;

	private String sex;

	/**
	 * Birth is kept as text rather than a Date, so its format is whatever was stored in it and
	 * nothing here parses it.
	 */
	private String birth;

	/**
	 * The three region codes are Integer wrappers, the same type as regionCode in Province, City
	 * and District; an unset code stays null instead of becoming 0.
	 */
	private Integer provinceCode;

	private Integer cityCode;

	private Integer districtCode;

	/**
	 * Also a wrapper, so an unset value is null, distinct from any number.
	 */
	private Integer visible;

	private String weixin;

	private String qq;

	private String introduce;

	/**
	 * The mobile number is stored as a string, so leading zeros and symbols are kept as given.
	 */
	private String mobile;

	private String avatar;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public Integer getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(Integer provinceCode) {
		this.provinceCode = provinceCode;
	}

	public Integer getCityCode() {
		return cityCode;
	}

	public void setCityCode(Integer cityCode) {
		this.cityCode = cityCode;
	}

	public Integer getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(Integer districtCode) {
		this.districtCode = districtCode;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
