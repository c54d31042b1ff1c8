package app.lua;

import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Clears one host list per mode: 0 extraList, 1 nodeDetailList, 2 pendingList, 3 and any other
 * mode fileList; 2 and 3 also clear the duplicate checks of their list (nodeDetails, keyList).
 */
public final class ClearFunction extends LibFunction {
    public final int mode;
    public final EditorLibrary owner;

    public ClearFunction(EditorLibrary owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final LuaValue call() {
        switch (mode) {
            case 0: {
                this.owner.host.extraList.clear();
                return LuaValue.NONE;
            }
            case 1: {
                this.owner.host.nodeDetailList.clear();
                return LuaValue.NONE;
            }
            case 2: {
                this.owner.host.pendingList.clear();
                this.owner.host.nodeDetails.clear();
                return LuaValue.NONE;
            }
            case 3:
            default: {
                this.owner.host.fileList.clear();
                this.owner.host.keyList.clear();
                return LuaValue.NONE;
            }
        }
    }
}
