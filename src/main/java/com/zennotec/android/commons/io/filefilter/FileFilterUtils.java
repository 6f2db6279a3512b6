package com.zennotec.android.commons.io.filefilter;

/** Apache commons-io's FileFilterUtils under the project's package. */
public class FileFilterUtils extends org.apache.commons.io.filefilter.FileFilterUtils {
}
