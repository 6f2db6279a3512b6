package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made at the first call and kept in the app's files, so it stays the same for this
 * installation.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String id;

    public static synchronized String getId() {
        if (id == null) {
            File file = new File(CloudConference.getBaseApplication().getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    org.apache.commons.io.FileUtils.writeStringToFile(file, UUID.randomUUID().toString(), "UTF-8");
                }
                id = org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }
}
