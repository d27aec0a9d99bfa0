// Stand-in for AndroidX AppCompatDelegateImpl's host: the context broadcast receivers are registered with.
package app.dialog;

import android.content.Context;

public class ActivityHost {
    public Context context;
}
