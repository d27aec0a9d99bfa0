// Stand-in for AndroidX ListPopupWindow: its popup window and list view; dismiss() closes it.
package popup;

import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopup {
    public PopupWindow popupWindow;
    public ListView listView;

    public void dismiss() {
        popupWindow.dismiss();
    }
}
