// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

/**
 * How the SDK reaches its video service: an app id alone, or an enterprise id with a host.
 */
public class Settings {
    private final String appIdOrEnterpriseId;
    private final String host;

    public Settings(String appId) {
        this(appId, null);
    }

    public Settings(String enterpriseId, String host) {
        this.appIdOrEnterpriseId = enterpriseId;
        this.host = host;
    }
}
