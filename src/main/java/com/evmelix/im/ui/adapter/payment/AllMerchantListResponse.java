/*
 * Plain holder for a merchant-list reply: a numeric status, a readable message and three separate
 * merchant lists. The no-argument constructor and setters let it be filled one field at a time.
 * Until a setter runs, status is 0 and the other fields are null.
 */
package com.evmelix.im.ui.adapter.payment;

import com.evmelix.im.model.pay.Merchant;

import java.util.List;

public class AllMerchantListResponse {
	private int status;
	private String readable_response;
	/**
	 * The three lists are kept apart. Nothing here merges them, checks for overlap or turns null
	 * into an empty list, so callers must handle an unset list as null.
	 */
	private List<Merchant> featured_merchants;
	private List<Merchant> last_merchants;
	private List<Merchant> other_merchants;
	
	public AllMerchantListResponse() {
		
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getReadable_response() {
		return readable_response;
	}

	public void setReadable_response(String readable_response) {
		this.readable_response = readable_response;
	}
	
	public List<Merchant> getFeatured_merchants() {
		return featured_merchants;
	}
	
	public void setFeatured_merchants(List<Merchant> featured_merchants) {
		this.featured_merchants = featured_merchants;
	}
	
	public List<Merchant> getLast_merchants() {
		return last_merchants;
	}
	
	public void setLast_merchants(List<Merchant> last_merchants) {
		this.last_merchants = last_merchants;
	}
	
	public List<Merchant> getOther_merchants() {
		return other_merchants;
	}
	
	public void setOther_merchants(List<Merchant> other_merchants) {
		this.other_merchants = other_merchants;
	}
}
