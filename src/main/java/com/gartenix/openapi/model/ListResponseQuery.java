package com.gartenix.openapi.model;

/** A reply holding one page of a list; total is the size of the whole list. */
public class ListResponseQuery extends ResponseQuery {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
