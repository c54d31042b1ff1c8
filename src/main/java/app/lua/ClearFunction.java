package app.lua;

import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Clears one host list per mode: 0 extraList, 1 nodeDetailList, 2 pendingList, 3 and any other
 * mode fileList; 2 and 3 also clear the duplicate checks of their list (nodeDetails, keyList). The
 * owner must be an EditorLibrary or the cast throws.
 */
public final class ClearFunction extends LibFunction {
    public final int mode;
    public final LibFunction owner;

    public ClearFunction(LibFunction owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final LuaValue call() {
        switch (mode) {
            case 0: {
                ((EditorLibrary) this.owner).host.extraList.clear();
                return LuaValue.NONE;
            }
            case 1: {
                ((EditorLibrary) this.owner).host.nodeDetailList.clear();
                return LuaValue.NONE;
            }
            case 2: {
                ((EditorLibrary) this.owner).host.pendingList.clear();
                ((EditorLibrary) this.owner).host.nodeDetails.clear();
                return LuaValue.NONE;
            }
            case 3:
            default: {
                ((EditorLibrary) this.owner).host.fileList.clear();
                ((EditorLibrary) this.owner).host.keyList.clear();
                return LuaValue.NONE;
            }
        }
    }
}
