/*
 * Holds one material from the server list, or a local file while it uploads. Sizes and times are
 * kept as strings. Only the local case sets file. uploadedSize starts at "0" so a new upload reads
 * as zero bytes sent. Every other field starts null.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.model;

import java.io.File;

/**
 * A meeting material as the backend lists it (fileList, MQ 150-153), or a local file while it
 * uploads. status: uploading, uploadFail (local); approving, approved, disapproved (server).
 * fileSize and uploadedSize are whole numbers as text; suffix keeps its dot, e.g. ".pdf".
 * Equality stays by identity.
 */
public class Material {
    private File file;
    private String fileId;
    private String uploaderId;
    private String meetingId;
    /**
     * Accepts any string. The five states in the class comment are a convention the setter does
     * not check.
     */
    private String status;
    private String uploadTime;
    private String changedFileName;
    /**
     * Parse fileSize and uploadedSize before doing arithmetic. For example, fileSize "2048" with
     * uploadedSize "1024" is half done.
     */
    private String fileSize;
    private String uploadedSize = "0";
    /**
     * Because suffix keeps its dot, a base name joins it directly: "plan" and ".pdf" give
     * "plan.pdf".
     */
    private String suffix;
    /**
     * Only meaningful for server entries. A local upload has no URL until the server lists it.
     */
    private String downloadUrl;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getChangedFileName() {
        return changedFileName;
    }

    public void setChangedFileName(String changedFileName) {
        this.changedFileName = changedFileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(String uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
