/*
 * Reacts to a dialog being cancelled by doing nothing at all.
 */
package app.handlers;

import android.content.DialogInterface;

public final class EmptyCancelListener implements android.content.DialogInterface.OnCancelListener
{
    @Override
    public final void onCancel(@SuppressWarnings("unused") DialogInterface dialog) {}
}
