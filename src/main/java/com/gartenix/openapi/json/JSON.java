/*
 * Serializes a value to a JSON string by recursive type dispatch in write: scalars are written
 * directly, collections and arrays as arrays, and maps and beans as objects through writeObject.
 * Beans are read by reflection in fields, which walks the class chain from the top down. The
 * static needSort flag and CombinationUtil's comparator decide key order for every object written.
 */
package com.gartenix.openapi.json;

import com.gartenix.openapi.json.annotation.JSONField;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.json.enums.CombinationType;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 转 JSON：实体取非 static、非 transient 且非 null 的字段；needSort 时按比较器排序
 */
public class JSON {
    public static CombinationType combinationType = CombinationType.NORMAL;
    public static boolean needSort;

    public static String toJSONString(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    /**
     * Check order matters: AIIAction is tested before the general Enum case, so TWO is written as
     * 2 rather than "TWO".
     */
    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String || v instanceof Character) {
            quote(sb, v.toString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof AIIAction) {
            sb.append(((AIIAction) v).getValue());
        } else if (v instanceof Enum) {
            quote(sb, ((Enum<?>) v).name());
        } else if (v instanceof Collection || v.getClass().isArray()) {
            // Collections and arrays are copied into one list so a single loop writes both;
            // Array.get boxes primitives, e.g. int[]{1,2} gives [1,2].
            List<Object> items = new ArrayList<>();
            if (v instanceof Collection) {
                items.addAll((Collection<?>) v);
            } else {
                for (int i = 0; i < Array.getLength(v); i++) {
                    items.add(Array.get(v, i));
                }
            }
            sb.append('[');
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, items.get(i));
            }
            sb.append(']');
        } else if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // Keys become strings with String.valueOf; if two keys give the same string, the
                // later value replaces the earlier one but keeps the earlier key's position.
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
            writeObject(sb, map);
        } else {
            writeObject(sb, fields(v));
        }
    }

    private static Map<String, Object> fields(Object o) {
        List<Class<?>> classes = new ArrayList<>();
        // Inserting each class at index 0 puts the topmost superclass first, so inherited fields
        // come before the subclass's own.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Skipping synthetic fields keeps the hidden references held by inner and
                // anonymous classes, such as the query requestSession creates, out of the output.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(o);
                    JSONField jf = f.getAnnotation(JSONField.class);
                    if (value instanceof String && jf != null && jf.isPassword()) {
                        // The salt passed is null; with no CustomAlgorithm set the value becomes
                        // its MD5 hex.
                        value = Encrypt.password((String) value, null);
                    }
                    // Nulls are left out, while primitives are boxed and always present, e.g. an
                    // unset long id is written as 0.
                    if (value != null) {
                        map.put(f.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static void writeObject(StringBuilder sb, Map<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Without sorting, keys follow the map's iteration order, which for a HashMap argument is
        // not insertion order.
        if (needSort) {
            keys.sort((l, r) -> CombinationUtil.comparator.onFieldComparator(l, r));
        }
        sb.append('{');
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            quote(sb, keys.get(i));
            sb.append(':');
            write(sb, map.get(keys.get(i)));
        }
        sb.append('}');
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
