package com.gartenix.openapi.json;

import com.gartenix.openapi.json.utils.DefaultFieldComparator;

/** Holds the comparator that orders keys. */
public class CombinationUtil {
    static DefaultFieldComparator comparator = new DefaultFieldComparator();

    public static void setOnFieldComparatorListener(DefaultFieldComparator listener) {
        comparator = listener;
    }
}
