package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Static helpers of the request handlers: error replies, lookups of the requested profile and contexts, labels. */
final class LabelUtil {

    static final String STATUS = "status";
    static final String STATUS_ERROR = "error";
    static final String ERRORS = "errors";
    static final String PROFILE = "profile";
    static final String PROFILES = "profiles";
    static final String CONTEXTS = "contexts";
    static final String INCLUDE = "include";
    static final String EXCLUDE = "exclude";
    static final String EXCLUDE_KINDS = "excludeKinds";
    static final String EXCLUDE_LAYERS = "excludeLayers";
    static final String EXCLUDE_GROUPS = "excludeGroups";
    static final String EXCLUDE_ROLES = "excludeRoles";
    static final String LAYER = "layer";
    static final String GROUP = "group";
    static final String STYLE = "style";
    static final String TAGS = "tags";
    static final String SCORE = "score";
    static final String LEVEL = "level";
    static final String NO_PROJECT = "No project open";
    static final String READ_ONLY = "Project is read-only";
    static final String UNKNOWN_COMMAND = "Unknown command";
    static final String MISSING_VALUE = "Missing value";
    static final String INVALID_VALUE = "Invalid value";

    private LabelUtil() {
    }

    // ---- error replies ----

    /** Adds the message to the reply's error list and marks the reply failed. */
    static void reportError(Map<String, String> status, JsonNode out, String message) {
        if (status != null) {
            status.put(STATUS, STATUS_ERROR);
        }
        if (out != null) {
            out.addEntry(ERRORS, null, message == null ? "" : message);
        }
    }

    static void reportError(Map<String, String> status, JsonNode out, String message, String subject) {
        reportError(status, out, subject == null ? message : message + ": " + subject);
    }

    /** Fallback for a command no handler knows. */
    static void handleCommand(Map<String, String> status, JsonNode out, String command) {
        reportError(status, out, UNKNOWN_COMMAND, command);
    }

    /** Reports that the request gave no usable value for the field (none at all, or the given one was not usable). */
    static void reportMissing(Map<String, String> status, JsonNode out, Object given, String field) {
        if (isEmptyValue(given)) {
            reportError(status, out, MISSING_VALUE, field);
        } else {
            reportError(status, out, INVALID_VALUE, field + " = " + given);
        }
    }

    /** Whether the value is missing; if so the error is reported. */
    static boolean isMissing(Map<String, String> status, JsonNode out, Object value, String field) {
        if (!isEmptyValue(value)) {
            return false;
        }
        reportMissing(status, out, value, field);
        return true;
    }

    /** Rejects every request while no project is open. */
    static boolean hasError(AppContext context, Map<String, String> status, JsonNode out) {
        if (context != null && !context.isClosed()) {
            return false;
        }
        reportError(status, out, NO_PROJECT);
        return true;
    }

    /** Rejects a changing request when the project may not be edited. */
    static boolean isEditRejected(Map<String, String> status, JsonNode out, AppContext context) {
        if (hasError(context, status, out)) {
            return true;
        }
        if (AppContext.isEditAllowed(context)) {
            return false;
        }
        reportError(status, out, READ_ONLY);
        return true;
    }

    // ---- values ----

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static boolean isEmptyList(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return isBlank((String) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return false;
    }

    // ---- lookups of the request's arguments ----

    /** The profile named in the request, or null when none is named or the named one does not exist (reported). */
    static GroupNode resolveProfile(AppContext context, Map<String, String> status, JsonNode out, JsonNode request) {
        String name = request.getString(PROFILE);
        if (isBlank(name)) {
            return null;
        }
        GroupNode profile = context.getNodeRegistry().findNode(name);
        if (profile == null) {
            reportError(status, out, ChartUtil.NOT_FOUND, name);
        }
        return profile;
    }

    /** The profiles named in the request; unknown names are reported. */
    static Collection<GroupNode> collectMatching(AppContext context, Map<String, String> status, JsonNode out,
            JsonNode request) {
        List<GroupNode> profiles = new ArrayList<>();
        for (String name : request.getStringSet(PROFILES)) {
            GroupNode profile = context.getNodeRegistry().findNode(name);
            if (profile == null) {
                reportError(status, out, ChartUtil.NOT_FOUND, name);
            } else if (!profiles.contains(profile)) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * The context record named under the key; the fallback when the request names none, null when the named
     * record does not exist (logged to the reply).
     */
    static Record resolveContext(AppContext context, JsonNode request, String key, Record fallback) {
        String name = request.getString(key);
        if (isBlank(name)) {
            return fallback;
        }
        Record record = findContext(context, name);
        if (record == null) {
            AppLogger.log(LogLevel.ERROR, ChartUtil.NOT_FOUND + ": " + name);
        }
        return record;
    }

    /** The context records listed in the request, in order; unknown names are logged and left out. */
    static List<Record> resolveContexts(AppContext context, JsonNode request) {
        List<Record> records = new ArrayList<>();
        for (String name : request.getStringList(CONTEXTS)) {
            Record record = findContext(context, name);
            if (record == null) {
                AppLogger.log(LogLevel.ERROR, ChartUtil.NOT_FOUND + ": " + name);
            } else if (!records.contains(record)) {
                records.add(record);
            }
        }
        return records;
    }

    private static Record findContext(AppContext context, String name) {
        String noneName = Record.NONE.getName();
        if (name.equals(noneName) || name.equals(Record.NONE.getCode())) {
            return Record.NONE;
        }
        return context.getCommandBinder().findRecord(name);
    }

    /** The filter on the values given as {min, max} under the include key, null when there is none. */
    static ValueFilter buildIncludeFilter(AppContext context, JsonNode request) {
        return rangeFilter(request.getObject(INCLUDE));
    }

    /** The filter on the values given as {min, max} under the exclude key, null when there is none. */
    static ValueFilter buildExcludeFilter(AppContext context, JsonNode request) {
        return rangeFilter(request.getObject(EXCLUDE));
    }

    private static ValueFilter rangeFilter(JsonNode range) {
        if (range == null) {
            return null;
        }
        return new ValueFilter(range.getDouble("min", Double.NEGATIVE_INFINITY),
                range.getDouble("max", Double.POSITIVE_INFINITY));
    }

    static Collection<GroupNode> excludedKinds(AppContext context, Map<String, String> status, JsonNode out,
            JsonNode request) {
        return findAll(status, out, request, EXCLUDE_KINDS, name -> context.getNodeRegistry().findNode(name));
    }

    static Collection<Item2> excludedLayers(AppContext context, Map<String, String> status, JsonNode out,
            JsonNode request) {
        return findAll(status, out, request, EXCLUDE_LAYERS, name -> context.getPageRegistry().findItem(name));
    }

    static Collection<Column> excludedGroups(Map<String, String> status, JsonNode out, JsonNode request) {
        return findAll(status, out, request, EXCLUDE_GROUPS, CommandRegistry::find);
    }

    static Collection<Asset> excludedRoles(Map<String, String> status, JsonNode out, JsonNode request) {
        return findAll(status, out, request, EXCLUDE_ROLES, AssetRegistry::find);
    }

    /** The values the names listed under the key stand for, in order; unknown names are reported. */
    private static <T> List<T> findAll(Map<String, String> status, JsonNode out, JsonNode request, String key,
            Function<String, T> find) {
        List<T> found = new ArrayList<>();
        for (String name : request.getStringSet(key)) {
            T value = find.apply(name);
            if (value == null) {
                reportError(status, out, ChartUtil.NOT_FOUND, name);
            } else {
                found.add(value);
            }
        }
        return found;
    }

    /** The node of the project's table with the layer, group and style the spec names; null (reported) if none. */
    static Node4 resolveBinding(AppContext context, Map<String, String> status, JsonNode out, JsonNode spec) {
        String layer = spec.getString(LAYER);
        String group = spec.getString(GROUP);
        String style = spec.getString(STYLE);
        for (Node4 node : context.getViewTools().getNodes()) {
            if (layer != null && !layer.equals(node.getLayer().getTitle())) {
                continue;
            }
            if (group != null && !group.equals(node.getGroup().getTitle())) {
                continue;
            }
            if (style != null && !style.equals(node.getStyle().getName())) {
                continue;
            }
            return node;
        }
        reportError(status, out, ChartUtil.NOT_FOUND, layer + "/" + group + "/" + style);
        return null;
    }

    // ---- labels and reply values ----

    static String labelOf(Record record) {
        return record == null ? null : record.getName();
    }

    /** Name a chart shows a record under in its pattern's internal-name slot. */
    static String internalName(Record record) {
        return record.getCode();
    }

    static String displayName(Record record) {
        return record.getName();
    }

    static String textOf(AccessLevel level) {
        return level == null ? null : level.getLabel();
    }

    static String textOf(Object value) {
        return value == null ? null : value.toString();
    }

    static int statusCode(CellStatus status) {
        return status == null ? -1 : status.ordinal();
    }

    static void addRating(JsonNode target, Rating rating) {
        if (rating == null) {
            return;
        }
        target.put(SCORE, rating.getScore());
        target.put(LEVEL, rating.getLevel());
    }

    /** Puts the names of the tags as an array under the tags key. */
    static void putTags(JsonNode target, ItemSet tags) {
        JsonNode names = JsonNode.createArray();
        for (Tag tag : tags) {
            names.addItem(tag.getName());
        }
        target.put(TAGS, names);
    }
}
