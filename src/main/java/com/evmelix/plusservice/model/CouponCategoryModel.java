/*
 * Coupon category record with a nullable Long id, two suffixed name variants and three description
 * strings. Each field sits behind a getter and setter that pass the value through unchanged.
 */
package com.evmelix.plusservice.model;

public class CouponCategoryModel {
	/**
	 * Long rather than long, so an id that was never set reads back as null, not 0.
	 */
	private Long id;
    private String name_mn;
    private String name_en;
    private String description;
    private String description_mn;
    private String description_en;

    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName_mn() {
		return name_mn;
	}
	public void setName_mn(String name_mn) {
		this.name_mn = name_mn;
	}
	public String getName_en() {
		return name_en;
	}
	public void setName_en(String name_en) {
		this.name_en = name_en;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription_mn() {
		return description_mn;
	}
	public void setDescription_mn(String description_mn) {
		this.description_mn = description_mn;
	}
	public String getDescription_en() {
		return description_en;
	}
	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}
}
