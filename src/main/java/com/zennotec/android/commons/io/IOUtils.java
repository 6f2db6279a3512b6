package com.zennotec.android.commons.io;

/** Apache commons-io's IOUtils under the project's package. */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
