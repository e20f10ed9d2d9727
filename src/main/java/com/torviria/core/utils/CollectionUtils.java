/*
 * Static helpers where a null container has size 0 and a read at a negative or too-large index
 * returns the caller's default instead of throwing. The int-array readers all route through
 * getOrDefault. The mutators do nothing when the target collection is null.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

/**
 * Index-safe reads of arrays and lists: an index out of range gives the default.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int sizeOfArray(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOfArray(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOfInts(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOfFloats(float[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> T getItemAt(List<T> list, int index) {
        // The result is null both for an index out of range and for a null element stored at that
        // index.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static int getOrDefault(int[] array, int index, int def) {
        return array == null || index < 0 || index >= array.length ? def : array[index];
    }

    public static int getIntFromArray(int[] array, int index, int def) {
        return getOrDefault(array, index, def);
    }

    public static int getArrayItemOrDefault(int[] array, int index, int def) {
        return getOrDefault(array, index, def);
    }

    public static <T> T getArrayItemOrDefault(T[] array, int index, T def) {
        return array == null || index < 0 || index >= array.length ? def : array[index];
    }

    public static float getFloatAt(float[] array, int index, float def) {
        return array == null || index < 0 || index >= array.length ? def : array[index];
    }

    public static int getIntFromList(List<Integer> list, int index, int def) {
        // For the list [3, null], index 1 and index 5 both give def, because getItemAt returns
        // null in both cases.
        Integer value = getItemAt(list, index);
        return value == null ? def : value;
    }

    public static <T> void addItem(List<T> list, T item) {
        // Null items are skipped, so the list never gains a null through this method.
        if (list != null && item != null) {
            list.add(item);
        }
    }

    public static <T> void addAllItems(Collection<T> list, Collection<? extends T> items) {
        if (list != null && items != null) {
            list.addAll(items);
        }
    }

    public static <T> void replaceAllItems(Collection<T> list, Collection<? extends T> items) {
        if (list == null) {
            return;
        }
        // The list is cleared even when items is null, which leaves it empty. Passing the same
        // collection as both arguments also ends empty, because the clear empties the source too.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    public static <T> T[] toArray(List<T> list, T[] array) {
        // A null list returns the given array untouched. Otherwise List.toArray fills the array if
        // it is large enough, else it returns a new one.
        return list == null ? array : list.toArray(array);
    }
}
