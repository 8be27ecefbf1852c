/*
 * Plain holder pairing type and label strings with two int values, logoL and logoS, which read 0
 * until set; toString prints all four in bracket form with no checks.
 */
package com.evmelix.castkit.model;

public class CustomerLogo {
	private String type;
	private String label;
	private int logoL;
	private int logoS;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getLogoL() {
		return logoL;
	}
	public void setLogoL(int logoL) {
		this.logoL = logoL;
	}
	public int getLogoS() {
		return logoS;
	}
	public void setLogoS(int logoS) {
		this.logoS = logoS;
	}

	@Override
	public String toString() {
		return "CustomerLogo [type=" + type + ", label=" + label + ", logoL=" + logoL + ", logoS=" + logoS + "]";
	}
}
