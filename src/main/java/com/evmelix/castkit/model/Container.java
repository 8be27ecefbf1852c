/*
 * Serializable layout model holding a list of packs and three integer spacing values, with
 * accessors that store and return them unchanged. Only the packs field carries an explicit Gson
 * key; the spacing fields have no annotation and are matched by their field names.
 */
package com.evmelix.castkit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class Container implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 651437233784076127L;
    
    @SerializedName("packs")
    private List<Pack> packs;

    private Integer b1PackSpacing;

    private Integer b2PackSpacing;

    private Integer tPackSpacing;

    
    /**
     * Named after the list rather than the field; returns the stored list itself, possibly null.
     */
    public List<Pack> getPackList() {
        return packs;
    }

    
    public void setPackList(List<Pack> packs) {
        this.packs = packs;
    }

    
    public Integer getB1PackSpacing() {
        return b1PackSpacing;
    }

    
    public void setB1PackSpacing(Integer b1PackSpacing) {
        this.b1PackSpacing = b1PackSpacing;
    }

    
    public Integer getB2PackSpacing() {
        return b2PackSpacing;
    }

    
    public void setB2PackSpacing(Integer b2PackSpacing) {
        this.b2PackSpacing = b2PackSpacing;
    }

    
    public Integer gettPackSpacing() {
        return tPackSpacing;
    }

    
    public void settPackSpacing(Integer tPackSpacing) {
        this.tPackSpacing = tPackSpacing;
    }

    @Override
    public String toString() {
        return "Container [packs=" + packs + ", b1PackSpacing="
                + b1PackSpacing + ", b2PackSpacing=" + b2PackSpacing
                + ", tPackSpacing=" + tPackSpacing + "]";
    }

}
