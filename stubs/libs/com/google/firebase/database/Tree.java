// Stand-in for Firebase Realtime Database (not the real library): the tree's nodes (copied on write) and the mapping of app objects to and from them.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class Tree {
    static final Comparator<String> KEYS = (a, b) -> {
        boolean x = a.matches("-?\\d{1,9}"), y = b.matches("-?\\d{1,9}");
        return x && y ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : x != y ? (x ? -1 : 1) : a.compareTo(b);
    };

    static String[] path(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEYS);
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // App value to node: whole numbers as Long, others as Double, maps, lists and objects (public fields, getters) as maps; nulls dropped.
    static Object write(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Double || o instanceof Float) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        try {
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) add(map, String.valueOf(e.getKey()), e.getValue());
            } else if (o instanceof List) {
                for (int i = 0; i < ((List<?>) o).size(); i++) add(map, "" + i, ((List<?>) o).get(i));
            } else {
                // Annotations such as Exclude and PropertyName are not honoured here, unlike the
                // real mapper, which skips or renames such members.
                for (Field f : o.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) add(map, f.getName(), f.get(o));
                }
                for (Method m : o.getClass().getMethods()) {
                    String n = m.getName();
                    Class<?> t = m.getReturnType();
                    int k = n.startsWith("get") ? 3 : n.startsWith("is") && (t == boolean.class || t == Boolean.class) ? 2 : 0;
                    if (k > 0 && n.length() > k && m.getParameterCount() == 0 && t != void.class
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        add(map, Character.toLowerCase(n.charAt(k)) + n.substring(k + 1), m.invoke(o));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to store " + o.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void add(Map<String, Object> map, String key, Object value) {
        Object node = write(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    // Replaces ServerValue placeholders: the time now, or the current number plus the increment.
    @SuppressWarnings("unchecked")
    static Object resolve(Object node, Object current) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        Object sv = map.get(".sv");
        // The time comes from the device clock, unlike the real timestamp, which the server fills
        // in.
        if ("timestamp".equals(sv)) {
            return System.currentTimeMillis();
        }
        if (sv instanceof Map) {
            Number n = (Number) ((Map<?, ?>) sv).get("increment"), c = current instanceof Number ? (Number) current : 0L;
            return n instanceof Long && c instanceof Long ? (Object) (n.longValue() + c.longValue()) : n.doubleValue() + c.doubleValue();
        }
        TreeMap<String, Object> out = new TreeMap<>(KEYS);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), resolve(e.getValue(), get(current, new String[]{e.getKey()})));
        }
        return out;
    }

    // Node to app value: numbers narrowed or widened, objects filled through setters or public fields by name; unknown keys ignored.
    @SuppressWarnings("unchecked")
    static <T> T read(Object node, Class<T> c) {
        if (node == null) {
            return null;
        }
        try {
            // Numbers outside the int range are narrowed here without a check, unlike the real
            // mapper, which throws on them.
            if (c == int.class || c == Integer.class) return (T) (Integer) ((Number) node).intValue();
            if (c == long.class || c == Long.class) return (T) (Long) ((Number) node).longValue();
            if (c == double.class || c == Double.class) return (T) (Double) ((Number) node).doubleValue();
            if (c == boolean.class || c == Boolean.class) return (T) (Boolean) node;
            if (c == String.class) return (T) (String) node;
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            T o = k.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                String key = e.getKey();
                Method setter = null;
                for (Method m : c.getMethods()) {
                    if (m.getName().equals("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1))
                            && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) setter = m;
                }
                if (setter != null) {
                    setter.invoke(o, read(e.getValue(), setter.getParameterTypes()[0]));
                } else {
                    try {
                        Field f = c.getField(key);
                        f.set(o, read(e.getValue(), f.getType()));
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return o;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Failures surface as RuntimeException, where the real library throws
            // DatabaseException.
            throw new RuntimeException("Failed to convert " + node.getClass().getName() + " to " + c.getName(), e);
        }
    }

    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? ((Boolean) o ? 2 : 1) : o instanceof Number ? 3 : o instanceof String ? 4 : 5;
    }
}
