/*
 * Prints what the app shows while it starts, using whatever proxy the JVM properties on the
 * command line name. It polls the loading screen every 20 ms and prints its message and progress
 * whenever they change. It stops when the list appears or after 30 seconds, then prints each row
 * through the shared row helper.
 */
package sytevia.projectm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows: the loading screen
 * until the list takes its place, then the list's rows. Run by name, not part of the tests:
 * mvn -q test -Dtest=MedicineAppLauncher -Dhttp.proxyHost=... -Dhttp.proxyPort=...
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineAppLauncher {

    @Test
    public void launch() throws InterruptedException {
        ActivityController<MedicijnOverzichtActivity> controller =
                Robolectric.buildActivity(MedicijnOverzichtActivity.class).create().start();
        MedicijnOverzichtActivity activity = controller.get();
        // Looked up before postCreate starts the load, so these are the loading screen's views;
        // they can still be read after the overview replaces it.
        TextView message = activity.findViewById(R.id.TextViewMessage);
        TextView progress = activity.findViewById(R.id.TextViewProgress);
        controller.postCreate(null).resume().visible();
        String seen = "";
        long deadline = System.currentTimeMillis() + 30000;
        // No executor is overridden here, so the task runs on a real background thread. Each round
        // idles the main looper to deliver its posted progress and finish, then sleeps to let the
        // work go on.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            String screen = message.getText() + " " + progress.getText();
            if (!screen.equals(seen)) {
                System.out.println("Laadscherm: " + screen);
                seen = screen;
            }
            Thread.sleep(20);
        } while (activity.findViewById(R.id.ListView1) == null && System.currentTimeMillis() < deadline);
        ListView list = activity.findViewById(R.id.ListView1);
        // On timeout this only prints a message and returns, so the run never fails on a slow or
        // missing service.
        if (list == null) {
            System.out.println("De lijst verscheen niet binnen 30 s.");
            return;
        }
        System.out.println("Lijst (" + list.getAdapter().getCount() + " medicijnen):");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + MedicijnOverzichtActivityTest.row(list, i));
        }
    }
}
