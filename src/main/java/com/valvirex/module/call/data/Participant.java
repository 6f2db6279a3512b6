package com.valvirex.module.call.data;

/**
 * A party in a call, known by its id. Equal ids are the same participant, so a Set holds each once.
 */
public class Participant {

    public final String id;

    public Participant(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Participant && id.equals(((Participant) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
