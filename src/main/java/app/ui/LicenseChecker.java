/*
 * Checks a license by building a signed JSON request from a package name, version code and device
 * id, POSTing it to a list of endpoints, and validating the reply. verify drives the flow:
 * buildRequest fills and signs the request, send tries the endpoints and hands the body from
 * readResponse to the parser, fieldsMatch checks that four fields come back unchanged, and sign
 * recomputes the reply's hash. Two static initializers build shared state, and their order
 * matters: the string table must exist before the endpoint list reads entries from it. The Random
 * used for nonces is also shared across calls.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class LicenseChecker {

    private static final String[] strings;

    static {
        // Decodes the string table: each entry is prefixed by its length and XOR-masked per character
        String[] table = new String[45];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\n';
        int position = -1;
        int key = 81;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // The character right after an entry gives the length of the next entry, so the cursor
            // jumps over the entry and reads the next length from there.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // A second block follows with its own key and starting length; once that block is
            // consumed too, decoding stops.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\t';
            position = -1;
            key = 12;
            lastBlock = true;
        }
        strings = table;
    }

    private static final Random random = new Random();

    /**
     * Filled once at class load; a URL that fails to parse is dropped silently, so the list may
     * hold fewer entries than the array.
     */
    private static final List<URL> endpoints = new ArrayList<>();
    static {
        String[] urls = {
                strings[27],
                strings[21]
        };
        for (String url : urls) {
            try {
                endpoints.add(new URL(url));
            } catch (Exception ignored) {
            }
        }
        Log.logPair(strings[25], endpoints);
    }

    static boolean verify(String packageName, int versionCode, String deviceId) throws Exception {
        // Messages guarded by level 0 appear with the default setting, while the device id is only
        // logged from level 2 up.
        int debugLevel = ConfigReader.getInt(strings[34], 0);

        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = DeviceId.getId();
        }

        if (debugLevel >= 2) {
            AppLogger.logLocalized(LogLevel.INFO, strings[7] + deviceId);
        }

        // A device id that is still empty after the fallback lookup ends the check with true,
        // without any network call.
        if (deviceId.isEmpty()) {
            return true;
        }

        JsonNode requestData = buildRequest(packageName, versionCode, deviceId);

        Log.logPair(strings[28], requestData.toJsonString());

        // The request is stored before sending; if no response arrives, Crypto.store is then
        // called with null.
        Crypto.store(requestData.toJsonString());

        JsonNode responseData = send(requestData);

        if (debugLevel >= 0) {
            AppLogger.logLocalized(LogLevel.INFO, strings[38] + (responseData == null ? 0 : responseData.size()));
        }

        if (responseData == null) {
            Crypto.store(null);
        }

        if (responseData == null) {
            return true;
        }

        Log.logPair(strings[24], responseData.toJsonString());

        Crypto.store(responseData.toJsonString());

        // The response must echo four request fields exactly; the first one that is missing or
        // different logs its own message and ends the check with false.
        if (!fieldsMatch(strings[40], requestData, responseData)) {
            if (debugLevel >= 0) {
                AppLogger.logLocalized(LogLevel.INFO, strings[10]);
            }

            return false;
        }

        if (!fieldsMatch(strings[3], requestData, responseData)) {
            if (debugLevel >= 0) {
                AppLogger.logLocalized(LogLevel.INFO, strings[22]);
            }

            return false;
        }

        if (!fieldsMatch(strings[19], requestData, responseData)) {
            if (debugLevel >= 0) {
                AppLogger.logLocalized(LogLevel.INFO, strings[41]);
            }

            return false;
        }

        if (!fieldsMatch(strings[32], requestData, responseData)) {
            if (debugLevel >= 0) {
                AppLogger.logLocalized(LogLevel.INFO, strings[39]);
            }

            return false;
        }

        Log.logPair(strings[1], responseData.getString(strings[35]));
        Log.logPair(strings[30], sign(
                responseData.getString(strings[40]),
                responseData.getString(strings[3]),
                responseData.getString(strings[19]),
                responseData.getString(strings[32]),
                Long.parseLong(responseData.getString(strings[29])),
                responseData.getInt(strings[26], 0),
                responseData.getBoolean(strings[33], false)
        ));

        // The expected hash is rebuilt from the response fields with -1 in the version slot, then
        // compared with the hash the response carries. A non-numeric timestamp makes
        // Long.parseLong throw, and verify passes that exception on.
        String computedHash = sign(
                responseData.getString(strings[40]),
                responseData.getString(strings[3]),
                responseData.getString(strings[19]),
                responseData.getString(strings[32]),
                Long.parseLong(responseData.getString(strings[29])),
                -1,
                responseData.getBoolean(strings[33], false)
        );

        String receivedHash = responseData.getString(strings[35]);
        if (!computedHash.equals(receivedHash)) {
            if (debugLevel >= 0) {
                AppLogger.logLocalized(LogLevel.INFO, strings[23]);
            }

            return false;
        }

        if (debugLevel >= 0) {
            AppLogger.logLocalized(LogLevel.INFO, strings[0] + responseData.getBoolean(strings[33], false));
        }

        // The result is the response's boolean field, which is read as false when absent.
        return responseData.getBoolean(strings[33], false);
    }

    /**
     * A null value on either side counts as a mismatch, so a field absent from both documents
     * still fails.
     */
    private static boolean fieldsMatch(String fieldName, JsonNode source, JsonNode response) {
        String sourceValue = source.getString(fieldName);
        if (sourceValue == null) {
            return false;
        }

        String responseValue = response.getString(fieldName);
        if (responseValue == null) {
            return false;
        }

        return sourceValue.equals(responseValue);
    }

    private static JsonNode buildRequest(String packageName, int versionCode, String deviceId) {
        // Whole minutes since the epoch, for example 1,700,000,000,000 ms / 1000 / 60 =
        // 28,333,333. The same value goes into the request and into its signature.
        long nowMinutes = System.currentTimeMillis() / 1000L / 60L;
        String deviceInfo = String.format(strings[16], DeviceInfo.getMajor(), DeviceInfo.getMinor());
        String nonce = nonce();

        JsonNode root = JsonNode.createObject();
        root.put(strings[20], strings[31]);
        root.put(strings[14], String.valueOf(nowMinutes));
        root.put(strings[44], deviceInfo);
        root.put(strings[13], deviceId);
        root.put(strings[42], packageName);
        root.putInt(strings[12], versionCode);
        root.put(strings[11], nonce);
        // The request signature is always computed with the licensed flag set to false.
        root.put(strings[2], sign(nonce, deviceInfo, deviceId, packageName, nowMinutes, versionCode, false));
        root.put(strings[8], DeviceInfo.getModel());
        return root;
    }

    /**
     * deviceInfo never enters the digest directly; it only feeds the derived key, which is hashed
     * both first and last around the other fields in a fixed order. Any change to that order
     * changes every hash and breaks the comparison in verify.
     */
    private static String sign(String nonce, String deviceInfo, String deviceId, String packageName, long timestamp, int versionCode, boolean isLicensed) {
        Log.logPair(strings[6], nonce);
        Log.logPair(strings[3], deviceInfo);
        Log.logPair(strings[17], deviceId);
        Log.logPair(strings[9], packageName);
        Log.logPair(strings[29], timestamp);
        Log.logPair(strings[26], versionCode);
        Log.logPair(strings[33], isLicensed);

        try {
            String key = Crypto.derive(deviceInfo);
            MessageDigest digest = MessageDigest.getInstance(strings[37]);

            digest.update(key.getBytes(StandardCharsets.UTF_8));
            digest.update(nonce.getBytes(StandardCharsets.UTF_8));
            digest.update(deviceId.getBytes(StandardCharsets.UTF_8));
            digest.update(packageName.getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(versionCode).getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(isLicensed).getBytes(StandardCharsets.UTF_8));
            digest.update(key.getBytes(StandardCharsets.UTF_8));

            String encoded = Base64.getEncoder().encodeToString(digest.digest());
            // Base64 output is cut to at most 32 characters. A 32-byte digest, for instance,
            // encodes to 44 characters and is trimmed to its first 32.
            return encoded.length() > 32 ? encoded.substring(0, 32) : encoded;
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is unavailable, a fixed table string is returned, the same
            // for every input.
            return strings[43];
        }
    }

    /**
     * Returns the first endpoint reply that is read without an IOException. Failures are logged
     * and remembered, and the last one is rethrown if no endpoint succeeds.
     */
    private static JsonNode send(JsonNode requestData) throws IOException {
        IOException lastError = null;

        String preFetchMode = ExemptionRegistry.getMode();

        for (URL endpoint : endpoints) {
            long startTime = System.currentTimeMillis();

            try {
                HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod(strings[4]);
                connection.setRequestProperty(strings[18], strings[5]);
                // Only the connect timeout is set, at 3000 ms; reads use the connection's default.
                connection.setConnectTimeout(3000);

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(requestData.toJsonString());
                writer.close();

                String body = readResponse(connection);
                connection.disconnect();

                return DocumentParser.parse(body);
            } catch (IOException e) {
                lastError = e;
                Log.logException(e);
            } finally {
                // Elapsed time is logged per endpoint whether the attempt succeeded or failed.
                long endTime = System.currentTimeMillis();
                Log.logPair(endpoint.toString(), endTime - startTime);
            }

            // With no mode registered, only the first endpoint is tried, even after it fails.
            if (preFetchMode == null) {
                break;
            }
        }

        // An empty endpoint list leaves lastError null, which leads to the FileNotFoundException
        // below.
        if (lastError != null) {
            throw lastError;
        }

        throw new FileNotFoundException(strings[36]);
    }

    /**
     * Any exception while reading is swallowed, so the caller gets whatever text was gathered,
     * possibly an empty string.
     */
    private static String readResponse(HttpURLConnection connection) {
        String postFetchMode = ExemptionRegistry.getMode();
        StringBuilder builder = new StringBuilder();

        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
            char[] buffer = new char[1024];

            int length;
            while ((length = reader.read(buffer)) >= 0) {
                builder.append(buffer, 0, length);
                // With no mode registered, only the first read is kept, at most 1024 characters,
                // so a longer body reaches the parser truncated.
                if (postFetchMode == null) {
                    break;
                }
            }

            return builder.toString();
        } catch (Exception ignored) {
        }

        return builder.toString();
    }

    private static String nonce() {
        // The nonce is a random long, formatted with a table string, and is signed along with the
        // other request fields.
        return String.format(strings[15], random.nextLong());
    }
}
