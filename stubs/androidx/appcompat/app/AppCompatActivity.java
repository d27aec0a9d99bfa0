// Stand-in for AndroidX AppCompatActivity: a plain Activity with the support action bar and activity-result registration.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the toolbar straight to the platform setActionBar, and numbers launchers from 0x10000 in
 * order, without the AndroidX check on lifecycle state.
 */
public class AppCompatActivity extends Activity {
    // Request codes of registered launchers start here, above the codes the screens use themselves.
    private static final int FIRST_RESULT_REQUEST = 0x10000;
    private final List<ActivityResultLauncher<?>> resultLaunchers = new ArrayList<>();

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                           ActivityResultCallback<O> callback) {
        ActivityResultLauncher<I> launcher = new ActivityResultLauncher<>(this,
                FIRST_RESULT_REQUEST + resultLaunchers.size(), contract, callback);
        resultLaunchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_RESULT_REQUEST;
        if (index >= 0 && index < resultLaunchers.size()) {
            resultLaunchers.get(index).deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
