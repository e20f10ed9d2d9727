package app.compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The compatibility base of the app's activities: an AppCompatActivity, so the screens have the
 * support fragment manager, the AppCompat theme attributes and the activity result APIs.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
}
