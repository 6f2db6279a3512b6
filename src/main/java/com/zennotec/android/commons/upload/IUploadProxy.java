package com.zennotec.android.commons.upload;

import java.io.File;

/** What FileUploader asks of its caller: the resume records and the progress. */
public interface IUploadProxy {
    String getSourceId(File file, File currentParent);

    void saveLog(String sourceId, File file, File currentParent);

    void deleteLog(File file);

    void onFinish(File[] files);

    void onTransport(long uploadedLength, long totalLength);
}
