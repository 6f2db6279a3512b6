/*
 * Checks ApiSigner. sign gives the same result across instances and a different one when the
 * secret, method, body or a query value changes, and it accepts a URL with no query or with an
 * empty value. buildSignBase is checked directly: it joins four parts with newlines. They are the
 * method, the URL's last path segment, the parameters sorted by name and form-encoded, and the
 * base64 SHA-256 of the body.
 */
package com.valvirex.sdk.signing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApiSignerTest {

    /**
     * The query keys are out of order and one value holds a space, so signing passes through
     * parameter sorting and encoding.
     */
    private static final String URL =
            "https://dev.videoconf.example/api/rest/external/v3/conference?b=2&a=x y";

    @Test
    public void signsTheSameInputAlikeAndOtherInputOtherwise() {
        ApiSigner signer = new ApiSigner();
        String sig = signer.sign("{}", "GET", "secret", URL);
        assertNotNull(sig);
        assertEquals(sig, new ApiSigner().sign("{}", "GET", "secret", URL));
        assertNotEquals(sig, signer.sign("{}", "GET", "other", URL));
        assertNotEquals(sig, signer.sign("{}", "PUT", "secret", URL));
        assertNotEquals(sig, signer.sign("[]", "GET", "secret", URL));
        assertNotEquals(sig, signer.sign("{}", "GET", "secret", URL.replace("b=2", "b=3")));
    }

    @Test
    public void signsUrlsWithoutQueryOrWithEmptyValues() throws Exception {
        ApiSigner signer = new ApiSigner();
        assertNotNull(signer.sign("", "GET", "secret", URL.substring(0, URL.indexOf('?'))));
        assertNotNull(signer.sign("", "GET", "secret", URL.replace("b=2", "b=")));
        // With no parameters and an empty body, the third part is empty and the fourth is the hash
        // of zero bytes.
        assertEquals("GET\nconference\n\n" + okio.ByteString.EMPTY.sha256().base64(), signer.buildSignBase(
                URL.substring(0, URL.indexOf('?')), new HashMap<String, String>(), "", "GET"));
    }

    @Test
    public void signBaseSortsParamsAndHashesFirst100BodyBytes() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x y");
        String url = "https://dev.videoconf.example/api/rest/external/v3/conference";
        // The body is 150 copies of 'z', and the expected hash covers only the first 100, so
        // characters past 100 leave the base unchanged. In the same base, "x y" is encoded as
        // "x+y" and "a" sorts before "b".
        String body = new String(new char[150]).replace('\0', 'z');
        String base = new ApiSigner().buildSignBase(url, params, body, "POST");
        assertEquals("POST\nconference\na=x+y&b=2\n"
                + okio.ByteString.encodeUtf8(body.substring(0, 100)).sha256().base64(), base);
    }
}
