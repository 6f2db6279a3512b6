package com.zennotec.android.commons.io;

/** Apache commons-io's FilenameUtils under the project's package. */
public class FilenameUtils extends org.apache.commons.io.FilenameUtils {
}
