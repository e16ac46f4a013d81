/* Stand-in for the upstream SOCKS5 proxy that a connect reply names: RFC 1928 CONNECT (domain or
 * IPv4) with RFC 1929 username/password, checked against the lines in stubs/data.json. */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Socks5Server extends Thread {
    private final ServerSocket server;
    private final JSONArray lines;

    public Socks5Server(int port, JSONArray lines) throws IOException {
        this.server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        this.lines = lines;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean userPass = false;
            for (byte m : methods) userPass |= m == 2;
            out.write(new byte[]{5, (byte) (userPass ? 2 : 0xFF)});
            if (!userPass) return;
            // The RFC 1929 version byte is read but not checked, and the request's version and
            // reserved bytes below are skipped the same way.
            in.readUnsignedByte();
            String user = text(in, in.readUnsignedByte());
            String pass = text(in, in.readUnsignedByte());
            boolean ok = known(user, pass);
            out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
            if (!ok) return;
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            String host;
            if (type == 1) {
                byte[] ip = new byte[4];
                in.readFully(ip);
                host = InetAddress.getByAddress(ip).getHostAddress();
            } else if (type == 3) {
                host = text(in, in.readUnsignedByte());
            } else {
                out.write(new byte[]{5, 8, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            int port = in.readUnsignedShort();
            Socket remote;
            try {
                if (cmd != 1) throw new IOException("only CONNECT");
                remote = new Socket(host, port);
            } catch (IOException e) {
                // Any failure here, including a command other than CONNECT, gets reply code 5
                // (connection refused), where RFC 1928 gives code 7 for an unsupported command and
                // other codes for unreachable hosts.
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            try (Socket r = remote) {
                byte[] bound = r.getLocalAddress().getAddress();
                out.write(new byte[]{5, 0, 0, 1, bound[0], bound[1], bound[2], bound[3],
                        (byte) (r.getLocalPort() >> 8), (byte) r.getLocalPort()});
                Thread up = pipe(in, r.getOutputStream(), r);
                pipe(r.getInputStream(), out, c).join();
                up.join();
            }
        } catch (Exception ignored) {
        }
    }

    private boolean known(String user, String pass) throws Exception {
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.getString("username").equals(user) && line.getString("password").equals(pass)) return true;
        }
        return false;
    }

    private static String text(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    private static Thread pipe(InputStream from, OutputStream to, Socket closeOnEnd) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = from.read(buf)) > 0; ) to.write(buf, 0, n);
                closeOnEnd.shutdownOutput();
            } catch (IOException ignored) {
            }
        });
        t.start();
        return t;
    }
}
