// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. This helper of the stand-in has no counterpart in the library.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Field values of the data file and of queries: conversion, field lookup, equality and order. */
final class LocalValues {

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,9}))?(Z|([+-])(\\d{2}):(\\d{2}))");

    private LocalValues() {
    }

    /** A document's fields as Java values (see FirebaseFirestore for the mapping). */
    static Map<String, Object> fromJson(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), fromJson(entry.getValue()));
        }
        return map;
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return fromJson(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        String text = primitive.getAsString();
        if (primitive.isNumber()) {
            if (!text.contains(".") && !text.contains("e") && !text.contains("E")) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException tooLarge) {
                    // falls through to a double
                }
            }
            return primitive.getAsDouble();
        }
        Timestamp timestamp = parseTimestamp(text);
        return timestamp != null ? timestamp : text;
    }

    /** The Timestamp an ISO-8601 date-time with offset stands for, or null for any other text. */
    static Timestamp parseTimestamp(String text) {
        Matcher m = DATE_TIME.matcher(text);
        if (!m.matches()) {
            return null;
        }
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.setLenient(false);
        utc.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        long seconds = utc.getTimeInMillis() / 1000;  // throws IllegalArgumentException on a bad field
        if (m.group(9) != null) {
            int offset = Integer.parseInt(m.group(10)) * 3600 + Integer.parseInt(m.group(11)) * 60;
            seconds -= "+".equals(m.group(9)) ? offset : -offset;
        }
        String fraction = m.group(7) == null ? "" : m.group(7);
        int nanos = fraction.isEmpty() ? 0 : Integer.parseInt((fraction + "00000000").substring(0, 9));
        return new Timestamp(seconds, nanos);
    }

    /** For toObject: a JSON date-time string as a Timestamp. */
    static Timestamp timestampOf(JsonElement json) {
        Timestamp timestamp = null;
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            try {
                timestamp = parseTimestamp(json.getAsString());
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Bad date-time " + json, e);
            }
        }
        if (timestamp == null) {
            throw new JsonParseException("Not an ISO-8601 date-time with offset: " + json);
        }
        return timestamp;
    }

    /** A query value in the form document values take: Date as Timestamp, whole numbers as Long, other numbers as Double. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("Unsupported value type in a query: " + value.getClass().getName());
    }

    /** Whether the (dotted) field path exists, even with a null value. */
    static boolean has(Map<String, Object> data, String field) {
        String[] parts = field.split("\\.");
        Object current = data;
        for (String part : parts) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return false;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return true;
    }

    /** The value at the (dotted) field path, or null when absent. */
    static Object lookup(Map<String, Object> data, String field) {
        Object current = data;
        for (String part : field.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    /** Order of two values of the same kind, or null when they are of different kinds. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp && b instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return null;
    }
}
