package app.ui;

import java.util.List;
import java.util.Map;

/**
 * Handles the named entry commands.
 */
class PrefixHandlerTen {
    private static final String[] labels;

    // Decodes the label table
    static {
        String[] values = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000b';
        int pos = -1;
        int key = 21;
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
                        mask = 83;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 1;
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
            partLength = '\u0004';
            pos = -1;
            key = 116;
            lastPart = true;
        }
        labels = values;
    }

    private final AppContext store;
    private final Map<String, String> config;
    private final JsonNode response;
    private final JsonNode request;

    PrefixHandlerTen(AppContext store, Map<String, String> config, JsonNode response, JsonNode request) {
        this.store = store;
        this.config = config;
        this.response = response;
        AppLogger.setSink(response);
        this.request = request;
    }

    /**
     * Processes the entry commands: remove, list, update and create.
     *
     * Any unrecognized commands delegate to the shared {@link LabelUtil#handleCommand} fallback.
     *
     * @param command The UI command identifier that determines the action
     */
    public void dispatch(String command) {
        Log.logPair(labels[12], command);

        if (LabelUtil.hasError(store, config, response)) {
            return;
        }

        if (command.equals(labels[2])) {
            removeEntries();
            return;
        }
        if (command.equals(labels[0])) {
            listEntries();
            return;
        }
        if (command.equals(labels[10])) {
            updateEntry();
            return;
        }
        if (command.equals(labels[3])) {
            addEntry();
            return;
        }

        LabelUtil.handleCommand(config, response, command);
    }

    /**
     * Responds with all entries of the registry.
     */
    private void listEntries() {
        JsonNode array = JsonNode.newArray();
        List<NamedEntry> list = store.getPageRegistry().getGroups();
        for (NamedEntry p : list) {
            array.addItem(entryToMap(p));
        }
        response.put(labels[1], array);
    }

    /**
     * Removes the requested entries.
     */
    private void removeEntries() {
        if (LabelUtil.isEditRejected(config, response, store)) {
            return;
        }
        for (String name : request.getStringSet(labels[16])) {
            NamedEntry p = store.getPageRegistry().findGroup(name);
            if (p != null) {
                store.getPageRegistry().emptyGroup(p);
            }
        }
    }

    /**
     * Creates a new entry unless one with the same name exists.
     */
    private void addEntry() {
        try {
            if (LabelUtil.isEditRejected(config, response, store)) {
                return;
            }
            String name = this.request.getString(labels[13]);
            if (LabelUtil.isMissing(config, response, name, labels[13])) {
                return;
            }
            ItemRegistry reg = store.getPageRegistry();
            NamedEntry p = reg.findGroup(name);
            if (p != null) {  // disallow duplicates
                LabelUtil.reportError(config, response, ChartUtil.NAME_EXISTS, name);
                return;
            }

            String location = this.request.getString(labels[5], "");
            p = new NamedEntry(reg, name, location);
            try {
                if (Edition.isSupported() && this.request.hasKey(labels[9])) {
                    // Assign tags
                    ItemSet tags = p.getTags();
                    tags.clear();
                    for (String s : this.request.getStringSet(labels[9])) {
                        Tag t = this.store.getEditHistory().getByName(s);
                        if (t != null) {
                            tags.add(t);
                        }
                    }
                }
                if (this.request.hasKey(labels[8])) {  // note
                    p.setNote(this.request.getString(labels[8]));
                }
            } catch (Exception ex) {
                throw unwrapException(ex);
            }

            reg.addGroup(p);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates an existing entry (given its original name). Replaces name,
     * location, tags, or note if specified.
     */
    private void updateEntry() {
        if (LabelUtil.isEditRejected(config, response, store)) {
            return;
        }

        String name = request.getString(labels[13]);
        NamedEntry p = store.getPageRegistry().findGroup(name);  // this is the original name, used for search
        if (p == null) {
            return;
        }

        // Name
        String newName = request.getString(labels[14]);
        if (!LabelUtil.isBlank(newName)) {
            p.setName(newName);
        }

        // Location
        String location = request.getString(labels[11]);
        if (location != null) {
            p.setLocation(location);
        }

        // Tags
        if (Edition.isSupported()) {
            if (this.request.hasKey(labels[6])) {
                ItemSet tags = p.getTags();
                tags.clear();
                for (String s : this.request.getStringSet(labels[9])) {
                    Tag t = this.store.getEditHistory().getByName(s);
                    if (t != null) {
                        tags.add(t);
                    }
                }
            }
        }

        // Notes
        if (request.hasKey(labels[8])) {  // note
            p.setNote(request.getString(labels[8]));
        }
    }

    private JsonNode entryToMap(NamedEntry p) {
        JsonNode map = JsonNode.newObject();
        map.put(labels[15], p.getName());
        map.put(labels[7], p.getLocation());
        LabelUtil.putTags(map, p.getTags());
        String note = p.getNote();
        if (!LabelUtil.isBlank(note)) {
            map.put(labels[4], note);
        }
        return map;
    }

    // Returns the exception unchanged
    private static Exception unwrapException(Exception ex) {
        return ex;
    }
}
