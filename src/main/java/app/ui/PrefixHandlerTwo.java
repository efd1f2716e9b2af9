package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the node tree commands.
 */
class PrefixHandlerTwo {
    private static final String[] labels;

    // Decodes the label table
    static {
        String[] values = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 82;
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
                        mask = 78;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 98;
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
            partLength = '\b';
            pos = -1;
            key = 108;
            lastPart = true;
        }
        labels = values;
    }

    private final Map<String, String> config;
    private final JsonNode response;
    private final JsonNode request;

    PrefixHandlerTwo(Map<String, String> config, JsonNode response, JsonNode request) {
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
        Log.logPair(labels[3], command);

        if (command.equals(labels[5])) {
            sendTree();
            return;
        }

        LabelUtil.handleCommand(config, response, command);
    }

    /**
     * Sends the requested nodes with their children, nested up to the
     * requested depth.
     */
    private void sendTree() {
        List<ClassNode> list = collectItems();
        int level = request.getInt(labels[8], 1);
        JsonNode array = JsonNode.newArray();
        for (ClassNode node : list) {
            JsonNode item = JsonNode.newObject();
            array.addItem(item);

            item.put(labels[2], node.getName());
            item.put(labels[7], node.getFullName());

            fillChildren(level, node, item);
        }
        response.put(labels[0], array);
    }

    private void fillChildren(int level, ClassNode node, JsonNode out) {
        if (level <= 0) {
            return;
        }
        if (!node.hasVisibleChildren()) {
            return;
        }
        JsonNode children = JsonNode.newArray();
        out.put(labels[9], children);
        for (ClassNode c : node.getVisibleChildren()) {
            JsonNode item = JsonNode.newObject();
            children.addItem(item);
            item.put(labels[4], c.getName());
            item.put(labels[10], c.getFullName());

            fillChildren(level - 1, c, item);
        }
    }

    private List<ClassNode> collectItems() {
        if (!request.hasKey(labels[6])) {
            return Registry.getInstance().getFlaggedEntries();
        }

        List<ClassNode> out = new ArrayList<>();
        for (String name : request.getStringList(labels[1])) {
            ClassNode n = Registry.getTypeRegistry().find(name);
            if (n != null) {
                out.add(n);
            }
        }
        return out;
    }
}
