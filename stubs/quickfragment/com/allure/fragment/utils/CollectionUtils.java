/*
 * Stand-in for QuickFragment's CollectionUtils (Allure0/QuickFragment), which no registry here
 * serves. The one member the project calls.
 */
package com.allure.fragment.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
