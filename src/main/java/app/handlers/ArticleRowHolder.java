/*
 * Caches an article row's three text views between getView calls.
 */
package app.handlers;

import android.widget.TextView;

public final class ArticleRowHolder
{
    public TextView codeView;
    public TextView nameView;
    public TextView priceView;
}
