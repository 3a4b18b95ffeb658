package com.gartenix.openapi.json.utils;

/** Orders a JSON object's keys when JSON.needSort is set: alphabetical unless overridden. */
public class DefaultFieldComparator {
    public int onFieldComparator(String leftName, String rightName) {
        return leftName.compareTo(rightName);
    }
}
