// Stand-in for the support library's action-bar activity under its shrunk name, which no
// registry serves: a plain framework Activity, whose theme gives the action bar.
package android.support.v7.a;

import android.app.Activity;

public class ag extends Activity {
}
