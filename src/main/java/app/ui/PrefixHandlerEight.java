package app.ui;

import java.util.List;
import java.util.Map;

/**
 * Handles the filtered node table commands.
 */
class PrefixHandlerEight {
    private static final String[] labels;

    // Decodes the label table
    static {
        String[] values = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part is decoded with its own key
            data = "";
            dataLength = data.length();
            partLength = '\t';
            pos = -1;
            key = 3;
            lastPart = true;
        }
        labels = values;
    }

    private final AppContext store;
    private final Map<String, String> config;
    private final JsonNode response;
    private final JsonNode request;

    PrefixHandlerEight(AppContext store, Map<String, String> config, JsonNode response, JsonNode request) {
        this.store = store;
        this.config = config;
        this.response = response;
        AppLogger.setSink(response);
        this.request = request;
    }

    /**
     * Processes a command of this group; any other command goes to the
     * shared handler.
     *
     * @param command The UI command string
     */
    public void dispatch(String command) {
        Log.logPair(labels[4], command);

        if (LabelUtil.hasError(store, config, response)) {
            return;
        }

        if (command.equals(labels[6])) {
            runQuery();
            return;
        }
        if (command.equals(labels[1])) {
            sendMessage();
            return;
        }

        LabelUtil.handleCommand(config, response, command);
    }

    /**
     * Filters the nodes by the requested record and depth and sends one row
     * per selected node.
     */
    private void runQuery() {
        Node4[] portfolios = store.getViewTools().getNodes();
        List<Record> records = LabelUtil.resolveContexts(store, request);
        if (records.isEmpty()) {
            LabelUtil.reportMissing(config, response, "", labels[9]);
            return;
        }
        Record sub = LabelUtil.resolveContext(store, request, labels[3], Record.NONE);
        if (sub == null) {
            return;
        }

        int level = request.getInt(labels[5], 20);
        FilterSettings settings = new FilterSettings(store);
        settings.setOption(5, true);
        settings.setLevel(level);
        FilteredPortfolio filtered = new FilteredPortfolio(store, portfolios, settings);
        filtered.filter(sub);  // filter by selected record

        JsonNode array = JsonNode.newArray();
        for (Node4 p : filtered.getSelected()) {
            array.addItem(buildRow(records, p));
        }
        response.put(labels[2], array);
    }

    /**
     * Passes the command named in the request to the shared handler.
     */
    private void sendMessage() {
        String cmd = request.getString(labels[7]);
        LabelUtil.handleCommand(config, response, cmd);
    }

    /**
     * Builds a single row for the given node.
     * <p>
     * For each record, evaluates the corresponding value of the supplied
     * {@link Node4} and stores it as a string.
     *
     * @param records The list of records to extract values for
     * @param node    The node of the row
     * @return JsonNode The row representation
     */
    private JsonNode buildRow(List<Record> records, Node4 node) {
        JsonNode map = JsonNode.newObject();

        map.put(labels[11], node.getStyle().getLabel());
        map.put(labels[8], node.getGroup().getText());
        map.put(labels[10], node.getLayer().getTitle());

        // One column per record
        JsonNode array = JsonNode.newArray();
        for (Record r : records) {
            Object value = node.getSpanFor(r);
            array.addItem(value.toString());
        }
        map.put(labels[0], array);
        return map;
    }
}
