/*
 * A mutable holder for a web API reply, with a no-argument constructor and a setter for each
 * field. The two-argument constructor leaves data null.
 */
package com.zennotec.android.commons.http;

/** A web API's reply: code (1 is success), message and data. */
public class ApiResultBean<T> {
    private int code;
    private String message;
    private T data;

    public ApiResultBean() {
    }

    public ApiResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
