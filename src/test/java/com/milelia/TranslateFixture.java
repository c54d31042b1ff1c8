package com.milelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnero2.R;
import com.welrelio.CodeIde;
import com.welrelio.FileUtil;
import com.welrelio.RwmodEditor;

import io.github.rosemoe.sora.widget.component.EditorTextActionWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import support.Storage;
import translation.TranslationServer;

/** Shared steps of the translation tests: the stand-in server, the editor, the popup's views. */
final class TranslateFixture {
    static final File DIR = new File("/storage/emulated/0/test-translate");
    static final Map<String, String> BAIDU = Map.of("20240001", "baidu-secret");
    static final Map<String, String> TENCENT = Map.of("AKIDtest", "tencent-secret");
    static TranslationServer server;

    private TranslateFixture() {
    }

    /**
     * The stand-in on this machine: HTTPS on 443 (the URLs as written), HTTP for Google on a free
     * port. Each test starts its own, as Robolectric sets up the security providers per test.
     */
    static void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(TranslateFixture.class.getResourceAsStream("/translation/server.p12"), "changeit".toCharArray());
        server = new TranslationServer(keys, "changeit".toCharArray(), BAIDU, TENCENT);
        server.start(443, 0);
    }

    static void stopServer() {
        server.stop();
    }

    static void cleanUp() {
        FileUtil.deleteDirectory(DIR);
    }

    /** CodeIde on a new file holding text, as the file browser opens it. */
    static CodeIde open(String text) throws Exception {
        Storage.allFilesAccess(true);
        DIR.mkdirs();
        File file = new File(DIR, "unit.ini");
        FileUtil.saveTxt(file.getPath(), text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeIde.class);
        intent.putExtra("0", file.getPath());
        intent.putExtra("1", "内部");
        CodeIde ide = Robolectric.buildActivity(CodeIde.class, intent).setup().get();
        idle(300);
        return ide;
    }

    /** Selects columns from..to of line and taps the text panel's translate button. */
    static View openPopup(CodeIde ide, int line, int from, int to) throws Exception {
        RwmodEditor editor = editor(ide);
        editor.setSelectionRegion(line, from, line, to);
        idle(100);
        editor.getComponent(EditorTextActionWindow.class).getPopup().getContentView()
                .findViewById(R.id.panel_btn_language).performClick();
        idle(300);
        return window(ide, R.id.spinner1);
    }

    static RwmodEditor editor(CodeIde ide) {
        return ide.findViewById(R.id.codeeditor);
    }

    /** The topmost window of the activity that holds a view with id, or null. */
    static View window(CodeIde ide, int id) {
        ShadowWindowManagerImpl wm = Shadow.extract(ide.getWindowManager());
        List<View> views = wm.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isAttachedToWindow() && find(views.get(i), id) != null) return views.get(i);
        }
        return null;
    }

    /** Picks an entry of one of the popup's spinners (spinner1 source, spinner2 target, spinner3 engine). */
    static void choose(View popup, int spinner, int position) throws Exception {
        ((Spinner) find(popup, spinner)).setSelection(position);
        idle(100);
    }

    /** Like findViewById, but also inside the popup window's decor, which findViewById skips. */
    static View find(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** Taps 翻译 and waits until the result view or an announcement shows something. */
    static String translate(CodeIde ide, View popup) throws Exception {
        find(popup, R.id.textview5).performClick();
        waitFor(() -> !text(popup, R.id.textview2).isEmpty() || window(ide, R.id.mShadowLayout) != null);
        return text(popup, R.id.textview2);
    }

    /** Title and message of the topmost announcement. */
    static String announcement(CodeIde ide) {
        View w = window(ide, R.id.mShadowLayout);
        return w == null ? null : text(w, R.id.title) + "|" + text(w, R.id.message);
    }

    /** The views of type in the latest dialog, in layout order. */
    static <T extends View> List<T> dialogViews(Class<T> type) {
        List<T> out = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, out);
        return out;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** Fills the fields of the latest dialog in order and taps its OK button. */
    static void fillDialog(String... values) throws Exception {
        List<EditText> fields = dialogViews(EditText.class);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static void click(View root, int id) throws Exception {
        find(root, id).performClick();
        idle(200);
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
