package app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the config package (Lua {@code Node}): its name and the patterns a section
 * header line must fully match. lineText keeps the header line last matched in the editor.
 */
public class NodeSection {
    public String nodeName = "";
    public List<String> regexList = new ArrayList<>();
    public String lineText = "";
}
