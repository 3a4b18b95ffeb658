/*
 * Base of every request body, written by JSON as the packet's "q"; action goes out as its number,
 * and only non-transient fields appear there.
 */
package com.gartenix.openapi.model;

import com.gartenix.openapi.json.enums.AIIAction;

/**
 * 请求：namespace、baseName 放在报文中（"n"、"m"），不在查询内，故为 transient
 */
public class RequestQuery extends Entity {
    private transient String namespace;
    private transient String baseName;
    private AIIAction action;

    /** 未设置时为类名去掉 "RequestQuery" */
    public String getNamespace() {
        if (namespace != null) {
            return namespace;
        }
        // Example: ListRequestQuery gives "List". A plain RequestQuery gives an empty string, and
        // so does an anonymous subclass, whose simple name is empty.
        String name = getClass().getSimpleName();
        return name.endsWith("RequestQuery") ? name.substring(0, name.length() - "RequestQuery".length()) : name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public AIIAction getAction() {
        return action;
    }

    public void setAction(AIIAction action) {
        this.action = action;
    }
}
