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
		String t1= Integer.toHexString(Color.alpha(color));
		String t2=Integer.toHexString(Color.red(color));
		String t3=Integer.toHexString(Color.green(color));
		String t4=Integer.toHexString(Color.blue(color));
		if(t1.length()==1){
			t1="0"+t1;
		}
		if(t2.length()==1){
			t2="0"+t2;
		}
		if(t3.length()==1){
			t3="0"+t3;
		}
		if(t4.length()==1){
			t4="0"+t4;
		}
		sBuffer.append(t1);
		sBuffer.append(t2);
		sBuffer.append(t3);
		sBuffer.append(t4);
		return def + sBuffer.toString().toUpperCase();
    }

    public static void copyText(Context ctx, String p2) {
		ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText( "Label", p2);
		cmb.setPrimaryClip(mClipData);
	}

    public static boolean isColor(String text) {
        // Accepts only #RRGGBB or #AARRGGBB. Short forms like #FFF fail.
        String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        return m.matches();
    }

    /**
     * An invalid pattern returns false instead of throwing.
     */
    public static boolean isMatchedWithRegex(String input,String regex){
        try{
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            return m.matches();
        }catch(Exception e){
            return false;
        }
    }
	
	/**
	 * Returns false only when the old text does not start with "#" and the new text does.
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
	 * Spaces and newlines disqualify the text; tabs do not.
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
        // Extension checks are case sensitive, so "a.OGG" is not music.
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
		String[] hex = str.split("\\\\u");
		for (int i = 1; i < hex.length; i++) {
			int data = Integer.parseInt(hex[i], 16);
			string.append( (char)data);
		}
		return string.toString();
	}

    /**
     * True for an empty string or one made only of \r, \n and \t. Spaces count as content.
     */
    public static boolean isNull(String text) {
        if (text.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "").equals("")) {
            return true;
        }
        return false;
    }

}
