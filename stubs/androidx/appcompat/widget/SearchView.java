// Stand-in for AndroidX AppCompat SearchView: only its SearchAutoComplete text field, with the show-keyboard flag g.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView {
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean g;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
