package app.font;

import androidx.appcompat.widget.a0_2;

import java.util.ArrayList;

import cache.ConstructorCache;

import callback.ResultCallback;

/**
 * Result callback. Kind 0 forwards the result to its target. Any other kind delivers it to every
 * waiter stored under the target string.
 */
public final class CallbackDispatcher implements ResultCallback {
    public final int kind;
    public final Object target;

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            // Both branches cast and forward the result the same way.
            case 0:
                deliverResult((CopyLongClickListener) obj);
                return;
            default:
                deliverResult((CopyLongClickListener) obj);
                return;
        }
    }

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void deliverResult(CopyLongClickListener result) {
        switch (this.kind) {
            case 0:
                // A null result becomes a CopyLongClickListener carrying -3, so the target never
                // receives null.
                if (result != null) {
                    ((a0_2) this.target).F(result);
                    return;
                } else {
                    ((a0_2) this.target).F(new CopyLongClickListener(-3));
                    return;
                }
            default:
                ArrayList arrayList;
                // The waiter list is removed while holding the lock, so each waiter is notified
                // only once. A later delivery for the same key finds nothing and returns.
                synchronized (TypefaceLoader.lock) {
                    ConstructorCache constructorCache = TypefaceLoader.pendingCallbacks;
                    arrayList = (ArrayList) constructorCache.get((String) this.target);
                    if (arrayList == null) {
                        return;
                    }
                    constructorCache.remove((String) this.target);
                }
                // Notify every callback waiting for this request outside the lock
                for (int i = 0; i < arrayList.size(); i++) {
                    ((ResultCallback) arrayList.get(i)).onResult(result);
                }
                return;
        }
    }
}
