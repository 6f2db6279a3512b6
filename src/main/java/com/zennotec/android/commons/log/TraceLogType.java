package com.zennotec.android.commons.log;

/** The kind of a trace entry, sent as "logType". */
public enum TraceLogType {
    ACTION("action"), BOOT("boot"), DURATION("duration");

    private final String typeName;

    TraceLogType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
