package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base, which MyActivity extends under this name.
 * MyActivity calls nothing beyond Activity.
 */
public class c extends Activity {
}
