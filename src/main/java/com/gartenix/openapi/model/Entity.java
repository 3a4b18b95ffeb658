package com.gartenix.openapi.model;

import java.io.Serializable;

/** 模型基类 */
public class Entity implements Serializable {
}
