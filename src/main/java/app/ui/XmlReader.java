/*
 * Parses XML into XmlNode trees along two routes. The plain read, parse and fromString overloads
 * feed a JAXP DOM builder with external DTD and entity loading switched off, then copy the root
 * element with convert. The filtered overloads hand the stream to ConfigParser2 over a Lexer
 * instead, and the DOM builder is not involved. Each stream overload closes the stream it is
 * given, and parser errors come back as ConfigException.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Reads XML documents into {@link XmlNode} trees; the result is the document's root element. */
public final class XmlReader {

    private XmlReader() {
    }

    public static XmlNode read(File file) throws IOException, ConfigException {
        // The stream opened here is closed by read(String, InputStream). Error messages carry only
        // the file name, not its directory.
        return read(file.getName(), new FileInputStream(file));
    }

    /** Reads the file at the given path. */
    public static XmlNode read(String path) throws IOException, ConfigException {
        return read(new File(path));
    }

    /** Reads a document from the stream and closes it; the name is used in error messages. */
    public static XmlNode read(String name, InputStream in) throws IOException, ConfigException {
        // The resource variable closes the caller's stream on success and on any exception.
        try (InputStream input = in) {
            InputSource source = new InputSource(input);
            // The system id is the name the parser reports in its own messages.
            source.setSystemId(name);
            return parse(name, source);
        }
    }

    /**
     * Reads the file; each element whose name has a filter is handed to it once read, and left out of the tree
     * when the filter says so.
     */
    public static XmlNode read(File file, Map<String, NodeFilter2> filters) throws IOException, ConfigException {
        return parse(file.getName(), new FileInputStream(file), filters);
    }

    public static XmlNode parse(String name, InputStream in, Map<String, NodeFilter2> filters)
            throws IOException, ConfigException {
        // This route builds its tree through ConfigParser2, so the text-merging rules in convert
        // do not apply to it.
        try (InputStream input = in) {
            ConfigParser2 parser = new ConfigParser2(new Lexer(input, name));
            parser.setFilters(filters);
            return parser.parse();
        }
    }

    public static XmlNode parse(File file) throws IOException, ConfigException {
        return read(file);
    }

    public static XmlNode parse(String name, InputStream in) throws IOException, ConfigException {
        return read(name, in);
    }

    public static XmlNode parse(byte[] data) throws ConfigException {
        try {
            // A byte array stream does not fail on reads or close, so the IOException catch only
            // satisfies the signature.
            return read("", new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new ConfigException(e.getMessage(), e);
        }
    }

    /** Parses XML text. */
    public static XmlNode fromString(String text) throws ConfigException {
        try {
            return parse("", new InputSource(new StringReader(text)));
        } catch (IOException e) {
            throw new ConfigException(e.getMessage(), e);
        }
    }

    private static XmlNode parse(String name, InputSource source) throws IOException, ConfigException {
        Document doc;
        try {
            doc = newBuilder().parse(source);
        } catch (SAXParseException e) {
            String detail = name + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
            throw new ConfigException(e.getMessage(), null, detail);
        } catch (SAXException e) {
            throw new ConfigException(e.getMessage(), null, name + ": " + e.getMessage());
        }
        Element root = doc.getDocumentElement();
        // A document without a root element yields null rather than an exception.
        return root == null ? null : convert(root);
    }

    private static DocumentBuilder newBuilder() throws ConfigException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, tag and attribute names keep any prefix as written, and
            // xmlns declarations arrive as ordinary attributes.
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            // Internal entity references are expanded, so their text reaches convert as text
            // nodes.
            factory.setExpandEntityReferences(true);
            // never fetch DTDs named in DOCTYPE declarations
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            return builder;
        } catch (ParserConfigurationException e) {
            throw new ConfigException(e.getMessage(), e);
        }
    }

    /** Converts a DOM element and its subtree; whitespace-only text between elements is dropped. */
    static XmlNode convert(Element element) {
        XmlNode node = new XmlNode(element.getTagName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            node.putAttribute(a.getNodeName(), a.getNodeValue());
        }
        StringBuilder text = null;
        // Adjacent text and CDATA children build up in one buffer until an element child or the
        // end of the children flushes them. Comments and processing instructions fall to the
        // default case and are dropped. For "<a> x <b/>\n</a>", the text " x " becomes one node
        // before b, and the trailing "\n" is discarded.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    text = flushText(node, text);
                    node.addChild(convert((Element) child));
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    if (text == null) {
                        text = new StringBuilder();
                    }
                    text.append(child.getNodeValue());
                    break;
                default:
                    break;
            }
        }
        // The return value is ignored because the buffer is not used after this.
        flushText(node, text);
        return node;
    }

    private static StringBuilder flushText(XmlNode node, StringBuilder text) {
        // Text that is only whitespace is dropped. Other text is stored untrimmed; XmlNode.getText
        // trims when it is read.
        if (text != null && !text.toString().trim().isEmpty()) {
            node.addChild(XmlNode.createText(text.toString()));
        }
        // The caller assigns this null to its buffer, so the next text run starts a new one.
        return null;
    }
}
