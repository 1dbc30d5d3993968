/* Stand-in for com.onemileup.common.xdo.BaseXDO, an outside XML data library: an XML element with
   typed attribute rows ({name, value}; the value's type fixes how it is written and read back)
   and child elements. toXML writes it with the JDK's DOM; initFromXML rebuilds it, creating each
   element through the tag -> class mapping of com.onemileup.common.Factory. */
package com.onemileup.common.xdo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.onemileup.common.Factory;

public class BaseXDO {

    protected String componentName;
    /**
     * Rows of {name, value}. Subclasses replace both tables in their constructors; the value
     * placed there fixes the row's type when it is read back from XML.
     */
    protected Object[][] requiredAttributes = new Object[][] {};
    protected Object[][] optionalAttributes = new Object[][] {};
    protected Vector<BaseXDO> children = new Vector<>();
    private String tagName;

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private String getTagName() {
        return tagName != null ? tagName : componentName;
    }

    @Override
    public String toString() {
        return componentName;
    }

    // ---------- children ----------

    public void add(BaseXDO child) {
        if (child != null) {
            children.add(child);
        }
    }

    public void remove(BaseXDO child) {
        children.remove(child);
    }

    /**
     * Removes every child; the caller passes itself as the source of the change.
     */
    public void removeAll(Object source) {
        children.clear();
    }

    @SuppressWarnings("rawtypes")
    public Iterator getChildren() {
        return children.iterator();
    }

    public Vector<BaseXDO> getChildrenVector() {
        return children;
    }

    public int countChildren() {
        return children.size();
    }

    /**
     * The first child whose toString equals the given text (the XDO classes return their
     * component name), or null.
     */
    public BaseXDO matchChildToString(String text) {
        for (BaseXDO child : children) {
            if (text != null && text.equals(child.toString())) {
                return child;
            }
        }
        return null;
    }

    // ---------- attributes ----------

    /**
     * The value of the required or optional row with this name, or null.
     */
    public Object getAttribute(String name) {
        Object[] row = findRow(name);
        return row != null ? row[1] : null;
    }

    private Object[] findRow(String name) {
        for (Object[][] table : new Object[][][] { requiredAttributes, optionalAttributes }) {
            for (Object[] row : table) {
                if (row[0].equals(name)) {
                    return row;
                }
            }
        }
        return null;
    }

    // ---------- XML ----------

    public String toXML() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toElement(doc));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // No declaration: the files start with the root tag (older library files are
            // recognised by their first bytes, "<ECLibrary").
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + getTagName() + " as XML", e);
        }
    }

    private Element toElement(Document doc) {
        Element element = doc.createElement(getTagName());
        writeRows(element, requiredAttributes);
        writeRows(element, optionalAttributes);
        for (BaseXDO child : children) {
            element.appendChild(child.toElement(doc));
        }
        return element;
    }

    private static void writeRows(Element element, Object[][] table) {
        for (Object[] row : table) {
            // A null value is left out and keeps the class default when read back.
            if (row[1] != null) {
                element.setAttribute((String) row[0], String.valueOf(row[1]));
            }
        }
    }

    /**
     * Builds the data object written in xml: the root element and every child become instances of
     * the classes the Factory maps their tags to.
     */
    public static BaseXDO initFromXML(String xml) throws InvalidXDO {
        if (xml == null || xml.isBlank()) {
            throw new InvalidXDO("No XML to read");
        }
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            throw new InvalidXDO("Unreadable XML: " + e.getMessage(), e);
        }
        return fromElement(doc.getDocumentElement());
    }

    private static BaseXDO fromElement(Element element) throws InvalidXDO {
        String tag = element.getTagName();
        Class<? extends BaseXDO> type = Factory.getXDOClass(tag);
        if (type == null) {
            throw new InvalidXDO("No class for the tag " + tag);
        }
        BaseXDO xdo;
        try {
            xdo = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new InvalidXDO("Cannot create " + type.getName() + " for the tag " + tag, e);
        }
        xdo.setTagName(tag);
        readRows(element, xdo.requiredAttributes);
        readRows(element, xdo.optionalAttributes);
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                xdo.add(fromElement((Element) node));
            }
        }
        return xdo;
    }

    private static void readRows(Element element, Object[][] table) throws InvalidXDO {
        for (Object[] row : table) {
            String name = (String) row[0];
            if (element.hasAttribute(name)) {
                row[1] = parseValue(element.getAttribute(name), row[1], element.getTagName(), name);
            }
        }
    }

    /**
     * Converts the stored text to the type of the row's current (default) value.
     */
    private static Object parseValue(String text, Object current, String tag, String name) throws InvalidXDO {
        try {
            if (current instanceof Integer) {
                return Integer.valueOf(text);
            } else if (current instanceof Long) {
                return Long.valueOf(text);
            } else if (current instanceof Float) {
                return Float.valueOf(text);
            } else if (current instanceof Double) {
                return Double.valueOf(text);
            } else if (current instanceof Boolean) {
                return Boolean.valueOf(text);
            } else if (current instanceof Short) {
                return Short.valueOf(text);
            } else if (current instanceof Byte) {
                return Byte.valueOf(text);
            } else if (current instanceof Character) {
                return text.isEmpty() ? current : text.charAt(0);
            }
        } catch (NumberFormatException e) {
            throw new InvalidXDO("Bad value \"" + text + "\" for " + tag + "." + name, e);
        }
        return text;
    }
}
