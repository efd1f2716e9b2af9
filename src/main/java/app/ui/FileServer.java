/*
 * Runs one local file server per path, each a daemon thread on its own port serving files below
 * that path. portFor reuses the server registered for a path in the shared servers map. Otherwise
 * it tries ports from the shared nextPort counter until a ServerSocket binds, then registers,
 * starts and logs the new server. Each server hands every accepted socket, with its resolved root,
 * to its own RequestHandler2 thread.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

class FileServer extends Thread {
    private static Map<String, FileServer> servers;
    private static int nextPort;
    private final int port;
    private File root;
    private final ServerSocket serverSocket;
    private static final String[] strings;

    static int portFor(String path) {
        int mode = BrowserLauncher.getMode();
        FileServer server = servers.get(path);
        if (server == null) {
            while (true) {
                try {
                    // nextPort is incremented even when binding fails, so a taken port is skipped
                    // for good; starting from 49152, a failure there makes this call try 49153
                    // next.
                    server = new FileServer(nextPort++, path);
                } catch (Exception e) {
                    // port not available, the next one is tried
                    server = null;
                }

                if (server == null) {
                    continue;
                }

                do {
                    servers.put(path, server);
                    // setDaemon has to come before start below, because Thread rejects it once the
                    // thread is started; as a daemon, the server does not keep the JVM alive.
                    server.setDaemon(true);
                } while (mode == 0);

                server.start();
                Log.logFormat(strings[0], server.port, path);
                break;
            }
        }

        return server.port;
    }

    /**
     * A relative path is resolved against Messages.baseDirectory(). Opening the ServerSocket
     * throws when the port is in use, and portFor catches that to try the next port.
     */
    private FileServer(int port, String path) throws IOException {
        this.root = new File(path);
        if (!this.root.isAbsolute()) {
            this.root = new File(Messages.baseDirectory(), path);
        }

        this.port = port;
        this.serverSocket = new ServerSocket(port);
    }

    @Override
    public void run() {

        // The outer loop logs any failure from accept or from starting a handler, then goes back
        // to accepting, so the server thread never ends.
        while (true) {
            try {
                while (true) {
                    Socket client = this.serverSocket.accept();
                    // Each client gets its own daemon handler thread, so one slow request does not
                    // block further accepts.
                    RequestHandler2 handler = new RequestHandler2(client, this.root);
                    handler.setDaemon(true);
                    handler.start();
                }
            } catch (Exception e) {
                Log.logPair(strings[1], e.getMessage());
            }
        }
    }

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001c';
        int offset = -1;

        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 108;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ (63 ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        strings = decoded;
        // Ports are handed out from 49152, the start of the dynamic port range.
        nextPort = 49152;
        servers = new HashMap<>();
    }
}
