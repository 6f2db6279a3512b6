/*
 * Runs a JDK HttpServer on a free loopback port that answers every request with one fixed status
 * and body. It queues each request's body and Cookie header for the test thread. The handler runs
 * on server threads, so blocking queues carry the values, and take and takeCookie wait up to 10 s
 * for the next one. form decodes a captured body, and idleUntil pumps the Robolectric main looper,
 * where the HTTP library's replies land, while it polls a condition. close stops the server at
 * once.
 */
package com.zennotec.android.commons.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 for the tests: answers each request with one status and body and keeps the request bodies and cookies. */
public class LocalHttpServer implements AutoCloseable {
    /**
     * Filled by a server thread after the reply is written, and drained in arrival order by take.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> cookies = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public LocalHttpServer(final int status, final String reply) throws IOException {
        // Port 0 lets the OS choose a free port; url() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // ISO-8859-1 maps each byte to exactly one char, so the raw form body reaches form()
            // unchanged for URL-decoding.
            String body = new String(IOUtils.toByteArray(exchange.getRequestBody()), "ISO-8859-1");
            // A missing header becomes the string "null" through String.valueOf, since a blocking
            // queue rejects null elements.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // The body is queued only after the exchange is closed, so once take returns, the
            // reply has already been sent.
            bodies.add(body);
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request body, waiting at most 10 s. */
    public String take() throws InterruptedException {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", body);
        return body;
    }

    /** The Cookie header of the next request ("null" without one). */
    public String takeCookie() throws InterruptedException {
        // Unlike take, this returns null instead of failing when no request arrives in time.
        return cookies.poll(10, TimeUnit.SECONDS);
    }

    public static Map<String, String> form(String body) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String pair : body.split("&")) {
            // The limit of 2 keeps any later '=' in the value. For example, "a=1&vcode=x%3D" gives
            // a→1 and vcode→x=.
            String[] kv = pair.split("=", 2);
            result.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return result;
    }

    /** Runs the main looper, where the HTTP replies land, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeps 20 ms between checks so network threads can post their results, then runs
        // whatever reached the main looper. The final assert reports a timeout if the condition
        // never held.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
