/*
 * Converts between JSON text and plain Java values: maps, lists, strings, numbers, booleans and
 * null. Serializing writes scalars straight to text and sends maps and collections to a recursive
 * writer that shares one JSONStringer. Parsing reads through org.json types, then recursively
 * unwraps JSONObject into HashMap, JSONArray into ArrayList and JSONObject.NULL into Java null.
 * Every JSONException is rethrown as IOException, so callers handle a single checked exception.
 */
package com.google.firebase.database.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class JsonMapper {
    /**
     * Delegates to serializeJsonValue, so a null map yields the text null rather than an error.
     */
    public static String serializeJson(Map<String, Object> map) throws IOException {
        return serializeJsonValue(map);
    }

    /**
     * Null, strings, numbers and booleans become text here without a stringer; for example 3 gives
     * 3 and a string comes back quoted and escaped. A NaN or infinite number makes numberToString
     * throw, which surfaces as IOException.
     */
    public static String serializeJsonValue(Object obj) throws IOException {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof String) {
            return JSONObject.quote((String) obj);
        }
        if (obj instanceof Number) {
            try {
                return JSONObject.numberToString((Number) obj);
            } catch (JSONException e) {
                throw new IOException("Could not serialize number", e);
            }
        } else if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? "true" : "false";
        } else {
            try {
                JSONStringer stream = new JSONStringer();
                serializeJsonValue(obj, stream);
                return stream.toString();
            } catch (JSONException e2) {
                throw new IOException("Failed to serialize JSON", e2);
            }
        }
    }

    /**
     * Maps become objects with keys in the map's own iteration order, and collections become
     * arrays; each element recurses, so nesting of any depth shares the one writer. Every other
     * value, including a nested null, string or number, goes to writer.value. Map keys must be
     * strings.
     */
    private static void serializeJsonValue(Object value, JSONStringer writer) throws IOException, JSONException {
        if (value instanceof Map) {
            writer.object();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) (Map) value).entrySet()) {
                writer.key(entry.getKey());
                serializeJsonValue(entry.getValue(), writer);
            }
            writer.endObject();
        } else if (value instanceof Collection) {
            writer.array();
            for (Object element : (Collection) value) {
                serializeJsonValue(element, writer);
            }
            writer.endArray();
        } else {
            writer.value(value);
        }
    }

    /**
     * The text must be a JSON object; a top-level array or scalar makes the JSONObject constructor
     * throw, reported as IOException.
     */
    public static Map<String, Object> parseJson(String json) throws IOException {
        try {
            return unwrapJsonObject(new JSONObject(json));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Any JSON value is accepted at top level; for example [1,{"a":null}] yields a List holding 1
     * and a map with key a mapped to null.
     */
    public static Object parseJsonValue(String json) throws IOException {
        try {
            return unwrapJson(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, Object> unwrapJsonObject(JSONObject jObject) throws JSONException {
        String key;
        // Sized to the object's entry count; the resulting HashMap does not keep the key order of
        // the source text.
        HashMap<String, Object> map = new HashMap<>(jObject.length());
        Iterator<String> keys = jObject.keys();
        while (keys.hasNext()) {
            key = keys.next();
            map.put(key, unwrapJson(jObject.get(key)));
        }
        return map;
    }

    private static List<Object> unwrapJsonArray(JSONArray jArray) throws JSONException {
        List<Object> array = new ArrayList<>(jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
            array.add(unwrapJson(jArray.get(i)));
        }
        return array;
    }

    private static Object unwrapJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            return unwrapJsonObject((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            return unwrapJsonArray((JSONArray) json);
        }
        // JSONObject.NULL is the parser's marker for a JSON null; turning it into Java null keeps
        // the key present in the map with a null value.
        if (json.equals(JSONObject.NULL)) {
            return null;
        }
        return json;
    }
}
