/*
 * Produces a request signature from four lines joined in order: the method, the path relative to a
 * base URL, the sorted query parameters, and a SHA-256 digest of the body. The joined text is then
 * signed with HMAC-SHA256 under the client secret. sign parses the query string out of the full
 * URL, calls buildSignBase for the canonical text and then hmacSha256. It returns the Base64
 * result URL-encoded, or null if any step throws. The base URL depends on the static dev flag at
 * the moment an instance is built.
 */
package com.valvirex.sdk.signing;

import android.log.L;
import android.util.Log;

import com.valvirex.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.internal.Util;

import okio.ByteString;

public class ApiSigner {

    private static boolean devMode = true;

    /**
     * Read once per instance at construction, so setDevMode affects only instances created after
     * it.
     */
    private String baseUrl = devMode ? "https://dev.videoconf.example/api/rest/external/v3/" : "https://cloud.videoconf.example/api/rest/external/v3/";
    private String tag = ApiSigner.class.getSimpleName();

    public static void setDevMode(boolean isDev){
        devMode = isDev;
    }

    protected String buildSignBase(String url, Map<String, String> allParam,
            String body, String method) throws Exception {
        StringBuffer signBase = new StringBuffer(method);
        signBase.append("\n");
        // Strips as many leading characters as the base URL has, without checking the prefix, and
        // a shorter url throws. Example: GET on the base URL plus meetings, with params b=2 and
        // a=1, gives GET, meetings, a=1&b=2 and the body digest on four lines.
        String api = url.substring(baseUrl.length());
        signBase.append(api);
        signBase.append("\n");
        List<String> keys = new ArrayList<String>(allParam.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            signBase.append(key);
            signBase.append("=");
            try {
                // Values are URL-encoded here, so text already percent-encoded in the query string
                // is encoded a second time; e.g. a%20b becomes a%2520b.
                signBase.append(URLEncoder.encode(allParam.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            signBase.append("&");
        }
        // Drops the last "&"; with no params the line stays empty.
        if (!keys.isEmpty()) {
            signBase.deleteCharAt(signBase.length() - 1);
        }
        signBase.append("\n");
        byte[] bodyByte = body.getBytes("utf-8");
        // An empty body still contributes a line: the Base64 SHA-256 digest of zero bytes.
        if (bodyByte.length == 0) {
            signBase
                    .append(Util
                            .sha256(
                                    ByteString
                                            .decodeHex(""))
                            .base64());
        } else {
            // only the first 100 bytes of the body are hashed
            if (bodyByte.length > 100) {
                // E.g. a 250-byte body is cut to its first 100 bytes, so edits past that point
                // leave the signature unchanged.
                bodyByte = Arrays.copyOf(bodyByte, 100);
            }
            Log.i(tag, "body is " + Util.sha256(ByteString.of(bodyByte)).base64());
            signBase.append(Util.sha256(ByteString.of(bodyByte)).base64());
        }
        return signBase.toString();
    }

    private String hmacSha256(String data, String macKey) throws SignatureException {
        // Key and data are both taken as UTF-8 bytes, and the MAC is Base64-encoded with NO_WRAP
        // so no line breaks enter the signature; any failure is rethrown as SignatureException.
        try {
            SecretKeySpec signingKey = new SecretKeySpec(macKey.getBytes("UTF8"),
                    "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");

            mac.init(signingKey);
            return new String(Base64.encode(
                    mac.doFinal(data.getBytes("UTF8")), android.util.Base64.NO_WRAP),
                    "UTF8");
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : "
                    + e.getMessage());
        }
    }

    public String sign(String requestBody, String method, String clientSecret, String urlWithParams){
        try {
            Map<String, String> requestParams = new HashMap<>();
            int end = urlWithParams.indexOf("?");
            String params = end < 0 ? "" : urlWithParams.substring(end + 1);
            // split with limit 2 keeps any further '=' in the value, and a bare key maps to an
            // empty value. Empty segments, such as the single one from a URL without '?', are
            // skipped, and a repeated key keeps its last value.
            for (String t : params.split("&")) {
                String[] kv = t.split("=", 2);
                if (!t.isEmpty()) {
                    requestParams.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }

            // The part before '?' is signed as the path; a null requestBody throws inside
            // buildSignBase and ends in the null return.
            String result = buildSignBase(end < 0 ? urlWithParams : urlWithParams.substring(0,end), requestParams, requestBody, method);
            L.i(tag, result);
            String key = hmacSha256(result, clientSecret);
            Log.i(tag, key);
            key = key.replace(" ", "+");
            Log.i(tag, "after replace signature = " + key);
            // URL-encoding turns '+', '/' and '=' from the Base64 text into percent escapes.
            key = URLEncoder.encode(key, "utf-8");
            return key;
        } catch (Exception e) {
            L.e(tag, e.toString());
        }
        return null;
    }
}
