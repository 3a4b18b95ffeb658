package com.gartenix.openapi.json.enums;

/** 嵌套对象的组合方式：NORMAL 为嵌套 JSON 对象 */
public enum CombinationType {
    NORMAL
}
