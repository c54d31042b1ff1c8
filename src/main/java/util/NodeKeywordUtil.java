package util;

import app.data.KeyWordInfo;

import com.galnero.Main;
import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the editor screen needs to pick the completion keywords of the current section: the node
 * keywords of the config package (Main.fileList), the editor's line helpers and its translator.
 */
public class NodeKeywordUtil {
    public final Main main;
    public CopyOnWriteArrayList keyWordList;
    public final CodeUtil codeUtil;
    /** Translates the cursor line: translator.getTranslationLine(keyUtil, mode). */
    public final CodeUtil translator;
    public final KeyUtil keyUtil;

    public NodeKeywordUtil(RwmodEditor editor) {
        main = (Main) editor.getContext().getApplicationContext();
        keyWordList = main.fileList;
        codeUtil = editor.getCodeutil();
        translator = editor.getCodeutil();
        keyUtil = editor.getKeyutil();
    }

    /** All keywords registered for the section named node, in the order they were added. */
    public CopyOnWriteArrayList<KeyWordInfo> getKeyWords(String node) {
        CopyOnWriteArrayList<KeyWordInfo> result = new CopyOnWriteArrayList<>();
        for (Object o : main.fileList) {
            KeyWordInfo info = (KeyWordInfo) o;
            if (info.nodeName.equals(node)) {
                result.add(info);
            }
        }
        return result;
    }
}
