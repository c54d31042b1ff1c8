package d2;

import app.data.KeywordConfig;

import com.galnero.Main;
import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;

import java.util.concurrent.CopyOnWriteArrayList;

import util.KeyUtil;

/**
 * The global keywords completion offers in an editor: the config package's GlobalKeyWord entries
 * (Main.pendingList) and, when none of their patterns fits the line, the names of the edited
 * archive's files (Main.resultList). Also gives the editor's line and translation helpers.
 */
public final class CompletionSource {
    public final RwmodEditor edit;
    public final Main main;
    public CodeUtil codeUtil;
    public KeyUtil keyUtil;
    public CopyOnWriteArrayList<KeywordConfig> keywords;
    public CopyOnWriteArrayList<KeywordConfig> fallbackKeywords;

    public CompletionSource(RwmodEditor edit) {
        this.edit = edit;
        this.main = (Main) edit.getContext().getApplicationContext();
        prepare();
    }

    /**
     * Picks up the current lists and the editor's current helpers.
     */
    public void prepare() {
        codeUtil = edit.getCodeutil();
        keyUtil = edit.getKeyutil();
        keywords = main.pendingList;
        fallbackKeywords = main.resultList;
    }
}
