/*
 * Orders byte arrays for every kind: shorter arrays come first, and equal lengths are compared by
 * the first differing signed byte.
 */
package app.font;

import java.util.Comparator;

/**
 * Comparator whose ordering is chosen by kind.
 */
public final class MultiComparator implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
            default:
                byte[] bytes = (byte[]) first;
                byte[] other = (byte[]) second;
                // For example, {1,2} against {1,5,0} gives 2 - 3 = -1. {1,-1} against {1,2} gives
                // -1 - 2 = -3, so negative bytes sort before positive ones.
                if (bytes.length == other.length) {
                    for (int i = 0; i < bytes.length; i++) {
                        byte value = bytes[i];
                        byte otherValue = other[i];
                        if (value != otherValue) {
                            return value - otherValue;
                        }
                    }
                    return 0;
                }
                return bytes.length - other.length;
        }
    }

    public MultiComparator(int kind) {
        this.kind = kind;
    }
}
