// Stand-in for the obfuscated AndroidX emoji2 TypefaceEmojiRasterizer: its cache flags c.
package androidx.emoji2.text;

public class w_2 {
    public int c;
}
