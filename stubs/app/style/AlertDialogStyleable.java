// Stand-in for AndroidX AppCompat's R.styleable.AlertDialog; the app defines only android:layout of its attributes.
package app.style;

public final class AlertDialogStyleable {
    public static final int[] AlertDialog = {android.R.attr.layout, 0, 0, 0, 0, 0, 0, 0};
}
