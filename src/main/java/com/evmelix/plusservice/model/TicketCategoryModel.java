/*
 * Ticket category record with a primitive long id and two suffixed name and description variants.
 * They are exposed both as public fields and through plain getters and setters.
 */
package com.evmelix.plusservice.model;

public class TicketCategoryModel {

	/**
	 * Primitive long, so an absent id reads as 0, unlike CouponCategoryModel's nullable Long id.
	 */
	public long id;
	public String name_mn;
	public String name_en;
	public String description_mn;
	public String description_en;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
