// Stand-in for AndroidX AppCompat SearchView: only its SearchAutoComplete text field, with its pending show-keyboard flag.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView {
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean hasPendingShowSoftInputRequest;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
