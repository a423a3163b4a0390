// Stands in for the maker's framework parsers (com.framework.core.parser.ParserFactory): the XML
// parser that ResponseHandler's type-4 branch uses.
package com.framework.core.parser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class ParserFactory {
    public static final int XML = 1;

    public interface Parser {
        ParsedData parse(byte[] data) throws Exception;
    }

    public static Parser create(int type) {
        return new Parser() {
            public ParsedData parse(byte[] data) throws Exception {
                ParsedData result = new ParsedData();
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(data)).getElementsByTagName("*");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    Node child = node.getFirstChild();
                    if (child == null || child.getNextSibling() == null && child.getNodeType() == Node.TEXT_NODE)
                        result.put(node.getNodeName(), node.getTextContent());
                }
                return result;
            }
        };
    }
}
