/*
 * Wraps every service result in one shape. The static factories set flag and message on top of
 * private constructors. Those constructors fill either a single result with total fixed at 1, or a
 * list with a caller-given total, and can echo back the query.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * T:单个结果类型
 */
@Data
public class Response<T> implements Serializable {

    /**
     * Set to true by the success factories and false by the failure factories.
     */
    private boolean flag;

    private String message;

    /**
     * For lists this is supplied by the caller, not derived from the list size, so a page of 10
     * items can carry a total of 235.
     */
    private int total;

    private T result;

    private List<T> lists;

    /**
     * The request criteria echoed back to the caller; left null by the overloads without a query.
     */
    private Object query;

    public static <T> Response<T> success(int total, List<T> lists, Object query) {
        Response<T> response = new Response<>(total, lists, query);
        response.setFlag(true);
        response.setMessage("请求成功");
        return response;
    }

    public static <T> Response<T> success(int total, List<T> lists) {
        Response<T> response = new Response<>(total, lists);
        response.setFlag(true);
        response.setMessage("请求成功");
        return response;
    }

    public static <T> Response<T> success(T t, Object query) {
        Response<T> response = new Response<>(t, query);
        response.setFlag(true);
        response.setMessage("请求成功");
        return response;
    }

    public static <T> Response<T> success(T t) {
        Response<T> response = new Response<>(t);
        response.setFlag(true);
        response.setMessage("请求成功");
        return response;
    }

    public static <T> Response<T> success() {
        return new Response<>(true, "请求成功");
    }

    public static Response failure() {
        return new Response(false, "请求失败");
    }

    /**
     * The message is the exception's own message, which may be null.
     */
    public static Response failure(Exception e) {
        return new Response(false, e.getMessage());
    }

    /**
     * Used by the flag-only factories, so total stays 0 and result and lists stay null.
     */
    private Response(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    private Response(T t, Object query) {
        this.total = 1;
        this.result = t;
        this.query = query;
    }

    private Response(int total, List<T> lists, Object query) {
        this.total = total;
        this.lists = lists;
        this.query = query;
    }

    private Response(int total, List<T> lists) {
        this.total = total;
        this.lists = lists;
    }

    private Response(T t) {
        this.total = 1;
        this.result = t;
    }

}
