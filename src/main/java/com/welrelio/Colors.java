package com.welrelio;

//起始颜色高光值
public class Colors {
    /**
     * Ids 71–82 sit above the scheme ids used in ColorTheme. Keep them distinct
     * from those ids and from each other.
     */
    public static int WHITE = 71, BLACK = 72, STRING = 73, NUMBER = 74,
            SYMBOL = 75, NODE = 76, COLONS = 77,
            TEXT=78,BOOLEAN=79,COMMENT=80, KEYWORD_ICON = 81, KEYWORD_VERSION = 82;;


}
