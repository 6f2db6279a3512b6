package com.zennotec.android.commons.log.server;

/** Gives ServerLog its URL when the config names a provider class instead of a serverUrl. */
public interface IServerUrlProvider {
    String getServerUrl();
}
