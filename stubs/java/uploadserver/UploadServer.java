// Stand-in for the TCP upload server that UploadAct talks to through SocketUtil, which can't be had.
// A client sends "regino=<code>\r\n"; the server answers the number of bytes it already holds for
// that code (the offset to resume from) and a line break, then appends every byte the client sends
// to <dir>/<code>.zip until the client closes the connection.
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
            if (line == null || !line.startsWith("regino=")) {
                return;
            }
            File file = new File(dir, line.substring("regino=".length()).replaceAll("[^\\w.-]", "_") + ".zip");
            s.getOutputStream().write((file.length() + "\r\n").getBytes("US-ASCII"));
            s.getOutputStream().flush();
            try (OutputStream out = new FileOutputStream(file, true)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            System.out.println(file + ": " + file.length() + " bytes");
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
