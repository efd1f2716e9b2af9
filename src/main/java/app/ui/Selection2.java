package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A stored arrangement of a graph view: the place and size of each node's box and the links between the nodes.
 * It is kept as text (one line per node, "serial,x,y,width,height", and one line per link, "serial>serial").
 */
public class Selection2 {

    private static final String LINK = ">";
    private static final String FIELD = ",";

    private final AppContext context;
    private final Map<Item2, Dimensions> positions = new LinkedHashMap<>();
    private final Map<Item2, Set<Item2>> links = new LinkedHashMap<>();
    private String text = "";

    public Selection2(AppContext context) {
        this.context = context;
    }

    /** Records the node shown by the given cell, with the cell's box and the nodes it links to. */
    public void put(Item2 node, GraphNode cell) {
        positions.put(node, new Dimensions(cell.getBox()));
        Set<Item2> targets = new LinkedHashSet<>();
        for (GraphNode child : cell.getChildren()) {
            targets.add(child.getItem());
        }
        links.put(node, targets);
    }

    public Collection<Item2> getNodes() {
        return new ArrayList<>(positions.keySet());
    }

    public Dimensions getPosition(Item2 node) {
        return positions.get(node);
    }

    public Collection<Item2> getNeighbors(Item2 node) {
        Set<Item2> targets = links.get(node);
        return targets == null ? new ArrayList<>() : new ArrayList<>(targets);
    }

    public Collection<Item2> getLinks(Item2 node) {
        return getNeighbors(node);
    }

    public int getX(Item2 node) {
        return positions.get(node).getX();
    }

    public int getY(Item2 node) {
        return positions.get(node).getY();
    }

    public int getWidth(Item2 node) {
        return positions.get(node).getWidth();
    }

    public int getHeight(Item2 node) {
        return positions.get(node).getHeight();
    }

    /** The arrangement as text; with links false only the boxes are written. */
    public String serialize(boolean withLinks) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Item2, Dimensions> entry : positions.entrySet()) {
            Dimensions box = entry.getValue();
            out.append(entry.getKey().getSerial()).append(FIELD).append(box.getX()).append(FIELD).append(box.getY())
                    .append(FIELD).append(box.getWidth()).append(FIELD).append(box.getHeight()).append('\n');
        }
        if (withLinks) {
            for (Map.Entry<Item2, Set<Item2>> entry : links.entrySet()) {
                for (Item2 target : entry.getValue()) {
                    out.append(entry.getKey().getSerial()).append(LINK).append(target.getSerial()).append('\n');
                }
            }
        }
        return out.toString();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void loadText(String text) {
        setText(text);
    }

    /** Takes the given text and reads the arrangement from it. */
    public void setContent(String text) {
        setText(text);
        parse();
    }

    /** Reads the arrangement from the text last given; nodes the project no longer has are left out. */
    public void parse() {
        positions.clear();
        links.clear();
        Map<Integer, Item2> bySerial = new LinkedHashMap<>();
        for (Item2 item : context.getPageRegistry().getAllItems()) {
            bySerial.put(item.getSerial(), item);
        }
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int link = line.indexOf(LINK);
            if (link >= 0) {
                Item2 from = bySerial.get(Integer.valueOf(line.substring(0, link).trim()));
                Item2 to = bySerial.get(Integer.valueOf(line.substring(link + 1).trim()));
                if (from != null && to != null && positions.containsKey(from)) {
                    links.get(from).add(to);
                }
                continue;
            }
            String[] fields = line.split(FIELD);
            Item2 node = bySerial.get(Integer.valueOf(fields[0].trim()));
            if (node == null) {
                continue;
            }
            Dimensions box = new Dimensions(Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()));
            box.setWidth(Integer.parseInt(fields[3].trim()));
            box.setHeight(Integer.parseInt(fields[4].trim()));
            positions.put(node, box);
            links.put(node, new LinkedHashSet<>());
        }
    }
}
