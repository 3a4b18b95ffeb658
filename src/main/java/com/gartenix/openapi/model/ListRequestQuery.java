package com.gartenix.openapi.model;

/** A request for a list: paging and filter in table, or one parent's id. */
public class ListRequestQuery extends RequestQuery {
    private Table table = new Table();
    private long id;

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
