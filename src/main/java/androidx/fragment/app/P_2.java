package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Ugovor za odabir dokumenta (OdabirDatoteke, kind 1): ulaz su dopušteni MIME tipovi,
 * rezultat je Uri odabrane datoteke ili null ako korisnik odustane.
 * The constructor's int selects the contract; 1 (open document) is the only one used.
 */
public final class P_2 extends ActivityResultContract<String[], Uri> {
    public final int kind;

    public P_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, String[] mimeTypes) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .setType("*/*");
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getData();
    }
}
