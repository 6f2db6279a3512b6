/*
 * An immutable event carrying an int code, an optional text message and a typed payload. The
 * shorter constructors pass null for whatever they omit.
 */
package com.zennotec.android.commons.eventbus;

/** What SimpleBus posts: a code, an optional message and data. */
public class EventMessage<T> {
    private final int code;
    private final String message;
    private final T data;

    public EventMessage(int code) {
        this(code, null, null);
    }

    public EventMessage(int code, T data) {
        this(code, null, data);
    }

    public EventMessage(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
