// Stand-in for Play services (not here): array helpers.
package com.google.android.gms.common.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static Integer[] toWrapperArray(int[] array) {
        if (array == null) {
            return null;
        }
        Integer[] wrapped = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            wrapped[i] = array[i];
        }
        return wrapped;
    }
}
