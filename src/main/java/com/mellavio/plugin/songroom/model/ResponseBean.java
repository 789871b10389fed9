/*
 * Generic envelope whose msg, code and result fields sit beside a payload of type T.
 */
package com.mellavio.plugin.songroom.model;

public class ResponseBean<T> {

    public String msg;
    public int code;
    public T data;


    //  {"result":true,"msg":"ok!","code":200,"data":null}
    public String result;


}
