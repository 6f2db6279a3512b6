/*
 * Extends the loopj AsyncHttpClient so that the PersistentCookieStore passed to setCookieStore is
 * also kept in a field and can be read back.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

public class AsyncHttpClientX extends AsyncHttpClient {
	/**
	 * 持久化的Cookie存储
	 */
	private PersistentCookieStore mPersistentCookieStore;

	public AsyncHttpClientX(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
		super(fixNoHttpResponseException, httpPort, httpsPort);
	}

	public void setCookieStore(PersistentCookieStore cookieStore) {
		super.setCookieStore(cookieStore);
		setPersistentCookieStore(cookieStore);
	}

	public PersistentCookieStore getPersistentCookieStore() {
		return mPersistentCookieStore;
	}

	/**
	 * Only stores the reference; unlike setCookieStore, it does not hand the store to the
	 * underlying client.
	 */
	public void setPersistentCookieStore(PersistentCookieStore persistentCookieStore) {
		this.mPersistentCookieStore = persistentCookieStore;
	}
	
}
