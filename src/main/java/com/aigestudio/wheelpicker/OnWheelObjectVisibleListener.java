package com.aigestudio.wheelpicker;

/**
 * 设置 WheelPicker 显示格式回调
 */
public interface OnWheelObjectVisibleListener {
    String visible(Object data);
}
