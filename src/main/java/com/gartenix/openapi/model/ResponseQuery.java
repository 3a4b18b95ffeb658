/*
 * Reply body Gson fills from "q"; AIIResponse.deliver routes on status, sending 1001 to onLoginOut
 * and other nonzero values, with description, to onServiceError.
 */
package com.gartenix.openapi.model;

/** 响应：status 为 0 表示成功，否则 description 为原因 */
public class ResponseQuery extends Entity {
    private int status;
    private String description;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
