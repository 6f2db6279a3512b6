/*
 * Holds one request envelope: interface name, version, business parameters and security info. init
 * fills the version constant and fresh security info with empty session and signature. Callers set
 * only interfaceName and bizParam. bizParam is an Object, so any bean or map the serializer
 * accepts fits there.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * The request sent as the form field "Param":
 * {"interfaceName":..,"version":..,"bizParam":{..},"securityInfo":{"sessionId":..,"signature":..}}.
 * fastjson writes it through the getters.
 */
@EBean
public class RequestData {
    private String interfaceName;
    private String version;
    private Object bizParam;
    private SecurityInfo securityInfo;

    /**
     * The annotation library calls this after injection. An object made with plain new skips it,
     * leaving version and securityInfo null.
     */
    @AfterInject
    public void init() {
        version = Constants.ANDROID_HTTP_VERSION;
        securityInfo = new SecurityInfo();
        securityInfo.init();
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Object getBizParam() {
        return bizParam;
    }

    public void setBizParam(Object bizParam) {
        this.bizParam = bizParam;
    }

    public SecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    public void setSecurityInfo(SecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }
}
