/*
 * A String-keyed HashMap that writes and reads itself as a MessagePack map of scalar values.
 * writeTo converts each value by its type: String, Integer, Long, Double, Float and Boolean keep
 * their kind, null becomes nil, and anything else is written as its toString text. readFrom
 * reverses this but widens numbers, so every integer comes back as a Long and every float as a
 * Double; for example, putting Integer 5 reads back as Long 5L. Nested arrays and maps in incoming
 * data are dropped.
 */
package com.cydero.analytics.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.msgpack.MessagePackable;
import org.msgpack.annotation.Message;
import org.msgpack.packer.Packer;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;
import org.msgpack.type.ValueType;
import org.msgpack.unpacker.Unpacker;

@Message
public class PrimitiveDictionary extends HashMap<String, Object> implements MessagePackable {
    public PrimitiveDictionary() {
    }

    public PrimitiveDictionary(Map<? extends String, ?> map) {
        super(map);
    }

    /**
     * A null value leaves any existing entry under the key untouched.
     */
    public void putIfNotNull(String key, Object maybeValue) {
        if (maybeValue != null) {
            put(key, maybeValue);
        }
    }

    @Override
    public void writeTo(Packer packer) throws IOException {
        // Keys and values alternate in one flat list, [k1, v1, k2, v2, ...], which is the layout
        // createMapValue takes.
        List<Value> kv = new ArrayList<Value>();
        for (Entry<String, Object> kvInput : entrySet()) {
            kv.add(ValueFactory.createRawValue(kvInput.getKey()));
            Object value = kvInput.getValue();

            Value valueAsValue;
            if (value instanceof String) {
                valueAsValue = ValueFactory.createRawValue((String) value);
            } else if (value instanceof Integer) {
                valueAsValue = ValueFactory.createIntegerValue((Integer) value);
            } else if (value instanceof Long) {
                valueAsValue = ValueFactory.createIntegerValue((Long) value);
            } else if (value instanceof Double) {
                valueAsValue = ValueFactory.createFloatValue((Double) value);
            } else if (value instanceof Float) {
                valueAsValue = ValueFactory.createFloatValue((Float) value);
            } else if (value instanceof Boolean) {
                valueAsValue = ValueFactory.createBooleanValue((Boolean) value);
            } else if (value == null) {
                valueAsValue = ValueFactory.createNilValue();
            } else {
                // Any other type, for example a Short or a nested map, is written as a string and
                // comes back from readFrom as a String.
                valueAsValue = ValueFactory.createRawValue(value.toString());
            }
            kv.add(valueAsValue);
        }
        Value[] kvArray = kv.toArray(new Value[kv.size()]);
        packer.write(ValueFactory.createMapValue(kvArray));
    }

    @Override
    public void readFrom(Unpacker unpacker) throws IOException {
        // Returns the number of key/value pairs, so the loop reads exactly that many entries.
        int size = unpacker.readMapBegin();
        for (int i = 0; i < size; i++) {
            // Each key is read as a String, so the incoming map must have string keys.
            String key = unpacker.read(String.class);

            ValueType type = unpacker.getNextType();
            if (type == ValueType.BOOLEAN) {
                put(key, unpacker.readBoolean());
            } else if (type == ValueType.FLOAT) {
                put(key, unpacker.readDouble());
            } else if (type == ValueType.INTEGER) {
                put(key, unpacker.readLong());
            } else if (type == ValueType.NIL) {
                // The key is still stored with a null value, so containsKey is true for it
                // afterwards.
                put(key, null);
            } else if (type == ValueType.RAW) {
                put(key, unpacker.read(String.class));
            } else {
                // Arrays and maps are not kept, but are read past so the next key lines up.
                unpacker.skip();
            }
        }
        // Closes the map that readMapBegin opened; it must come after all entries have been
        // consumed.
        unpacker.readMapEnd();
    }

    @NotNull
    public String getString(String key) {
        return getStringOrElse(key, "");
    }

    @NotNull
    public String getStringOrElse(String key, String or) {
        // Presence is decided by containsKey, so a key mapped to null gives "null" rather than the
        // fallback, and a Long 5 gives "5".
        return containsKey(key) ? String.valueOf(get(key)) : or;
    }

    /**
     * Returns this so that puts can be chained, as in new PrimitiveDictionary().and("a",
     * 1).and("b", "x").
     */
    public PrimitiveDictionary and(String key, Object value) {
        put(key, value);
        return this;
    }
}
