/*
 * Holds the message server's login and address as strings, each still encrypted, so every value
 * must be decrypted before use. port is also text, so after decryption it must be parsed to a
 * number before a connection can use it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.service;

/**
 * The message server settings from loadConfigurations; every value is AES-encrypted.
 */
public class MqService {
    private String username;
    private String password;
    private String host;
    private String port;
    private String virtualHost;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getVirtualHost() {
        return virtualHost;
    }

    public void setVirtualHost(String virtualHost) {
        this.virtualHost = virtualHost;
    }
}
