/*
 * When the dialog is dismissed, the BlueToothPrint activity closes with RESULT_CANCELED, so its
 * caller sees the print as cancelled.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.example.prodajatabletnova.BlueToothPrint;

public final class PrintDialogDismissListener implements DialogInterface.OnDismissListener
{
    public final BlueToothPrint activity;

    public PrintDialogDismissListener(BlueToothPrint activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
        // The result is set before finish so that it reaches the caller.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
