/*
 * Static string helpers with no shared state. They format a color as hex, copy text to the
 * clipboard and decode backslash-u escapes. They also test whether text is a color, matches a
 * regex, names an audio or image file, or is blank.
 */
package com.welrelio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {


    /**
     * Builds AARRGGBB in upper case and puts def in front of it. Each channel
     * (0..255) is padded to two digits, so 0xFF0A0B0C gives "FF0A0B0C".
     */
    public static String colorToHex(int color, String def) {
		StringBuffer sBuffer = new StringBuffer();
		String alpha= Integer.toHexString(Color.alpha(color));
		String red=Integer.toHexString(Color.red(color));
		String green=Integer.toHexString(Color.green(color));
		String blue=Integer.toHexString(Color.blue(color));
		if(alpha.length()==1){
			alpha="0"+alpha;
		}
		if(red.length()==1){
			red="0"+red;
		}
		if(green.length()==1){
			green="0"+green;
		}
		if(blue.length()==1){
			blue="0"+blue;
		}
		sBuffer.append(alpha);
		sBuffer.append(red);
		sBuffer.append(green);
		sBuffer.append(blue);
		return def + sBuffer.toString().toUpperCase();
    }

    public static void copyText(Context ctx, String text) {
		ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText( "Label", text);
		cmb.setPrimaryClip(mClipData);
	}

    public static boolean isColor(String text) {
        // Requires "#" followed by exactly 6 or 8 hex digits in either case, so "#FFF" and
        // "FF0000" both fail.
        String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        return m.matches();
    }

    public static boolean isMatchedWithRegex(String input,String regex){
        try{
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            // matches() needs the whole input to fit, not just a part of it; an invalid pattern
            // returns false instead of throwing.
            return m.matches();
        }catch(Exception e){
            return false;
        }
    }
	
	/**
	 * Returns false only when oldText does not start with "#" and newText does: ("a", "#b") is
	 * false, while ("#a", "#b") and ("a", "b") are true.
	 */
	public static boolean isappend(String oldText, String newText) {
		if (oldText.startsWith("#")) {
			return true;
		}
		if (newText.startsWith("#")) {
			return false;
		}
		return true;
	}

	/**
	 * Tabs and carriage returns still count as plain text; only a space or a newline makes the
	 * result false.
	 */
	public static boolean isPlaintext(String t) {
		if (t.contains(" ")) {
			return false;
		}
		if (t.contains("\n")) {
			return false;
		}
		return true;
	}

    public static boolean isMusic(String text) {
		if (text.contains("\n")) {
			return false;
		}
        // Suffix checks here and in isPic are case-sensitive, so "a.OGG" is not music; multi-line
        // text is rejected first.
        if (text.endsWith(".ogg")) {
            return true;
        }
        if (text.endsWith(".mp3")) {
            return true;
        }
        if (text.endsWith(".flac")) {
            return true;
        }
		if (text.endsWith(".aac")) {
			return true;
		}
        return false;
    }

    public static boolean isPic(String text) {
        if (text.contains("\n")) {
            return false;
        }
        if (text.endsWith(".jpg")) {
            return true;
        }
        if (text.endsWith(".png")) {
            return true;
        }
        if (text.endsWith(".gif")) {
            return true;
        }
        return false;
    }



	public static String unicodeToString(String str) {
		StringBuffer string=new StringBuffer();
		// Splits on the literal backslash-u sequence and drops any text before the first one. Each
		// piece must contain only hex digits or parseInt throws, and the char cast keeps the low
		// 16 bits, so escapes for 0041 and 0042 give "AB".
		String[] hex = str.split("\\\\u");
		for (int i = 1; i < hex.length; i++) {
			int data = Integer.parseInt(hex[i], 16);
			string.append( (char)data);
		}
		return string.toString();
	}

    public static boolean isNull(String text) {
        // Only CR, LF and tab are stripped, so a single space counts as content while an empty
        // string counts as null.
        if (text.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "").equals("")) {
            return true;
        }
        return false;
    }

}
