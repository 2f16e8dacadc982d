/*
 * Downloads the medicine list in the background and stores it in the local SQLite table, reporting
 * progress to a LoadListener. The AsyncTask hooks only delegate: onPreExecute calls
 * listener.onLoadStarted, doInBackground runs loadInBackground, onProgressUpdate forwards to
 * reportProgress and onPostExecute to finishLoading. Inside loadInBackground the flow is
 * ConnectivityChecker, then MedicineSoapClient.fetchMedicines, then
 * MedicineXmlParser.parseMedicineList, then saveMedicines in one transaction. The listener and
 * database are fixed at construction, so a task instance reports to one listener only.
 */
package sytevia.projectm.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sytevia.projectm.d.ConnectivityChecker;
import sytevia.projectm.f.a.MedicineDatabase;

/**
 * Does the actual load task of medicines into the sqlite database.
 *
 */
public class MedicineLoadTask extends AsyncTask<String, Integer, Integer> {

    private List results = new ArrayList();
    private Context context = null;
    private LoadListener listener = null;
    private MedicineDatabase database = null;
    private MedicineXmlParser xmlParser = new MedicineXmlParser();

    /**
     * Constructor, expecting a context for the database and a listener object.
     * @param context The main activity, which started the database load.
     * @param listener The object that needs to know about progress.
     */
    public MedicineLoadTask(Context context, LoadListener listener) {
        this.context = context;
        // The helper is created here, but the database file is opened only when saveMedicines asks
        // for a writable database.
        this.database = new MedicineDatabase(this.context);
        this.listener = listener;
        Log.i(this.getClass().getName(), "Object of type " +
                getClass().getSimpleName() + " initialized.");
    }

    /**
     * Loads all medicine entries from webservice into the database.
     * @param strings Not used.
     * @return Number of medicines loaded into the database.
     */
    protected Integer loadInBackground(String... strings) {
        Log.i(this.getClass().getName(), "Async task now working in background.");

        int totalLoaded = 0;
        // When offline nothing is fetched and the task returns 0, yet onPostExecute still reports
        // the finish to the listener.
        boolean internet = new ConnectivityChecker(context).isOnline();
        List medicines = new ArrayList();

        if (internet) {
            // network available, get medicines
            MedicineSoapClient soapClient = new MedicineSoapClient(context);
            InputStream xmlStream = soapClient.fetchMedicines();

            // fetchMedicines returns null when the request or its conversion fails; then nothing
            // is saved and the result stays 0.
            if (xmlStream != null) {
                List medicineNodes = xmlParser.parseMedicineList(xmlStream);

                for (Object o : medicineNodes) {
                    Node medicineNode = (Node)o;
                    NodeList medicineNodeChilds = medicineNode.getChildNodes();
                    ContentValues medicineContents = new ContentValues();
                    // Child 0 of each node holds the id and child 1 the name, each read from its
                    // last child; this relies on the reply listing the elements in that order with
                    // no whitespace text nodes between them.
                    medicineContents.put("_id",
                            Integer.parseInt(medicineNodeChilds.item(0).getLastChild().getTextContent()));
                    medicineContents.put("name",
                            medicineNodeChilds.item(1).getLastChild().getTextContent());
                    medicines.add(medicineContents);
                }

                saveMedicines(medicines);
            }
            // The count is the number of parsed records, not of rows read back from the table.
            totalLoaded = medicines.size();
        }
        return totalLoaded;
    }

    /**
     * Callback from async task to notify of a finished loading task.
     * @param totalLoaded Number of medicines in database.
     */
    protected void finishLoading(Integer totalLoaded) {
        super.onPostExecute(totalLoaded);
        Log.i(this.getClass().getName(), "Async task finished with " +  totalLoaded +  " results.");
        listener.onLoadFinished();
    }

    /**
     * Saves a list of ContentValues objects into the SQLite database.
     *
     * @param medicineList List of ContentValues objects containing medicine info
     */
    public void saveMedicines(List medicineList) {
        // Loads the list of Medicine entries into the database
        SQLiteDatabase db = database.getWritableDatabase();

        // All inserts run in one transaction, so the table is updated as a whole rather than row
        // by row.
        db.beginTransaction();
        int totalMedicines = medicineList.size();
        int i = 0;
        for (Object o : medicineList) {
            ContentValues contentValues = (ContentValues)o;
            // With CONFLICT_REPLACE a record whose _id already exists replaces the old row, so
            // repeated loads update names instead of failing on the primary key.
            db.insertWithOnConflict("medicijnen", "name",
                    contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            // publish progress to progress bar
            int progressPercent = (int)(i / (float)totalMedicines * 100.0F);
            // Progress is computed before i is incremented, so 4 records give 0, 25, 50 and 75;
            // the explicit 100 below closes the run, and an empty list publishes only 100 without
            // any division.
            publishProgress(progressPercent);
            i++;
        }
        publishProgress(100);
        // Marking success before endTransaction commits all inserts together; without this mark
        // endTransaction rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded, since every publishProgress call in saveMedicines
        // passes a single percentage.
        listener.onProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return loadInBackground(strings);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        finishLoading(integer);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(this.getClass().getName(), "Async task PreExecute.");
        listener.onLoadStarted();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }
}
