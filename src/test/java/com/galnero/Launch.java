/*
 * Start helpers shared by the tests in this package. main first calls newProcess to create the
 * content providers the manifest declares. It then builds MainActivity with the given intent and
 * waits until its file list has an item list and is not refreshing. names reads the list's item
 * names in order. waitFor polls a condition while running the main looper, so results posted there
 * from background threads arrive.
 */
package com.galnero;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.recyclerview.widget.SortedList;

import app.filebrowser.FileItem;

import razerdp.basepopup.BasePopupSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher or another app does, and waits for its background work. */
final class Launch {
    /** The start tests' own folder on the shared storage. */
    static final File DIR = new File("/storage/emulated/0/test-start");

    private Launch() {
    }

    static ActivityController<MainActivity> main(Intent intent) {
        newProcess();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only once the file list's itemList exists and no refresh is running, so callers
        // see a settled list.
        waitFor(() -> c.get().homeFragment.listFragment.itemList != null && !c.get().homeFragment.listFragment.refreshing);
        return c;
    }

    static MainActivity main() {
        return main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /**
     * What Android does at process start and Robolectric leaves out: creates the content providers
     * of the manifest (BasePopup's initializer).
     */
    static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // BasePopupSDK holds the application once its initializer has run; a later call for the
        // same application returns early, so the providers are created once.
        if (BasePopupSDK.getApplication() == app) {
            return;
        }
        try {
            // GET_PROVIDERS fills providers with each ContentProvider in the manifest, and each is
            // built from its class name and created with its ProviderInfo. A missing class or
            // package turns into an AssertionError that fails the test.
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the file list's items, in their order. */
    static List<String> names(MainActivity a) {
        SortedList items = a.homeFragment.listFragment.itemList;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(((FileItem) items.get(i)).name);
        }
        return names;
    }

    static void waitFor(BooleanSupplier cond) {
        // Up to 100 rounds of 100 ms, about ten seconds in all. The sleep lets background threads
        // make progress, and the idle runs what they posted.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // One last idle and check, so a condition that never came true fails the test with
        // assertTrue.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }
}
