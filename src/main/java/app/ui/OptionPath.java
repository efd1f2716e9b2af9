package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path of option nodes, from a top option down through its children, read from a filter element of a folder. */
public class OptionPath {
    private final List<Node2> path = new ArrayList<Node2>();

    /**
     * Reads the path: one step per child element (its text), or, without child elements, the element's text
     * split on '/'. The first step names an option, each next step a child of the previous one; a last step that
     * names no child stands for a new name. A path with an unknown inner step is left empty.
     */
    public static OptionPath parse(TreeNode4 owner, XmlNode filter) {
        OptionPath result = new OptionPath();
        List<String> steps = new ArrayList<String>();
        List<XmlNode> elements = filter.getChildElements();
        if (elements.isEmpty()) {
            String text = filter.getText();
            if (text != null) {
                for (String step : text.split("/")) {
                    addStep(steps, step);
                }
            }
        } else {
            for (XmlNode element : elements) {
                addStep(steps, element.getText());
            }
        }
        Node2 current = null;
        for (int i = 0; i < steps.size(); i++) {
            String step = steps.get(i);
            Node2 next = current == null ? Registry.findNode(step) : childNamed(current, step);
            if (next == null) {
                if (i < steps.size() - 1) {
                    AppLogger.logOnceMissing(owner == null ? step : owner.getTitle() + "/" + step);
                    result.path.clear();
                    return result;
                }
                next = new Node2(step);
            }
            result.path.add(next);
            current = next;
        }
        return result;
    }

    private static void addStep(List<String> steps, String step) {
        if (step != null && !step.trim().isEmpty()) {
            steps.add(step.trim());
        }
    }

    private static Node2 childNamed(Node2 parent, String name) {
        for (Node2 child : parent.getChildren()) {
            if (name.equals(child.getTitle()) || child.getNames().contains(name)) {
                return child;
            }
        }
        return null;
    }

    public List<Node2> getPath() {
        return Collections.unmodifiableList(this.path);
    }
}
