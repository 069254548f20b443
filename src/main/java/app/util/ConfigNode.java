package app.util;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One element of a parsed XML document: its tag, attributes, child elements and trimmed text.
 */
public class ConfigNode
{
    public final String tag;
    public final String text;
    public final List<ConfigNode> children = new ArrayList<>();
    private final Map<String, String> attributes = new HashMap<>();

    private ConfigNode(Element element)
    {
        tag = element.getTagName();
        // getTextContent joins the text of all descendants, so a parent's text includes its
        // children's text.
        text = element.getTextContent().trim();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element children are kept; text, comments and other nodes are skipped.
            if (nodes.item(i) instanceof Element) children.add(new ConfigNode((Element) nodes.item(i)));
        }
    }

    /**
     * Parses the stream and closes it; returns null when it is not well-formed XML.
     */
    public static ConfigNode parse(InputStream stream)
    {
        // try-with-resources closes the stream on both success and failure.
        try (InputStream in = stream) {
            return new ConfigNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            Log.w("ConfigNode", "Failed parsing xml", e);
            return null;
        }
    }

    public String attr(String name)
    {
        return attributes.get(name);
    }

    public String attr(String name, String defaultValue)
    {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    /** The first child with the tag, or null. */
    public ConfigNode child(String tag)
    {
        for (ConfigNode node : children) {
            if (node.tag.equals(tag)) return node;
        }
        return null;
    }

    /** The attribute as a whole number; 0 when it is missing. */
    public int numberAttr(String name)
    {
        String value = attributes.get(name);
        // The value is parsed as a float and rounded: "2.5" gives 3 and "-2.5" gives -2. A value
        // that is not a number throws NumberFormatException.
        return value != null ? Math.round(Float.parseFloat(value)) : 0;
    }
}
