/*
 * Holds the one static comparator JSON.writeObject sorts keys with when needSort is set; a
 * replacement applies to all later serialization.
 */
package com.gartenix.openapi.json;

import com.gartenix.openapi.json.utils.DefaultFieldComparator;

/** 字段排序的比较器 */
public class CombinationUtil {
    static DefaultFieldComparator comparator = new DefaultFieldComparator();

    public static void setOnFieldComparatorListener(DefaultFieldComparator listener) {
        comparator = listener;
    }
}
