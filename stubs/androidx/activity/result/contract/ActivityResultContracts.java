// Stand-in for AndroidX ActivityResultContracts: OpenDocument takes the allowed MIME types and gives the
// chosen document's Uri, or null when the user backs out.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class OpenDocument extends ActivityResultContract<String[], Uri> {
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
}
