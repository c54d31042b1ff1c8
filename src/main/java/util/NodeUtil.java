package util;

import app.data.NodeSection;

import com.galnero.Main;
import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the editor screen needs to find the section ("node") the cursor is in: the sections the
 * config package defines (Main.nodeList), the editor's line helper, and the node used when no
 * section header lies above the cursor.
 */
public class NodeUtil {
    public final Main main;
    public CopyOnWriteArrayList<NodeSection> nodeList;
    public final CodeUtil codeUtil;
    /** Used above the first section header: no name, so only keywords registered for "" match. */
    public final NodeSection defaultNode = new NodeSection();

    public NodeUtil(RwmodEditor editor) {
        main = (Main) editor.getContext().getApplicationContext();
        nodeList = main.nodeList;
        codeUtil = editor.getCodeutil();
        defaultNode.lineText = "无节点";
    }
}
