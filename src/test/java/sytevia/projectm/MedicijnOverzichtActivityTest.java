/*
 * Tests the app with no network under Robolectric. The setup runs async tasks inline and reports
 * no connection, so a started activity lists whatever was saved beforehand through
 * MedicineLoadTask.saveMedicines. The static helpers startWith, medicine, quietLoadTask, idle,
 * pressBack and row are shared with the other test classes. Each test drives the real views: the
 * list rows, the section indexer, the search view from the options menu, the detail fragment's
 * expandable list, and the about screen's links and toast.
 */
package sytevia.projectm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sytevia.projectm.e.LoadListener;
import sytevia.projectm.e.MedicineLoadTask;

/**
 * What the app does without the web service, run offline through the start activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicijnOverzichtActivityTest {

    @Before
    public void runTasksInOrderOffline() {
        // With this executor, doInBackground runs inline when execute is called. Results posted to
        // the main thread still wait for idle, so every test sees a complete load in a fixed
        // order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi, mobile and the active network are all cleared, so the connectivity manager reports
        // no network at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Stores medicines as the load task does, then starts the app. */
    static MedicijnOverzichtActivity startWith(String... names) {
        List<ContentValues> medicines = new ArrayList<>();
        // Ids start at 1 in argument order, so the row positions in the tests follow the order of
        // the names given.
        for (int i = 0; i < names.length; i++) {
            medicines.add(medicine(i + 1, names[i]));
        }
        // Saved through the task's own method, so the rows have the same columns a real load
        // writes.
        quietLoadTask().saveMedicines(medicines);
        MedicijnOverzichtActivity activity =
                Robolectric.buildActivity(MedicijnOverzichtActivity.class).setup().get();
        // Drains the main looper, so the posted onLoadFinished and the asynchronous fragment
        // commits have happened before the activity is returned.
        idle();
        return activity;
    }

    /** A medicine row as the load task stores it. */
    static ContentValues medicine(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        return values;
    }

    /** A load task whose progress nobody watches. */
    static MedicineLoadTask quietLoadTask() {
        // An empty listener lets the task be used with only the application context, with no
        // activity behind it.
        return new MedicineLoadTask(RuntimeEnvironment.getApplication(), new LoadListener() {
            public void onLoadStarted() { }
            public void onProgress(int percent) { }
            public void onLoadFinished() { }
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the framework's back press does first; Robolectric's shadow of it only finishes. */
    static void pressBack(MedicijnOverzichtActivity activity) {
        // popBackStackImmediate returns true only if an entry was popped, so this also asserts
        // that a detail or about screen was on the back stack.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
    }

    static CharSequence row(ListView list, int position) {
        // Builds a fresh row view for the position and returns its text as a CharSequence, so the
        // bold spans set by a search are kept.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(android.R.id.text1)).getText();
    }

    @Test
    public void offlineStartShowsTheStoredMedicines() {
        MedicijnOverzichtActivity activity = startWith("Aspirine", "Ibuprofen");

        ListView list = activity.findViewById(R.id.ListView1);
        // Both names were saved before start, so the list holds exactly these two with no network.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Aspirine", row(list, 0).toString());
        assertEquals("Ibuprofen", row(list, 1).toString());
    }

    @Test
    public void sectionsPointAtTheFirstRowOfEachLetter() {
        MedicijnOverzichtActivity activity =
                startWith("Aspirine", "Amoxicilline", "Ibuprofen", "Paracetamol", "Penicilline");

        SectionIndexer sections = (SectionIndexer) ((ListView) activity.findViewById(R.id.ListView1)).getAdapter();
        assertEquals(List.of("A", "I", "P"), List.of(sections.getSections()));
        assertEquals(0, sections.getPositionForSection(0));
        assertEquals(2, sections.getPositionForSection(1));
        assertEquals(3, sections.getPositionForSection(2));
    }

    @Test
    public void searchFiltersByNameAndBoldsTheMatch() {
        MedicijnOverzichtActivity activity = startWith("Aspirine", "Amoxicilline", "Penicilline", "Bisoprolol");
        ListView list = activity.findViewById(R.id.ListView1);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu()
                .findItem(R.id.action_search).getActionView();

        // Submitting goes through onQueryTextSubmit; "cilline" matches only Amoxicilline (id 2)
        // and Penicilline (id 3).
        search.setQuery("cilline", true);
        assertEquals(2, list.getAdapter().getCount());
        Spanned name = (Spanned) row(list, 0);
        assertEquals("Amoxicilline", name.toString());
        // "Amoxi" is 5 characters and "cilline" is 7, so the bold span covers 5 to 12.
        assertBold(name, 5, 12);

        // a match at the start is found with its capital letter
        search.setQuery("asp", false);
        assertEquals(1, list.getAdapter().getCount());
        assertBold((Spanned) row(list, 0), 0, 3);

        // a query inside the bold tag itself
        search.setQuery("b", false);
        // Of the four names only Bisoprolol contains a b, so it is the only row.
        assertEquals("Bisoprolol", row(list, 0).toString());
        assertBold((Spanned) row(list, 0), 0, 1);

        search.setQuery("", false);
        // The empty query turns into "%%" and brings back all four.
        assertEquals(4, list.getAdapter().getCount());
    }

    private static void assertBold(Spanned text, int start, int end) {
        // Only the first StyleSpan is checked, and it must be bold and cover exactly start to end.
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertTrue(spans.length > 0);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    @Test
    public void tappingAMedicineOpensItsSectionsAndBackReturns() {
        MedicijnOverzichtActivity activity = startWith("Aspirine", "Ibuprofen");
        ListView list = activity.findViewById(R.id.ListView1);

        // Position 1 is Ibuprofen. Offline there are no details to fetch, yet the nine section
        // titles are still present.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        idle();

        ExpandableListView details = activity.findViewById(R.id.ExpandableListView);
        String[] titles = {"Intro", "Gebruik", "Werking", "Bijwerking", "Wisselwerking",
                "Verboden", "Zwangerschap", "Vergeten", "Stoppen"};
        assertEquals(titles.length, details.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], details.getExpandableListAdapter().getGroup(i));
        }
        // The latest dialog is the "Laden" one shown while the details load; it must be closed
        // again once loading ends.
        assertEquals("Laden", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pressBack(activity);
        assertNotNull(activity.findViewById(R.id.ListView1));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        MedicijnOverzichtActivity activity = startWith("Aspirine");
        // Opens the about fragment on top with a back-stack entry, as onOptionsItemSelected does.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();

        assertEquals("versie 1.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());

        activity.findViewById(R.id.text1).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own intent only.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail chooser wraps an intent of type message/rfc822, which is the one checked here.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        activity.findViewById(R.id.text2).performClick();
        // The rate link goes through rateApp, whose URI ends in this package name.
        assertEquals("market://details?id=sytevia.projectm",
                shadowOf(activity).getNextStartedActivity().getDataString());

        int[] links = {R.id.text3, R.id.textmedicinfo, R.id.textapotheek};
        String[] urls = {"http://www.medicine-app.example", "http://www.medicinfo.nl", "http://www.apotheek.nl"};
        // The three links and URLs are paired by index.
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(urls[i], browse.getDataString());
        }

        // without a mail app, the contact link says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.text1).performClick();
        assertEquals("U heeft geen app voor emails op uw toestel geinstalleerd.",
                ShadowToast.getTextOfLatestToast());

        pressBack(activity);
        assertNotNull(activity.findViewById(R.id.ListView1));
    }
}
