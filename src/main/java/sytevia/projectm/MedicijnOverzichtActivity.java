/*
 * Runs the app's one screen by swapping fragments in the content area. onCreate shows the loading
 * fragment, and onPostCreate starts a MedicineLoadTask that reports back through the LoadListener
 * methods. onLoadFinished then replaces the loading fragment with the overview. Every text change
 * or submit in the search box goes to search, which queries the database and hands the result to
 * the overview. A tapped medicine or the about menu item is pushed on top with a back-stack entry,
 * so back returns to the overview.
 */
package sytevia.projectm;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.ag;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import sytevia.projectm.c.ItemCallback;
import sytevia.projectm.e.LoadListener;
import sytevia.projectm.e.MedicineLoadTask;
import sytevia.projectm.f.a.MedicineDatabase;
import sytevia.projectm.fragment.AboutFragment;
import sytevia.projectm.fragment.LoadingScreenFragment;
import sytevia.projectm.fragment.LoadingScreenListener;
import sytevia.projectm.fragment.MedicineDetailFragment;
import sytevia.projectm.fragment.MedicineOverviewFragment;
import sytevia.projectm.g.MedicineEntry;

/**
 * Start of the app. Shows the loading screen while the medicines are loaded into the database,
 * then the searchable overview, from which the details and the about screen are opened.
 */
public class MedicijnOverzichtActivity extends ag
        implements ItemCallback, LoadingScreenListener, LoadListener, SearchView.OnQueryTextListener {

    /**
     * Set in onCreate, before onPostCreate starts the task whose onLoadStarted and onProgress
     * write to it.
     */
    private LoadingScreenFragment loadingScreen;
    /**
     * Stays null until onLoadFinished, so searches typed before the load ends are ignored by
     * search.
     */
    private MedicineOverviewFragment overview;
    private MedicineDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any fragment or callback can ask for a search.
        database = new MedicineDatabase(this);
        loadingScreen = LoadingScreenFragment.newInstance();
        // Committed without addToBackStack, so a back press does not undo it; onLoadFinished
        // replaces it the same way.
        getFragmentManager().beginTransaction().replace(android.R.id.content, loadingScreen).commit();
    }

    /**
     * The load starts once the loading screen has its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A new task per onPostCreate, so each creation of the activity loads again; this activity
        // is both its context and its listener.
        new MedicineLoadTask(this, this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The cast expects the action_search item of R.menu.main to carry a SearchView as its
        // action view.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            showOnTop(AboutFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return true;
    }

    /**
     * Filters the overview on names containing the query; an empty query shows every medicine.
     */
    private void search(String query) {
        if (overview != null) {
            // The query is wrapped as a LIKE pattern, e.g. "cilline" becomes "%cilline%" and ""
            // becomes "%%". It also goes to the overview along with the cursor, so the overview
            // has it with the results.
            overview.updateResults(database.searchMedicines(new String[]{"%" + query + "%"}), query);
        }
    }

    @Override
    public void onMedicineSelected(MedicineEntry medicineItem) {
        // The detail fragment gets only the id and name through its arguments; the keys "ID" and
        // "MEDICINENAME" are what it is handed here.
        Bundle args = new Bundle();
        args.putInt("ID", medicineItem.getId());
        args.putString("MEDICINENAME", medicineItem.getName());
        MedicineDetailFragment detail = new MedicineDetailFragment();
        detail.setArguments(args);
        showOnTop(detail);
    }

    private void showOnTop(Fragment fragment) {
        // The back-stack entry is what lets a back press pop the detail or about screen and show
        // the overview again.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Opens the app's page in the store.
     */
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onLoadStarted() {
        // Called by the load task; relies on loadingScreen set in onCreate.
        loadingScreen.setMessage("Medicijnen worden geladen");
    }

    @Override
    public void onProgress(int percent) {
        loadingScreen.setProgress(percent);
    }

    @Override
    public void onLoadFinished() {
        // A fresh overview on each finished load; committed without a back-stack entry, so back
        // does not return to the loading screen.
        overview = MedicineOverviewFragment.newInstance();
        getFragmentManager().beginTransaction().replace(android.R.id.content, overview).commit();
    }
}
