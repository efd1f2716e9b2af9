package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The topics of a property dialog read from JSON: a name and a "topics" object mapping each topic id to its title,
 * description, default value, heading flag and the ids of its child topics.
 */
public class PropertyMap {

    private final String name;
    private final Map<String, JsonNode> topics = new LinkedHashMap<>();
    private final Map<String, List<String>> children = new LinkedHashMap<>();
    private final List<String> roots = new ArrayList<>();

    private static final Map<String, PropertyMap> LOADED = new HashMap<>();

    private PropertyMap(String name) {
        this.name = name;
    }

    /** Reads the topics; blank text gives an empty map. */
    public static PropertyMap parse(String json) throws ActionException {
        if (json == null || json.trim().isEmpty()) {
            return new PropertyMap("");
        }
        JsonNode doc;
        try {
            doc = DocumentParser.parse(json);
        } catch (IOException | RuntimeException e) {
            throw new ActionException(e.getMessage());
        }
        if (doc == null || !doc.isObject()) {
            throw new ActionException(json);
        }
        PropertyMap map = new PropertyMap(doc.getString("name", ""));
        JsonNode all = doc.getObject("topics");
        if (all == null) {
            return map;
        }
        Set<String> childIds = new LinkedHashSet<>();
        for (String id : all.keySet()) {
            JsonNode topic = all.getObject(id);
            if (topic == null) {
                topic = JsonNode.createObject().put("title", all.getString(id));
            }
            map.topics.put(id, topic);
            List<String> ids = topic.getStringList("children");
            map.children.put(id, ids);
            childIds.addAll(ids);
        }
        for (String id : map.topics.keySet()) {
            if (!childIds.contains(id)) {
                map.roots.add(id);
            }
        }
        return map;
    }

    /** Reads the topics from a JSON resource on the class path. */
    public static PropertyMap load(String resource) throws ActionException {
        try (InputStream in = PropertyMap.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new ActionException(resource);
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ActionException(e.getMessage());
        }
    }

    /** Whether the JSON resource exists on the class path and reads. */
    public static boolean contains(String resource) {
        return get(resource) != null;
    }

    /** The topics of a JSON resource, read once; null when it is missing or unreadable. */
    public static synchronized PropertyMap get(String resource) {
        if (!LOADED.containsKey(resource)) {
            PropertyMap map;
            try {
                map = load(resource);
            } catch (ActionException | RuntimeException e) {
                map = null;
            }
            LOADED.put(resource, map);
        }
        return LOADED.get(resource);
    }

    public boolean isEmpty() {
        return topics.isEmpty();
    }

    public String getName() {
        return name;
    }

    public boolean hasTopic(String id) {
        return topics.containsKey(id);
    }

    /** The topics that have child topics: each gets a page of its own. */
    public List<String> getPages() {
        List<String> pages = new ArrayList<>();
        for (String id : topics.keySet()) {
            if (getChildCount(id) > 0) {
                pages.add(id);
            }
        }
        return pages;
    }

    public List<String> getRootNodes() {
        return Collections.unmodifiableList(roots);
    }

    /** The root topics, used as categories of keys. */
    public List<String> getCategories() {
        return getRootNodes();
    }

    public List<String> getKeys(String category) {
        return getChildren(category);
    }

    public String getLabel(String id) {
        return getNodeTitle(id);
    }

    public List<String> getChildren(String id) {
        List<String> ids = children.get(id);
        return ids == null ? Collections.emptyList() : Collections.unmodifiableList(ids);
    }

    public int getChildCount(String id) {
        return getChildren(id).size();
    }

    public String getNodeTitle(String id) {
        JsonNode topic = topics.get(id);
        return topic == null ? id : topic.getString("title", id);
    }

    public String getDescription(String id) {
        JsonNode topic = topics.get(id);
        return topic == null ? null : topic.getString("description");
    }

    public String getDefaultValue(String id) {
        JsonNode topic = topics.get(id);
        return topic == null ? null : topic.getString("default");
    }

    public boolean isGroupHeading(String id) {
        JsonNode topic = topics.get(id);
        return topic != null && topic.getBoolean("heading", false);
    }
}
