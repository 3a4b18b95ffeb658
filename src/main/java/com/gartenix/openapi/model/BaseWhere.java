package com.gartenix.openapi.model;

/** Base of a list query's filter (the app's Where adds its fields). */
public class BaseWhere extends Entity {
}
