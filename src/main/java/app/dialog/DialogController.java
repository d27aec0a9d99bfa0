/*
 * Holds the state of an alert dialog styled by the theme's alertDialogStyle. The constructor reads
 * layout and icon resource ids plus a title flag from that style. The controller keeps references
 * to the title, message, icon, button, list and custom views once they are bound. It owns an
 * action-0 ActionHandler that delivers button clicks to the dialog through a WeakReference.
 * Because it requests FEATURE_NO_TITLE on the window, it must be constructed before the window's
 * content is set.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;

import com.example.prodajatabletnova.R;

import java.lang.ref.WeakReference;

import app.style.AlertDialogStyleable;
import app.ui.ClickDispatcher;

public final class DialogController {
    public final int buttonBarId;
    /**
     * -1 means no list item is checked.
     */
    public int checkedItem = -1;
    public final Context context;
    public final ClickDispatcher dismissListener = new ClickDispatcher(this, 1);
    public final DialogHost dialog;
    public ListAdapter adapter;
    public Drawable icon;
    public ImageView iconView;
    public final int customLayoutId;
    public final ActionHandler handler;
    public final int iconResId;
    public final int listItemLayoutId;
    public final boolean showTitle;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public AlertController.RecycleListView listView;
    public CharSequence title;
    public TextView titleView;
    public TextView messageView;
    public View customView;
    public NestedScrollView scrollView;
    public final Window window;

    public DialogController(Context context, DialogHost dialog, Window window) {
        // Built on the constructing thread's looper, with action 0 so it handles button clicks and
        // dismiss requests.
        this.handler = new ActionHandler();
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // Held weakly, so a message still in the queue does not keep the dialog reachable.
        this.handler.target = new WeakReference<>(dialog);
        // Indices below are positions in AlertDialogStyleable.AlertDialog; a missing entry gives
        // resource id 0.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, AlertDialogStyleable.AlertDialog,
                R.attr.alertDialogStyle, 0);
        this.customLayoutId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.getResourceId(2, 0);
        this.iconResId = obtainStyledAttributes.getResourceId(4, 0);
        obtainStyledAttributes.getResourceId(5, 0);
        this.listItemLayoutId = obtainStyledAttributes.getResourceId(7, 0);
        this.buttonBarId = obtainStyledAttributes.getResourceId(3, 0);
        // The title is shown unless the style explicitly sets this to false.
        this.showTitle = obtainStyledAttributes.getBoolean(6, true);
        obtainStyledAttributes.getDimensionPixelSize(1, 0);
        // The TypedArray is returned to the pool here and must not be read afterwards.
        obtainStyledAttributes.recycle();
        // Android only accepts window features before content is set, so this has to happen during
        // construction.
        dialog.getWindowHost().requestFeature(Window.FEATURE_NO_TITLE);
    }

    // Returns the first view (inflating a stub if needed); when it exists, the fallback is detached from its parent
    public static ViewGroup attachView(View view, View view2) {
        // Example: with view null and view2 a ViewStub, the stub is inflated and its inflated view
        // is returned. With view null and view2 a plain view, view2 is returned unchanged, and
        // with both null the result is null.
        if (view == null) {
            return (ViewGroup) (view2 instanceof ViewStub ? ((ViewStub) view2).inflate() : view2);
        }
        // When view exists, view2 is removed from its parent so only one of the two stays in the
        // layout.
        if (view2 != null) {
            ViewParent parent = view2.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view2);
            }
        }
        return (ViewGroup) (view instanceof ViewStub ? ((ViewStub) view).inflate() : view);
    }
}
