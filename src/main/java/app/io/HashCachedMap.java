/*
 * Keeps an ArrayMap's hash code in a field so repeated hashCode() calls skip recomputing it. Each
 * overridden mutator zeroes the field before delegating to ArrayMap, and hashCode() rebuilds the
 * value lazily on its next call.
 */
package app.io;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * Map that caches its hash code and drops the cached value on every change.
 */
public final class HashCachedMap extends ArrayMap {
    /**
     * Zero means not yet computed, so a map whose real hash is 0 is recomputed on every hashCode()
     * call.
     */
    public int cachedHashCode;

    @Override // ArrayMap
    public final void clear() {
        this.cachedHashCode = 0;
        super.clear();
    }

    @Override // ArrayMap
    public final void putAll(SimpleArrayMap map) {
        this.cachedHashCode = 0;
        super.putAll(map);
    }

    @Override // ArrayMap
    public final Object removeAt(int index) {
        this.cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override // ArrayMap
    public final int hashCode() {
        // Recomputes only after a mutator has reset the field; otherwise the stored value is
        // returned unchanged.
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = super.hashCode();
        }
        return this.cachedHashCode;
    }

    @Override // ArrayMap
    public final Object setValueAt(int index, Object value) {
        this.cachedHashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override // ArrayMap
    public final Object put(Object key, Object value) {
        this.cachedHashCode = 0;
        return super.put(key, value);
    }
}
