package com.gartenix.openapi.model;

import java.io.Serializable;

/** Base of every model the library sends or receives. */
public class Entity implements Serializable {
}
