package com.evmelix.castkit.model;

/**
 * A slang entry (text and its one-letter type); as a check result, text is the checked text,
 * type the strongest type found and specialUser the writer when listed.
 */
public class SlangWord {
    private String text;
    private String type;
    /**
     * This class has a setter but no getter for it, and it is null until set.
     */
    private SpecialUser specialUser;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Left unset when the writer is not listed.
     */
    public void setSpecialUser(SpecialUser specialUser) {
        this.specialUser = specialUser;
    }
}
