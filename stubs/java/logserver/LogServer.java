// Stand-in for the HTTP log collector that the commons library's ServerLog and BufferedServerLog
// post to (log4a's serverUrl), which can't be had. ServerLog posts each entry as a form (level, tag,
// title, message, appKey, deviceId, ..., vcode): the server appends the form, as posted, as one line
// to <dir>/log.txt and answers with the entry's fields. BufferedServerLog posts the older days' logs
// zipped, as the multipart file field logZipFile: the server stores each file of a multipart post as
// <dir>/<time>-<file name> and answers with its name and size. Any path is taken.
// Run: java -cp target/classes logserver.LogServer <port> <dir>
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogServer {
    private static final String BYTES = "ISO-8859-1";

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 1 ? args[1] : "logs");
        HttpServer server = start(Integer.parseInt(args[0]), dir);
        System.out.println("log server on port " + server.getAddress().getPort() + ", storing in " + dir.getAbsolutePath());
    }

    /** Listens on port (0: a free one) until the returned server is stopped. */
    public static HttpServer start(int port, final File dir) throws IOException {
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), BYTES);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String answer = type.startsWith("multipart/")
                    ? storeFiles(dir, body, type.substring(type.indexOf("boundary=") + "boundary=".length()))
                    : storeEntry(dir, body);
            System.out.println(answer);
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static synchronized String storeEntry(File dir, String form) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dir, "log.txt"), true)) {
            out.write((form + "\n").getBytes(BYTES));
        }
        Map<String, String> entry = new TreeMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            entry.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return "log entry " + entry;
    }

    private static String storeFiles(File dir, String body, String boundary) throws IOException {
        StringBuilder answer = new StringBuilder();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (start < 0 || !name.find() || name.start() > start) {
                continue;
            }
            File file = new File(dir, System.currentTimeMillis() + "-" + new File(name.group(1)).getName());
            try (OutputStream out = new FileOutputStream(file)) {
                // The part's content ends with the line break before the next boundary.
                out.write(part.substring(start + 4, part.length() - 2).getBytes(BYTES));
            }
            answer.append("log file ").append(file).append(": ").append(file.length()).append(" bytes");
        }
        return answer.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
