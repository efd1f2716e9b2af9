/*
 * Holds a project tag's name, value, type and free text, and reads and writes it as one "tag" XML
 * element. Name, value and type are written as attributes and the text as element content.
 * getText, getDescription and getNote all return the same text field, and setText and
 * setDescription both write it. Editability follows the owner project, so a tag without an owner
 * is never editable.
 */
package app.ui;

import javax.swing.Icon;

/**
 * A named tag of a project (kept in the project's {@link ItemList3}): name, value, type and a
 * free description text.
 */
public class Tag {

    private static final String ELEMENT = "tag";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_TYPE = "type";

    private final AppContext owner;
    private String name;
    private String value;
    private String type;
    private String text;

    public Tag(AppContext owner) {
        this.owner = owner;
    }

    /** Reads a tag written by {@link #writeXml(XmlStreamWriter, boolean)}. */
    public Tag(XmlNode node, AppContext owner) {
        this.owner = owner;
        this.name = node.getAttribute(ATTR_NAME);
        this.value = node.getAttribute(ATTR_VALUE);
        this.type = node.getAttribute(ATTR_TYPE);
        String t = node.getText();
        // Empty element text is stored as null. writeXml writes no text when the text is null or
        // empty, so a save and reload keeps an absent text as null.
        this.text = t.isEmpty() ? null : t;
    }

    public AppContext getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setNameAndValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Sets name and value as edited by the user. */
    public void update(String name, String value) {
        setNameAndValue(name, value);
        if (owner != null) {
            // Tags without an owner skip this step; otherwise the owner's edit history is given a
            // fresh list copy of its own items after the change.
            owner.getEditHistory().setItems(new java.util.ArrayList<>(owner.getEditHistory().getItems()));
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return text;
    }

    public void setDescription(String description) {
        this.text = description;
    }

    public String getNote() {
        return text;
    }

    public boolean isEditable() {
        // A null owner short-circuits to false before AppContext.isEditAllowed is called.
        return owner != null && AppContext.isEditAllowed(owner);
    }

    public Icon getIcon() {
        return Icons.getStateIcon(isEditable());
    }

    public String getLabel() {
        return name;
    }

    /** The name by which the tag is referred to in saved files and in copies (see ItemSet). */
    public String getLabel(boolean forCopy) {
        // The forCopy flag has no effect; both forms of getLabel return the name.
        return name;
    }

    public void writeXml(XmlStreamWriter writer, boolean forCopy) {
        writer.startElement(ELEMENT);
        // The name attribute is written even when it is null; value and type are left out when
        // null.
        writer.attribute(ATTR_NAME, name);
        if (value != null) {
            writer.attribute(ATTR_VALUE, value);
        }
        if (type != null) {
            writer.attribute(ATTR_TYPE, type);
        }
        if (text != null && !text.isEmpty()) {
            writer.text(text);
        }
        writer.endElement();
    }

    @Override
    public String toString() {
        // String.valueOf makes a nameless tag print "null" instead of throwing.
        return String.valueOf(name);
    }
}
