// Stand-in for AndroidX emoji2 EmojiProcessor: only its callback, which gives a result and handles one emoji span.
package androidx.emoji2.text;

public final class EmojiProcessor {
    private EmojiProcessor() {
    }

    public interface EmojiProcessCallback {
        Object getResult();

        boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer rasterizer);
    }
}
