/*
 * Finishes the DatabaseDemo activity when the back key reaches a dialog it listens to, and returns
 * false so the key event is not consumed here.
 */
package app.handlers;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.example.prodajatabletnova.DatabaseDemo;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final DatabaseDemo activity;

    public BackKeyListener(DatabaseDemo activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            activity.finish();
        return false;
    }
}
