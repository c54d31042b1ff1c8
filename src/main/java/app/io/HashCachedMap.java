package app.io;

import app.collection.IndexedArrayMap;

/**
 * Map that caches its hash code and drops the cached value on every change.
 */
public final class HashCachedMap extends IndexedArrayMap {
    /**
     * Zero means no cached value; every overridden mutator resets it to 0 before delegating to the
     * parent.
     */
    public int cachedHashCode;

    @Override // IndexedArrayMap
    public final void clear() {
        this.cachedHashCode = 0;
        super.clear();
    }

    @Override // IndexedArrayMap
    public final void putAll(IndexedArrayMap map) {
        this.cachedHashCode = 0;
        super.putAll(map);
    }

    @Override // IndexedArrayMap
    public final Object removeAt(int index) {
        this.cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override // IndexedArrayMap
    public final int hashCode() {
        // Zero also means "not yet computed", so a map whose real hash is 0 is recomputed on every
        // call.
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = super.hashCode();
        }
        return this.cachedHashCode;
    }

    @Override // IndexedArrayMap
    public final Object setValueAt(int index, Object value) {
        this.cachedHashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override // IndexedArrayMap
    public final Object put(Object key, Object value) {
        this.cachedHashCode = 0;
        return super.put(key, value);
    }
}
