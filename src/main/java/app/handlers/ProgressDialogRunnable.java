/*
 * Shows or hides the progress dialog of the BlueToothPrint activity behind a PrintTask: mode 0
 * sets the title and shows the dialog, and any other mode dismisses it. owner.activity must be a
 * BlueToothPrint, because it is cast to one.
 */
package app.handlers;

import android.util.Log;

import com.example.prodajatabletnova.BlueToothPrint;
import app.printing.PrintTask;

public final class ProgressDialogRunnable implements Runnable
{
    public final int mode;
    public final PrintTask owner;

    public ProgressDialogRunnable(PrintTask owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch(this.mode)
        {
        case 0:
            ((BlueToothPrint) owner.activity).progressDialog.setTitle("Spajanje...");
            ((BlueToothPrint) owner.activity).progressDialog.show();
            break;
        default:
            // A failure to dismiss is only logged.
            try { ((BlueToothPrint) owner.activity).progressDialog.dismiss(); } catch(Exception e) { Log.e("Class ", "My Exe ", e); }
        }
    }
}
