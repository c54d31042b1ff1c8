package app.lua;

import org.luaj.vm2.LuaValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.luaj.vm2.lib.LibFunction;

public final class UnicodeEscapeFunction extends LibFunction {
    public final int kind;


    @Override
    public LuaValue call(LuaValue a) {
        // In decoding, i is how far the builder has shrunk; in encoding it is the char index.
        int i = 0;
        switch (kind) {
            case 0:
                String source = a.toString();
                Matcher matcher = Pattern.compile("\\\\u(\\p{XDigit}{4})").matcher(source);
                StringBuilder decoded = new StringBuilder(source);
                // 每个 \\uXXXX 被替换为一个字符, 后续匹配位置需要左移
                while (matcher.find()) {
                    decoded.replace(matcher.start() - i, matcher.end() - i,
                            Character.toString((char) Integer.parseInt(matcher.group(1), 16)));
                    i += matcher.end() - matcher.start() - 1;
                }
                return LuaValue.valueOf(decoded.toString());
            default: {
                    String text = a.toString();
                    StringBuilder escaped = new StringBuilder();
                    int length = text.length();
                    while (i < length) {
                        char c = text.charAt(i);
                        escaped.append("\\");
                        escaped.append("u");
                        // Each UTF-16 unit is written as four lowercase hex digits, so a character
                        // outside the BMP becomes two escapes, one for each unit of its surrogate
                        // pair.
                        escaped.append(String.format("%04x", Integer.valueOf(c)));
                        i++;
                    }
                    return LuaValue.valueOf(escaped.toString());
                }
        }
    }

    public UnicodeEscapeFunction(int kind) {this.kind = kind;}
}
