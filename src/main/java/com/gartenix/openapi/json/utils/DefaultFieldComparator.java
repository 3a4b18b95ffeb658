/*
 * Compares UTF-16 code units, so "Z" sorts before "a".
 */
package com.gartenix.openapi.json.utils;

/** needSort 时的字段排序，默认按字母序 */
public class DefaultFieldComparator {
    public int onFieldComparator(String leftName, String rightName) {
        return leftName.compareTo(rightName);
    }
}
