/*
 * Skill listing with its owner, price and unit, description, images, category and status.
 * getFormattedCategoryName derives the bracketed category label that is shown for it. Every field
 * is a nullable object type, and the class performs no checks on any of them.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 技能类
 */
public class Skill implements Serializable {

	private static final long serialVersionUID = 7281574073434817715L;

	private Integer id;

	private Integer userId;

	private String name;

	/**
	 * BigDecimal keeps the price as an exact decimal; priceUnit holds the unit as separate text.
	 */
	private BigDecimal price;

	private String priceUnit;

	private String description;

	/**
	 * The skill has both a list of image addresses and a single image field, and the two are set
	 * independently.
	 */
	private List<String> images;

	private String image;

	private Integer category;

	private String categoryName;

	private String otherCategoryName;

	private Integer status;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getOtherCategoryName() {
		return otherCategoryName;
	}

	public void setOtherCategoryName(String otherCategoryName) {
		this.otherCategoryName = otherCategoryName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * 分类的显示文字："[" + 其他分类名（不为空时）或分类名 + "]"，两者都为空时为空串
	 */
	public String getFormattedCategoryName() {
		// A non-empty otherCategoryName is used first. An empty string counts as absent, so
		// otherCategoryName "" with categoryName "A" falls back to "A".
		String name = otherCategoryName != null && otherCategoryName.length() > 0 ? otherCategoryName
				: categoryName;
		// Continuing that example, the method returns "[A]". If both names are null or empty, it
		// returns an empty string with no brackets.
		return name != null && name.length() > 0 ? "[" + name + "]" : "";
	}

}
