/*
 * List request: table starts non-null, so default paging is always sent, and the primitive id is
 * written as 0 when unset.
 */
package com.gartenix.openapi.model;

/** 列表请求：table 为分页与条件，id 为上级编号 */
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
