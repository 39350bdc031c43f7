/*
 * Stand-in for the V2Ray core library, which no registry here serves. It takes the JSON config,
 * refusing one that does not parse or names no outbound server, and while started carries the
 * tunnel's bytes to that server and the server's bytes back, counting both ways. It speaks no
 * proxy protocol: the bytes go as they are.
 */
package libv2ray;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

public class V2RayCore {
    private static final String VERSION = "stand-in 1.0";
    private final String address;
    private final int port;
    private final AtomicLong uplink = new AtomicLong();
    private final AtomicLong downlink = new AtomicLong();
    private volatile boolean running;
    private Socket socket;

    /** Keeps the core's own connection out of the tunnel (VpnService.protect). */
    public interface Protector {
        boolean protect(Socket socket);
    }

    public V2RayCore(String configJson) throws JSONException {
        JSONObject server = new JSONObject(configJson).getJSONArray("outbounds").getJSONObject(0)
                .getJSONObject("settings").getJSONArray("vnext").getJSONObject(0);
        address = server.getString("address");
        port = server.getInt("port");
    }

    public static String version() {
        return VERSION;
    }

    public void start(FileDescriptor tun, Protector protector) throws IOException {
        socket = new Socket();
        protector.protect(socket);
        socket.connect(new InetSocketAddress(address, port), 3000);
        running = true;
        carry(new FileInputStream(tun), socket.getOutputStream(), uplink);
        carry(socket.getInputStream(), new FileOutputStream(tun), downlink);
    }

    public void stop() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    public long uplinkBytes() {
        return uplink.get();
    }

    public long downlinkBytes() {
        return downlink.get();
    }

    private void carry(InputStream from, OutputStream to, AtomicLong counter) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[32 * 1024];
            try {
                for (int n = from.read(buffer); running && n > 0; n = from.read(buffer)) {
                    to.write(buffer, 0, n);
                    counter.addAndGet(n);
                }
            } catch (IOException ignored) {
                // the tunnel or the connection closed
            }
        }, "v2ray-core");
        thread.setDaemon(true);
        thread.start();
    }
}
