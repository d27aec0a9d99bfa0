package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens; the adapters and listeners take it as their host.
 */
public class BaseActivity extends AppCompatActivity {
}
