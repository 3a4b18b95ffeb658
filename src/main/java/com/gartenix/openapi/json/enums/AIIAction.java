/*
 * Each constant carries a fixed number that JSON writes in place of the name, e.g. THREE as 3.
 */
package com.gartenix.openapi.json.enums;

/** 请求动作，以数值写入报文 */
public enum AIIAction {
    ONE(1), TWO(2), THREE(3);

    private final int value;

    AIIAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search for the constant with that number; an unknown number, e.g. 4, throws
     * IllegalArgumentException.
     */
    public static AIIAction valueOf(int value) {
        for (AIIAction action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        throw new IllegalArgumentException("No AIIAction " + value);
    }
}
