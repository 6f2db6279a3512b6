package com.zennotec.android.commons.io;

/** Apache commons-io's FileUtils under the project's package. */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
