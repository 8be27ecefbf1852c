package com.evmelix.castkit.model;

import java.util.List;

/**
 * The slang campaign file: its version and the lists that replace the stored ones.
 */
public class SlangCampaign {
    /**
     * Boxed, so a file without a version gives null; unboxing that throws, so check first.
     */
    private Integer version;
    private List<SlangWord> slangWords;
    private List<SpecialUser> specialUsers;

    public Integer getVersion() {
        return version;
    }

    public List<SlangWord> getSlangWords() {
        return slangWords;
    }

    public List<SpecialUser> getSpecialUsers() {
        return specialUsers;
    }
}
