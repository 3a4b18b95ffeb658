package com.gartenix.openapi.model;

/** 列表查询条件基类 */
public class BaseWhere extends Entity {
}
