/*
 * Serializable holder for two lists of base URL strings and an Integer TTL. The fixed
 * serialVersionUID keeps serialized instances compatible while the field set stays unchanged.
 * baseTTL is a boxed Integer, so it is null when unset, and toString prints all three fields.
 */
package com.evmelix.castkit.model;

import java.io.Serializable;
import java.util.List;

public class ImageBase implements Serializable {
	private static final long serialVersionUID = -8633074710207846690L;
	private List<String> baseContentsURLs;
	private List<String> baseProfileURLs;
	private Integer baseTTL;

	public List<String> getBaseContentsURLs() {
		return baseContentsURLs;
	}

	public void setBaseContentsURLs(List<String> baseContentsURLs) {
		this.baseContentsURLs = baseContentsURLs;
	}

	public List<String> getBaseProfileURLs() {
		return baseProfileURLs;
	}

	public void setBaseProfileURLs(List<String> baseProfileURLs) {
		this.baseProfileURLs = baseProfileURLs;
	}

	public Integer getBaseTTL() {
		return baseTTL;
	}

	public void setBaseTTL(Integer baseTTL) {
		this.baseTTL = baseTTL;
	}

	@Override
	public String toString() {
		return "ImageBase [baseContentsURLs=" + baseContentsURLs + ", baseProfileURLs=" + baseProfileURLs + ", baseTTL=" + baseTTL + "]";
	}
}
