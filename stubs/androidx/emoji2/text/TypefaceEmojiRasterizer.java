// Stand-in for AndroidX emoji2 TypefaceEmojiRasterizer: its cache flags.
package androidx.emoji2.text;

public class TypefaceEmojiRasterizer {
    public int cache;
}
