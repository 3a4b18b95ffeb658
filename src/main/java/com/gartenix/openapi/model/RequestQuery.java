package com.gartenix.openapi.model;

import com.gartenix.openapi.json.enums.AIIAction;

/**
 * A request. namespace and baseName travel in the packet ("n", "m"), not in the query,
 * so they are transient; the other fields (action and those of subclasses) form the query ("q").
 */
public class RequestQuery extends Entity {
    private transient String namespace;
    private transient String baseName;
    private AIIAction action;

    /** The namespace set, else the class's simple name less "RequestQuery". */
    public String getNamespace() {
        if (namespace != null) {
            return namespace;
        }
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
