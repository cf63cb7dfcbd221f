// Stand-in for the support library's AppCompatActivity (not served by the registries here):
// the plain framework Activity does the work.
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty: no action bar support or AppCompat theming, unlike the support class.
 */
public class AppCompatActivity extends Activity {
}
