// Stand-in for AndroidX AppCompatSpinner.DropdownPopup: the spinner it belongs to and its adapter.
package popup;

import android.widget.ListAdapter;
import android.widget.Spinner;

public class DropdownPopup extends ListPopup {
    public Spinner spinner;
    public ListAdapter adapter;
}
