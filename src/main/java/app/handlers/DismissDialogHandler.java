/*
 * Dismisses Racun's static progress dialog whenever any message arrives, whatever the message
 * holds.
 */
package app.handlers;

import android.os.Handler;
import android.os.Message;

import com.example.prodajatabletnova.Racun;

public final class DismissDialogHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Racun.progressDialog.dismiss();
	}
}
