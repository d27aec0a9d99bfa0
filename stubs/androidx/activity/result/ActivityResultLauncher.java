// Stand-in for AndroidX ActivityResultLauncher: launch(input) starts the contract's intent for result; the result goes to the callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Starts the contract's intent with a fixed request code; results arrive only through deliver(),
 * not an AndroidX registry.
 */
public final class ActivityResultLauncher<I> {
    private final Activity activity;
    private final int requestCode;
    private final ActivityResultContract<I, ?> contract;
    private final ActivityResultCallback<Object> callback;

    @SuppressWarnings("unchecked")
    public <O> ActivityResultLauncher(Activity activity, int requestCode, ActivityResultContract<I, O> contract,
                                      ActivityResultCallback<O> callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = (ActivityResultCallback<Object>) callback;
    }

    public void launch(I input) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }

    public void deliver(int resultCode, Intent data) {
        callback.onActivityResult(contract.parseResult(resultCode, data));
    }
}
