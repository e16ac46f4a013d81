package app.vpn.tunnel;

import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

import java.nio.ByteBuffer;

/**
 * Copies bytes from the local client to the upstream proxy and adds each chunk to the stored
 * upload counter.
 */
public final class ClientToRemotePump implements Runnable {

    public final SocksProxy.ClientSession session;

    public ClientToRemotePump(SocksProxy.ClientSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        ByteBuffer buffer = ByteBuffer.allocate(32767);
        boolean running = true;
        // Stops on end of stream, any exception, a closed or half-shut channel, or interrupt.
        while (running && !session.isInterrupted()) {
            try {
                if (session.isClosed()) break;
                int bytesRead = session.clientChannel.read(buffer);
                if (bytesRead > 0) {
                    // The counter is saved for every chunk, before that chunk is forwarded, under
                    // ConfigStore's monitor so that sessions don't overwrite each other's counts.
                    synchronized (ConfigStore.class) {
                        AppConfig config = ConfigStore.loadConfig();
                        config.uploadBytes += (long) bytesRead;
                        ConfigStore.saveConfig(config);
                    }
                    Utils.writeFully(session.remoteChannel, buffer);
                    buffer.clear();
                } else if (bytesRead == -1) {
                    running = false;
                }
            } catch (Exception e) {
                running = false;
            }
        }
        // The session ends with either direction, as isClosed() has it.
        session.close();
    }
}
