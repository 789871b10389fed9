/*
 * Generic list envelope holding three lists of T (data, list and columns), a total count, and
 * paging numbers in PageBean.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

public class ResponseListBean<T> {

    public int code;
    public List<T> data;

    //{"total":2,"list":[],"page":{"pages":2,"pageNo":1,"pageSize":1,"total":2}}
    public int total;
    public List<T> list;
    public List<T> columns;
    public PageBean page;
    public String msg;

    /**
     * Paging block; all four counts read 0 when unset.
     */
    public static class PageBean {
        public int pages;
        public int pageNo;
        public int pageSize;
        public int total;
    }

    // {"result":true,"msg":"ok!","code":200,"data":null}
    public String result;


}
