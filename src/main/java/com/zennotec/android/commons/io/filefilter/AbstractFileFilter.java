package com.zennotec.android.commons.io.filefilter;

/** Apache commons-io's AbstractFileFilter under the project's package. */
public abstract class AbstractFileFilter extends org.apache.commons.io.filefilter.AbstractFileFilter implements IOFileFilter {
}
