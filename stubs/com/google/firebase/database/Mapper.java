// Part of the Firebase Realtime Database stand-in: maps app objects to and from the tree.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns app objects into the stored tree (maps, strings, booleans, longs, doubles) and back, by
 * public fields and getters/setters.
 */
final class Mapper {
    private Mapper() {
    }

    /** A fresh tree for a value written by the app; server timestamps become the current time. */
    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        // Characters become strings here; the real mapper throws for them.
        if (o instanceof Character) return o.toString();
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9007199254740992.0) return (long) d;
            return d;
        }
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        TreeMap<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (o instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(o)) return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Any key type is turned into a string here; the real mapper throws for maps with
                // non-string keys.
                put(map, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (o instanceof Collection || o.getClass().isArray()) {
            // Arrays are stored like lists here; the real mapper refuses arrays and asks for
            // Lists.
            Object[] items = o instanceof Collection ? ((Collection<?>) o).toArray() : boxed(o);
            for (int i = 0; i < items.length; i++) put(map, Integer.toString(i), toTree(items[i]));
        } else {
            for (Field f : o.getClass().getFields()) {
                if (isProperty(f)) put(map, f.getName(), toTree(get(f, o)));
            }
            for (Method m : o.getClass().getMethods()) {
                String name = getterName(m);
                if (name != null) put(map, name, toTree(invoke(m, o)));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
        else map.remove(key);
    }

    private static Object[] boxed(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) items[i] = Array.get(array, i);
        return items;
    }

    /** A copy of a tree whose maps keep their order and can be changed by the caller. */
    static Object copy(Object tree) {
        if (!(tree instanceof Map)) return tree;
        // Maps stay maps here, so getValue() never returns a List; the real SDK returns a List for
        // a node whose keys are mostly consecutive integers from 0.
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object tree, Class<T> type) {
        return (T) convert(tree, (Type) type);
    }

    private static Object convert(Object tree, Type type) {
        Class<?> cls = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (tree == null) return null;
        if (cls == Object.class) return copy(tree);
        if (cls == String.class) {
            if (tree instanceof String) return tree;
            throw fail(tree, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (tree instanceof Boolean) return tree;
            throw fail(tree, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (!(tree instanceof Number)) throw fail(tree, cls);
            Number n = (Number) tree;
            // Longs outside the int range are truncated here; the real mapper throws.
            if (cls == Integer.class || cls == int.class) return n.intValue();
            if (cls == Long.class || cls == long.class) return n.longValue();
            if (cls == Double.class || cls == double.class) return n.doubleValue();
            if (cls == Float.class || cls == float.class) return n.floatValue();
            // Short and byte targets work here; the real mapper refuses them.
            if (cls == Short.class || cls == short.class) return n.shortValue();
            if (cls == Byte.class || cls == byte.class) return n.byteValue();
            throw fail(tree, cls);
        }
        if (cls.isEnum()) {
            if (!(tree instanceof String)) throw fail(tree, cls);
            for (Object constant : cls.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(tree)) return constant;
            }
            throw fail(tree, cls);
        }
        if (!(tree instanceof Map)) throw fail(tree, cls);
        Map<?, ?> map = (Map<?, ?>) tree;
        if (Map.class.isAssignableFrom(cls)) {
            Type valueType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), convert(e.getValue(), valueType));
            return out;
        }
        if (List.class.isAssignableFrom(cls) || cls == Collection.class) {
            Type itemType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> out = new ArrayList<>();
            for (Object v : map.values()) out.add(convert(v, itemType));
            return out;
        }
        return toBean(map, cls);
    }

    private static Object toBean(Map<?, ?> map, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            Method setter = setter(cls, key);
            try {
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = cls.getField(key);
                if (isProperty(field)) {
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                    continue;
                }
            } catch (NoSuchFieldException ignored) {
                // no field: handled below
            } catch (Exception ex) {
                throw new DatabaseException("Could not set " + key + " on " + cls.getName(), ex);
            }
            if (!cls.isAnnotationPresent(IgnoreExtraProperties.class)) {
                Log.w("ClassMapper", "No setter/field for " + key + " found on class " + cls.getName());
            }
        }
        return bean;
    }

    private static boolean isProperty(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class);
    }

    /** The property a public getter reads ("getFoo"/"isFoo" gives "foo"), or null. */
    private static String getterName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class
                || m.isAnnotationPresent(Exclude.class)) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) return decapitalize(n.substring(2));
        return null;
    }

    private static Method setter(Class<?> cls, String property) {
        for (Method m : cls.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)
                    && decapitalize(n.substring(3)).equals(property)) return m;
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + f.getName(), e);
        }
    }

    private static Object invoke(Method m, Object o) {
        try {
            return m.invoke(o);
        } catch (Exception e) {
            throw new DatabaseException("Could not call " + m.getName(), e);
        }
    }

    private static DatabaseException fail(Object tree, Class<?> cls) {
        return new DatabaseException("Failed to convert value of type " + tree.getClass().getName()
                + " to " + cls.getName());
    }
}
