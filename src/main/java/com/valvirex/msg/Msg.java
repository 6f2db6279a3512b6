package com.valvirex.msg;

/**
 * A message on the Rxbus: what() is the key interests are matched against, obj() its payload.
 */
public class Msg {

    private final int what;
    private final Object obj;

    public Msg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int what() {
        return what;
    }

    public Object obj() {
        return obj;
    }

    @Override
    public String toString() {
        return "Msg{what=" + what + ", obj=" + obj + "}";
    }
}
