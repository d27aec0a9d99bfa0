// Stand-in for the obfuscated AndroidX emoji2 EmojiProcessor callback: a() gives the result, b() handles one emoji span.
package androidx.emoji2.text;

public interface p_2 {
    Object a();

    boolean b(CharSequence cs, int start, int end, w_2 status);
}
