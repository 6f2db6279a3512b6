/*
 * Holds the enterprise id and host as encrypted strings. Callers must decrypt both before handing
 * them to the video service.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.service;

/**
 * The video service settings from loadConfigurations; both values are AES-encrypted.
 */
public class NemoService {
    private String enterpriseId;
    private String host;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
