// Stand-in for the TCP upload server that UploadAct talks to through SocketUtil, which can't be had.
// A client sends "regino=<code>\r\n"; the server answers the number of bytes it already holds for
// that code (the offset to resume from) and a line break, then appends every byte the client sends
// to <dir>/<code>.zip until the client closes the connection.
// It also takes the commons library's header (FileUploader: "k=v&k=v", UploadSimpleTaskCaller:
// "k=v;k=v"; Content-Length, filename, sourceid, and dirPath, data or the task's params): a new file
// (no sourceid) is stored as <dir>/<dirPath>/<filename>, whose path is its sourceid; a known sourceid
// resumes that file. The answer, in the header's form, is "sourceid=<id>&position=<bytes held>".
// Run: java -cp target/classes uploadserver.UploadServer <port> <dir>
package uploadserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 1 ? args[1] : "uploads");
        ServerSocket server = start(Integer.parseInt(args[0]), dir);
        System.out.println("upload server on port " + server.getLocalPort() + ", storing in " + dir.getAbsolutePath());
    }

    /** Listens on port (0: a free one) until the returned socket is closed; one thread per upload. */
    public static ServerSocket start(int port, final File dir) throws IOException {
        dir.mkdirs();
        final ServerSocket server = new ServerSocket(port);
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> receive(socket, dir)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
        return server;
    }

    private static void receive(Socket socket, File dir) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            String line = readLine(in);
            if (line == null) {
                return;
            }
            Map<String, String> header = new TreeMap<>();
            File file;
            String answer;
            if (line.startsWith("regino=")) {
                file = new File(dir, line.substring("regino=".length()).replaceAll("[^\\w.-]", "_") + ".zip");
                answer = String.valueOf(file.length());
            } else {
                String separator = line.contains("&") ? "&" : ";";
                for (String pair : line.split(separator)) {
                    String[] kv = pair.split("=", 2);
                    header.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                if (!header.containsKey("Content-Length")) {
                    System.out.println("message: " + header);
                    return;
                }
                if (header.containsKey("data")) {
                    header.put("data", new String(Base64.getMimeDecoder().decode(header.get("data")), "UTF-8"));
                }
                String sourceId = header.get("sourceid");
                if (sourceId.isEmpty()) {
                    sourceId = (header.getOrDefault("dirPath", "") + "/" + header.get("filename")).replace("..", "_").replaceFirst("^/+", "");
                    new File(dir, sourceId).delete();
                }
                file = new File(dir, sourceId);
                file.getParentFile().mkdirs();
                answer = "sourceid=" + sourceId + separator + "position=" + file.length();
            }
            s.getOutputStream().write((answer + "\r\n").getBytes("UTF-8"));
            s.getOutputStream().flush();
            try (OutputStream out = new FileOutputStream(file, true)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            System.out.println(file + ": " + file.length() + " bytes" + (header.isEmpty() ? "" : " " + header));
        } catch (IOException e) {
            System.out.println("upload broken off: " + e);
        }
    }

    /** One line, read byte by byte so that no byte of the upload is taken with it. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
