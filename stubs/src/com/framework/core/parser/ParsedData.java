// Stands in for the maker's framework parse result (com.framework.core.parser.ParsedData):
// the text of each leaf element of an XML reply, by tag name.
package com.framework.core.parser;

import java.util.TreeMap;

public class ParsedData extends TreeMap<String, String> {
}
