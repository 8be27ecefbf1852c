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

            // Equal positions never return 0, and two AD items sort by argument order, so the
            // order is not consistent.
            if(info1.getType().equals(PackInfo.PackInfoType.AD.getValue())){
                return -1;
            }else{
                return 1;
            }

        }

        return info1.getPosition() <= info2.getPosition() ? -1 : 1;
    }
}
