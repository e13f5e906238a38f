// Stand-in for the support library's AppCompatActivity, which no registry reachable here serves:
// a plain Activity with the one member this app calls, handing on to the platform's action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Gives the platform ActionBar, not the library's own support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
