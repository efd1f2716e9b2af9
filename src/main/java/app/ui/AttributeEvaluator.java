/*
 * Reads a flag name and expected value from an XML element, matches a scope whose flag equals that
 * value, and writes itself back as an attribute element.
 */
package app.ui;

/**
 * Matches when the named flag of the scope has the given value.
 */
public class AttributeEvaluator extends EvaluatorNode {
    private final String name;
    private final boolean value;

    AttributeEvaluator(XmlNode from) {
        name = from.getAttribute("name");
        String v = from.getAttribute("value");
        // A missing value means true; any text other than "true", in any case, gives false.
        value = v == null || Boolean.parseBoolean(v.trim());
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<attribute name=\"").append(name).append("\" value=\"").append(value).append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        return scope.isSet(name) == value;
    }
}
