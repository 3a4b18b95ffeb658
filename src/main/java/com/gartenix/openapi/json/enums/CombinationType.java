package com.gartenix.openapi.json.enums;

/** How the serializer combines nested objects: NORMAL writes them as nested JSON objects. */
public enum CombinationType {
    NORMAL
}
