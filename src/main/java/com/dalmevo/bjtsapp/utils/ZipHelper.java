package com.dalmevo.bjtsapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder's contents (sub-folders as paths inside the zip). Entries are in name order and
 * carry the files' times, so the same folder always gives the same bytes and an upload can resume.
 */
public class ZipHelper {

    public void zip(String zipFilePath, String srcDirPath) throws Exception {
        File src = new File(srcDirPath);
        if (!src.isDirectory()) {
            throw new FileNotFoundException(srcDirPath);
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
            add(out, src, "");
        } finally {
            out.close();
        }
    }

    private void add(ZipOutputStream out, File dir, String prefix) throws Exception {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                add(out, f, name + "/");
                continue;
            }
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(f.lastModified());
            out.putNextEntry(entry);
            InputStream in = new FileInputStream(f);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
