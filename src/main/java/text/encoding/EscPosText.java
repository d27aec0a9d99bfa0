package text.encoding;

import android.text.TextUtils;

import androidx.emoji2.text.EmojiProcessor;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import app.handlers.FiscalUtils;
import codes.CodeMapper;

public final class EscPosText implements EmojiProcessor.EmojiProcessCallback {
    public final  int type;
    public String output;

    public EscPosText(String s, final int type) {
        this.type = type;
        this.output = s;
    }

    public EscPosText() {
        this.type = 2;
        this.output = "";
    }

    public static String transliterate(String src) {
        if (!FiscalUtils.noCroatianLetters) return src;
        return src.replace("š", "s")
                .replace("Š", "S")
                .replace("đ", "dj")
                .replace("Đ", "Dj")
                .replace("č", "c")
                .replace("Č", "C")
                .replace("ć", "c")
                .replace("Ć", "C")
                .replace("ž", "z")
                .replace("Ž", "Z");
    }

    static public byte[] toCp1250Bytes(String src) {
        char[] str = transliterate(src).toCharArray();
        char[] Cp1250 = "šđžćčŠĐŽĆČ".toCharArray(); //Char code passes: 353, 273, 382, 263, 269, 352, 272, 381, 262, 268
        byte[] res = new byte[str.length];

        for (int i = 0; i < str.length; i++) {
            if (str[i] == Cp1250[0]) {
                res[i] = (byte) 231; //Escpos code passes: 231, 208,
            } else if (str[i] == Cp1250[1]) {
                res[i] = (byte) 208;
            } else if (str[i] == Cp1250[2]) {
                res[i] = (byte) 167; // 167, 134,
            } else if (str[i] == Cp1250[3]) {
                res[i] = (byte) 134;
            } else if (str[i] == Cp1250[4]) {
                res[i] = (byte) 159;
            } else if (str[i] == Cp1250[5]) {
                res[i] = (byte) 230;
            } else if (str[i] == Cp1250[6]) {
                res[i] = (byte) 209;
            } else if (str[i] == Cp1250[7]) {
                res[i] = (byte) 166;
            } else if (str[i] == Cp1250[8]) {
                res[i] = (byte) 143;
            } else if (str[i] == Cp1250[9]) {
                res[i] = (byte) 172;
            } else if (str[i] == '\u2212') {
                res[i] = (byte) '-';
            } else {
                res[i] = (byte) str[i];
            }
        }

        return res;
    }

    // Returns the ESC/POS command for the given code
    public String controlSequence(int code) {
        return switch (CodeMapper.ordinal(code)) {
            // line spacing
            case 0 -> "\u001b32";
            case 1 -> "\u001b3<";
            case 2 -> "\u001b3P";
            case 3 -> "\u001b0";
            case 4 -> "\u001b1";
            case 5 -> "\u001b2";
            case 6 -> {
                output += "\n";  // = 0x0A = 10 = LF
                yield "\n";
            }
            // font select
            case 7 -> "\u001bM\u0001";
            // initialize printer
            case 8 -> "\u001b@";
            // paper cut
            case 10 -> "\u001bi";
            // double-strike on / off
            case 11 -> "\u001bG\u0001";
            case 12 -> "\u001bG\0";
            // drawer pulse
            case 13 -> "\u001bp\0\u0019\u00fa";
            // beep
            case 14 -> "\u0007";
            // underline on / off
            case 15 -> "\u001b-\u0001";
            case 16 -> "\u001b-\0";
            // print mode
            case 17 -> "\u001b!\u0010";
            // character size
            case 18 -> "\u001d!\u0001";
            case 19 -> "\u001d!\0";
            // print mode
            case 20 -> "\u001b!\u0001";
            // print colour
            case 21 -> "\u001br\u0001";
            case 22 -> "\u001br\0";
            default ->
            "";
        };
    }

    @Override
    public String toString() {
        return switch (type) {
            default -> super.toString();
            case 0 -> "<" + output + ">";
        };
    }

    public String formatField(int i, int settedSize, String val) {
        int strSize = (val.length() < settedSize) ? val.length() : settedSize;
        String fieldString = switch (i) {
            // LEFT
            case 1 -> String.format("%1$-" + settedSize + "s", val.substring(0, strSize));
            // CENTER
            case 3 -> {
                int numberSpacesLeft = (settedSize - strSize) / 2;
                yield String.format("%1$" + (settedSize - numberSpacesLeft) + "s", val.substring(0, strSize));
            }
            // RIGHT
            case 2 -> String.format("%1$" + settedSize + "s", val.substring(0, strSize));
            // No Alignment value
            default -> val.substring(0, strSize);
        };
        output += fieldString;
        return fieldString;
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public boolean handleEmoji(CharSequence cs, int start, int end, TypefaceEmojiRasterizer status) {
        if (TextUtils.equals(cs.subSequence(start, end), output)) {
            status.cache = (status.cache & 3) | 4;
            return false;
        }
        return true;
    }
}
