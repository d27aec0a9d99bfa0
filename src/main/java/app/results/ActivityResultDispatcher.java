/*
 * Receives the result of a launched activity, and for kind 13 takes the chosen document Uri into
 * OdabirDatoteke: it stores the Uri, finds a display name for it and puts that name in filePath
 * and on the certificate button. Results for any other kind are ignored.
 */
package app.results;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.result.ActivityResultCallback;

import com.example.prodajatabletnova.OdabirDatoteke;

/**
 * Prima rezultat pokrenute aktivnosti; kind 13 — odabrana datoteka certifikata za OdabirDatoteke.
 */
public final class ActivityResultDispatcher implements ActivityResultCallback {
    public final Object target;
    /**
     * Decides how target is cast and what the result means; only 13 has a case.
     */
    public final int kind;

    public ActivityResultDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 13: {
                OdabirDatoteke activity = (OdabirDatoteke) target;
                Uri uri = (Uri) result;
                // odustao od odabira: zadržava se prethodna datoteka
                if (uri == null) {
                    return;
                }
                // Stored before the name lookup, so the new file is kept even when no display name
                // can be read.
                activity.fileUri = uri;
                // ime datoteke od pružatelja sadržaja, inače zadnji dio putanje
                String name = null;
                Cursor cursor = activity.getContentResolver().query(uri,
                        new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column 0 is DISPLAY_NAME, the only column asked for.
                        name = cursor.getString(0);
                    }
                    cursor.close();
                }
                if (name == null) {
                    name = uri.getLastPathSegment();
                }
                // filePath holds the display name, not a file system path.
                activity.filePath = name;
                activity.certButton.setText(name);
                break;
            }
        }
    }
}
