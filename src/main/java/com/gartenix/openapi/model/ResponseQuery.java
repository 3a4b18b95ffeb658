package com.gartenix.openapi.model;

/** A reply: status 0 is success; description says what went wrong otherwise. */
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
