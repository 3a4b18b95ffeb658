/*
 * Paging sent inside list requests: limit 10 and page 1 unless changed; a null where is left out
 * of the JSON by JSON.fields.
 */
package com.gartenix.openapi.model;

/** 列表查询的分页与条件 */
public class Table extends Entity {
    private int limit = 10;
    private int page = 1;
    private BaseWhere where;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public BaseWhere getWhere() {
        return where;
    }

    public void setWhere(BaseWhere where) {
        this.where = where;
    }
}
