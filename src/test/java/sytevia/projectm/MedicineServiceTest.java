/*
 * Tests the app against a local HTTP service that each test starts from a data file. serve writes
 * the records, starts MedicineService on a free loopback port and points http.proxyHost and
 * http.proxyPort at it, so the app's requests reach it. stopService clears both properties and
 * stops the service after every test. Async tasks run inline as in the offline tests. One test
 * checks the full start-up load and the list order; the other checks the detail fetch, which
 * section each element lands in, and what a failed fetch leaves behind.
 */
package sytevia.projectm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sytevia.projectm.MedicijnOverzichtActivityTest.idle;
import static sytevia.projectm.MedicijnOverzichtActivityTest.pressBack;
import static sytevia.projectm.MedicijnOverzichtActivityTest.row;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.MedicineService;
import sytevia.projectm.fragment.MedicineDetailFragment;

/**
 * What the app fetches from the web service, against the stand-in in stubs/ reached through the
 * JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MedicineService service;

    @Before
    public void runTasksInOrder() {
        // As in the offline tests, doInBackground runs inline and posted results wait for idle;
        // the network is left as Robolectric reports it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void serve(String data) throws IOException {
        // newFile fails if the name already exists, so serve can be called only once per test.
        Path file = folder.newFile("medicines.txt").toPath();
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the service take a free port, which port() then reports for the proxy
        // setting.
        service = MedicineService.start(0, file);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @After
    public void stopService() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (service != null) {
            service.stop();
        }
    }

    @Test
    public void startLoadsEveryMedicineOfTheService() throws IOException {
        // The ids in the file are 7, 3 and 12. The list shows them as 3, 7, 12 (Codeïne, Zinkzalf,
        // Ferrofumaraat), which follows neither file order nor name order. The ï checks that a
        // non-ASCII name survives the trip.
        serve("Id: 7\nNaam: Zinkzalf\n\nId: 3\nNaam: Code\u00efne\n\nId: 12\nNaam: Ferrofumaraat\n");

        ActivityController<MedicijnOverzichtActivity> controller =
                Robolectric.buildActivity(MedicijnOverzichtActivity.class).create().start();
        // Taken before postCreate starts the load, so they are the loading screen's own views;
        // they keep their last text after the overview replaces them.
        TextView progress = controller.get().findViewById(R.id.TextViewProgress);
        TextView message = controller.get().findViewById(R.id.TextViewMessage);
        controller.postCreate(null).resume().visible();
        idle();

        assertEquals("Medicijnen worden geladen", message.getText().toString());
        // The last progress reported before the list appears is 100%.
        assertEquals("100%", progress.getText().toString());
        ListView list = controller.get().findViewById(R.id.ListView1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Code\u00efne", row(list, 0).toString());
        assertEquals("Zinkzalf", row(list, 1).toString());
        assertEquals("Ferrofumaraat", row(list, 2).toString());
    }

    @Test
    public void tappingAMedicineShowsEachElementInItsSection() throws IOException {
        // Aspirine (id 1) has the intro "fout", so fetching the wrong record would show up at
        // once. Ibuprofen also has Markt, Bron and an unknown key besides the nine section
        // elements.
        serve("Id: 1\nNaam: Aspirine\nIntro: fout\n\n"
                + "Id: 9\nNaam: Ibuprofen\nIntro: intro\nMarkt: markt\nGebruik: <b>gebruik</b>\n"
                + "Werking: werking\nBijwerking: bijwerking\nWisselwerking: wisselwerking\n"
                + "Verboden: verboden\nZwangerschap: zwangerschap\nVergeten: vergeten\n"
                + "Stoppen: stoppen\nBron: bron\nOnbekend: onbekend\n");
        MedicijnOverzichtActivity activity =
                Robolectric.buildActivity(MedicijnOverzichtActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.ListView1);

        // Position 1 is Ibuprofen, id 9.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        idle();

        ExpandableListView details = activity.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter adapter = details.getExpandableListAdapter();
        // Markt is joined onto Intro with "</br>", Gebruik keeps its raw markup, and Bron and
        // Onbekend take no section.
        String[] texts = {"intro</br>markt", "<b>gebruik</b>", "werking", "bijwerking",
                "wisselwerking", "verboden", "zwangerschap", "vergeten", "stoppen"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], adapter.getChild(i, 0));
        }
        // Rendered, the markup of Gebruik becomes the plain text "gebruik" with one style span.
        Spanned shown = (Spanned) ((TextView) adapter.getChildView(1, 0, true, null, details)
                .findViewById(android.R.id.text1)).getText();
        assertEquals("gebruik", shown.toString());
        assertEquals(1, shown.getSpans(0, shown.length(), StyleSpan.class).length);
        MedicineDetailFragment fragment = (MedicineDetailFragment)
                activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Bron ends up as the medicine's summary.
        assertEquals("bron", fragment.getMedicine().getSummary());

        // a fetch that fails leaves the sections empty, as offline
        pressBack(activity);
        // Stopped and set to null so stopService does not stop it a second time; the proxy
        // properties still point at the closed port, so the next fetch fails.
        service.stop();
        service = null;
        list = activity.findViewById(R.id.ListView1);
        // Position 0 is Aspirine; its fetch fails, which leaves an empty summary and a closed
        // loading dialog.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        idle();
        fragment = (MedicineDetailFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("", fragment.getMedicine().getSummary());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
