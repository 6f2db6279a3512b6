package com.zennotec.android.commons.upload;

import java.io.File;

/** What UploadSimpleTaskCaller asks of its caller: the file, the server and the resume record. */
public interface ISimpleUploadTaskProxy {
    File getFile();

    String getSourceId();

    String getData();

    String getIp();

    int getPort();

    void saveLog(String sourceId);

    void onUploadFinish();
}
