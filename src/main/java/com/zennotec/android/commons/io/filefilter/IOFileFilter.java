package com.zennotec.android.commons.io.filefilter;

/** Apache commons-io's IOFileFilter under the project's package. */
public interface IOFileFilter extends org.apache.commons.io.filefilter.IOFileFilter {
}
