package com.evmelix.castkit.utils;

import com.evmelix.castkit.model.PackInfo;

import java.util.Comparator;

/**
 * Sorts PackInfo by position; on equal positions an AD item comes first.
 */
public class SortByPosition implements Comparator{
    @Override
    public int compare(Object o, Object t1) {

        PackInfo info1 = (PackInfo) o;
        PackInfo info2 = (PackInfo) t1;

        if(info1.getPosition().intValue() == info2.getPosition().intValue()){

            // Equal positions: an AD item sorts before a non-AD item, and items of the same
            // type compare as equal.
            boolean secondIsAd = info2.getType().equals(PackInfo.PackInfoType.AD.getValue());
            if(info1.getType().equals(PackInfo.PackInfoType.AD.getValue())){
                return secondIsAd ? 0 : -1;
            }else{
                return secondIsAd ? 1 : 0;
            }

        }

        return info1.getPosition() <= info2.getPosition() ? -1 : 1;
    }
}
