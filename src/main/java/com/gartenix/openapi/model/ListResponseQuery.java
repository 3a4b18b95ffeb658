/*
 * List reply filled by Gson; total stays 0 if the reply omits it.
 */
package com.gartenix.openapi.model;

/** 列表响应：total 为总条数 */
public class ListResponseQuery extends ResponseQuery {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
