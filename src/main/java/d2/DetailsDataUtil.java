package d2;

import com.galnero.Main;
import com.welrelio.RwmodEditor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key details of the config package (Main.nodeDetailList) as the text-action panel's key
 * button last grouped them: detailsList is the list the groups were built from, regexList and
 * plainList the entries whose key is a regular expression or a plain key.
 */
public class DetailsDataUtil {
    public final Main main;
    public CopyOnWriteArrayList detailsList = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList regexList = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList plainList = new CopyOnWriteArrayList();

    public DetailsDataUtil(RwmodEditor editor) {
        main = (Main) editor.getContext().getApplicationContext();
    }
}
