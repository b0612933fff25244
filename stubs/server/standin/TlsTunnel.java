// Part of the backend stand-in (stubs/server): the https side of the proxy. An https request through
// the JVM's proxy (https.proxyHost/https.proxyPort) opens a CONNECT tunnel; here its TLS is ended
// with the stand-in's key and the plain request inside goes on to the stand-in's http port.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class TlsTunnel {
    /** Listens on a free loopback port; answers CONNECT and serves the tunnel's TLS with ctx. */
    static int start(SSLContext ctx, int httpPort) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = server.accept();
                daemon(() -> tunnel(ctx, client, httpPort));
            }
        });
        return server.getLocalPort();
    }

    private static void tunnel(SSLContext ctx, Socket client, int httpPort) throws IOException {
        String head = readHead(client.getInputStream());
        StandInServer.log("tunnel " + head.split("\r\n")[0]);
        if (!head.startsWith("CONNECT ")) {
            client.close();
            return;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        SSLSocket tls = (SSLSocket) ctx.getSocketFactory().createSocket(client, null, client.getPort(), true);
        tls.setUseClientMode(false);
        Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort);
        daemon(() -> pipe(http.getInputStream(), tls.getOutputStream(), tls));
        pipe(tls.getInputStream(), http.getOutputStream(), http);
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            head.write(b);
            if (head.toString(StandardCharsets.US_ASCII.name()).endsWith("\r\n\r\n")) break;
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAfter) throws IOException {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } finally {
            closeAfter.close();
        }
    }

    interface Io {
        void run() throws IOException;
    }

    private static void daemon(Io body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (IOException ignored) {
                // the other side closed
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
