/*
 * Turns a RequestElement tree into one XML string. serialize makes a single builder and write
 * walks the tree depth first, so each element's values come out before its children, in the order
 * that the map and the child list give them.
 */
package app.ui;

import java.util.Map;

/**
 * Writes a {@link RequestElement} tree as the XML request body: each value as a child element
 * with its text escaped (a null value gives an empty element), then the child elements.
 */
public final class XmlParamsSerializer {

    private XmlParamsSerializer() {
    }

    public static String serialize(RequestElement<String> element) {
        StringBuilder out = new StringBuilder();
        write(element, out);
        return out.toString();
    }

    /**
     * Opens the element, writes each value as a nested element, recurses into each child, then
     * closes. For a root named req with value a=1 and one empty child c, the result is
     * <req><a>1</a><c></c></req>.
     */
    private static void write(RequestElement<String> element, StringBuilder out) {
        out.append('<').append(element.getName()).append('>');
        for (Map.Entry<String, String> entry : element.getValues().entrySet()) {
            out.append('<').append(entry.getKey()).append('>');
            if (entry.getValue() != null) {
                escape(entry.getValue(), out);
            }
            out.append("</").append(entry.getKey()).append('>');
        }
        for (RequestElement<String> child : element.getChildren()) {
            write(child, out);
        }
        out.append("</").append(element.getName()).append('>');
    }

    /**
     * Replaces the five XML special characters with their entities and copies every other char
     * unchanged, so a&b becomes a&amp;b.
     */
    private static void escape(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
    }
}
