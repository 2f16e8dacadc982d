/*
 * Reports whether the device has a connected wifi or mobile network, using the context given at
 * construction to reach the system connectivity service. MedicineLoadTask creates one per load and
 * skips the download when isOnline returns false.
 */
package sytevia.projectm.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks if a network connection is available.
 *
 */
public class ConnectivityChecker {

    private Context context = null;

    public ConnectivityChecker (Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        // check if the device is connected to wifi or mobile network
        ConnectivityManager connMgr = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only these two network types are checked, so a connection of any other type counts as
        // offline.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without wifi or mobile radio return null for that type
        return ((networkInfo != null && networkInfo.isConnected())
                || (mobileInfo != null && mobileInfo.isConnected()));
    }
}
