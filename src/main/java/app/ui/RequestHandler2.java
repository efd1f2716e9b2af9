package app.ui;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler2 extends Thread {
    private static Map<String, String> mimeTypes;
    private final File root;
    private final Socket socket;
    private String rootPath;
    private static final String[] strings;

    public RequestHandler2(Socket socket, File root) {
        int mode = BrowserLauncher.getMode();
        this.root = root;
        this.socket = socket;
        this.rootPath = root.getAbsolutePath();
        if (Messages.current() == null) {
            BrowserLauncher.setMode(mode + 1);
        }

    }

    @Override
    public void run() {
        int fallbackCode = BrowserLauncher.getFallbackCode();
        InputStream input = null;
        BufferedReader reader = null;
        DataOutputStream output = null;

        try {
            try {
                input = this.socket.getInputStream();
                if (input == null) {
                    return;
                }

                reader = new BufferedReader(new InputStreamReader(input));
                OutputStream rawOutput = this.socket.getOutputStream();
                if (rawOutput == null) {
                    return;
                }

                output = new DataOutputStream(rawOutput);
                String hostName = this.socket.getInetAddress().getHostName();

                if (!hostName.equalsIgnoreCase(strings[31])) {
                    this.sendError(rawOutput, 403, strings[12]);
                }

                String requestLine = reader.readLine();
                Log.log(requestLine);
                String[] parts = requestLine.split(" ");
                String method = parts[0];

                if (!method.equalsIgnoreCase(strings[9]) && !method.equalsIgnoreCase(strings[34])) {
                    this.sendError(rawOutput, 501, strings[29]);
                }

                String path = parts[1];
                File file = new File(this.root, path);

                // compared as normalized paths so that ".." segments cannot leave the root
                if (!file.toPath().toAbsolutePath().normalize().startsWith(Paths.get(this.rootPath).normalize())) {
                    this.sendError(rawOutput, 403, strings[8]);
                }

                if (!file.exists() || !file.isFile() || !file.canRead()) {
                    this.sendError(rawOutput, 404, path + strings[22]);
                }

                input = new FileInputStream(file);
                PrintWriter writer = new PrintWriter(rawOutput);
                writer.print(this.statusText(200));
                writer.print(strings[17] + this.mimeType(file.getName()) + strings[3]);
                writer.print(strings[3]);
                writer.flush();
                if (method.equalsIgnoreCase(strings[14])) {

                    try {
                        byte[] buffer = new byte[4096];

                        while (true) {
                            int read = input.read(buffer);
                            if (read < 0) {
                                break;
                            }

                            output.write(buffer, 0, read);
                            if (fallbackCode != 0) {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        throw wrapException(e);
                    }
                }

                input.close();
            } catch (InterruptedException e) {
                throw e;
            } catch (IOException e) {
                this.sendError(output, 403, e.getMessage());
            } catch (Exception e) {
                this.sendError(output, 500, e.getMessage());
            }
        } catch (InterruptedException e) {
            // sendError ends the request this way
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                this.socket.close();
            } catch (IOException e) {
                ;
            }

        }

    }

    private void sendError(OutputStream stream, int status, String message) throws InterruptedException {
        PrintWriter writer = new PrintWriter(stream);
        writer.print(this.statusText(status));
        writer.print(strings[6]);
        writer.print(strings[11]);
        writer.print(message);
        writer.print(strings[3]);
        writer.flush();
        throw new InterruptedException();
    }

    private String statusText(int status) {
        switch (status) {
            case 200:
                return strings[10];
            case 301:
                return strings[16];
            case 400:
                return strings[36];
            case 403:
                return strings[18];
            case 404:
                return strings[2];
            case 500:
                return strings[21];
            case 501:
                return strings[32];
            default:
                return strings[37];
        }
    }

    private String mimeType(String fileName) {
        String lowerName = fileName.toLowerCase();
        int dotIndex = fileName.lastIndexOf(46);
        if (dotIndex < 0) {
            return strings[28];
        } else {
            String extension = lowerName.substring(dotIndex + 1);
            String type = (mimeTypes).get(extension);
            return type == null ? strings[5] : type;
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // decodes the string table, stored as two packed blocks with different keys
    static {
        String[] decoded = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 127;
        boolean secondBlock = false;

        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 99;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001a';
            offset = -1;
            key = 63;
            secondBlock = true;
        }

        strings = decoded;
        mimeTypes = new HashMap<>();
        mimeTypes.put(strings[25], strings[33]);
        mimeTypes.put(strings[7], strings[27]);
        mimeTypes.put(strings[0], strings[4]);
        mimeTypes.put(strings[30], strings[20]);
        mimeTypes.put(strings[1], strings[19]);
        mimeTypes.put(strings[23], strings[15]);
        mimeTypes.put(strings[26], strings[24]);
        mimeTypes.put(strings[13], strings[35]);
    }
}
