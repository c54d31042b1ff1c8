package support;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test is a new app process; BasePopup keeps the previous test's Application in
 * a static, which a real process would not have. Clears it before each test's Application starts,
 * so that the popup library's initializer starts it again with the new one.
 */
public final class ProcessStart implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field kept = Class.forName("razerdp.basepopup.BasePopupSDK").getDeclaredField("mApplicationContext");
            kept.setAccessible(true);
            kept.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
