/*
 * Lets the name the reader is positioned on be read next as a string value: a tree reader does
 * this itself, while the stream reader has its cached peeked token code rewritten in place.
 */
package com.google.b.d;

import com.google.b.b.JsonReaderInternalAccess;
import com.google.b.b.a.JsonTreeReader;

/**
 * Lets the pending name of a reader be read as a string value.
 */
final class b extends JsonReaderInternalAccess {

    @Override
    public void promoteNameToValue(JsonReader reader) {
        if (reader instanceof JsonTreeReader) {
            ((JsonTreeReader) reader).promoteNameToValue();
            return;
        }

        int nextToken = reader.peeked;
        // Zero means nothing is peeked yet, so a token is fetched first.
        if (nextToken == 0) {
            nextToken = JsonReader.access$2600(reader);
        }
        if (nextToken == 13) {
            reader.peeked = 9;
        } else if (nextToken == 12) {
            reader.peeked = 8;
        } else if (nextToken == 14) {
            reader.peeked = 10;
        } else {
            throw new IllegalStateException("Expected a name but was " + reader.peek()
                    + "  at line " + reader.getLineNumber() + " column " + reader.getColumnNumber());
        }
    }
}
