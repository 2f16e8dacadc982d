/*
 * Fetches one medicine's details off the main thread and hands them to a MedicineDetailFragment.
 * onPreExecute shows a progress dialog on the fragment's activity. doInBackground checks
 * connectivity, calls the SOAP client, parses the reply into a NodeList and copies each recognized
 * node's text into a MedicineInfo. onPostExecute dismisses the dialog and passes the result to the
 * fragment's setMedicine. The nodes, medicine and progressDialog fields carry state between these
 * steps, and an AsyncTask instance executes only once.
 */
package sytevia.projectm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.w3c.dom.NodeList;

import sytevia.projectm.g.MedicineInfo;
import sytevia.projectm.d.ConnectivityChecker;
import sytevia.projectm.e.MedicineSoapClient;
import sytevia.projectm.e.MedicineXmlParser;

class MedicineLoadTask extends AsyncTask {

    NodeList nodes;
    MedicineInfo medicine;
    ProgressDialog progressDialog;
    final MedicineDetailFragment detailFragment;
    MedicineXmlParser parser = new MedicineXmlParser();
    private final Context context;

    public MedicineLoadTask(MedicineDetailFragment medicineDetailFragment, Context activity) {
        this.detailFragment = medicineDetailFragment;
        this.context = activity;
    }

    /**
     * ids[0] is the medicine id as a string. When offline, an empty MedicineInfo is returned and
     * the service is not called; a fetch that fails also gives an empty MedicineInfo.
     */
    protected MedicineInfo loadMedicine(String... ids) {
        MedicineSoapClient client = new MedicineSoapClient(detailFragment.getActivity());

        if(client != null) {
            // A new MedicineInfo is made for each load, so any field absent from the reply keeps
            // its default value.
            medicine = new MedicineInfo();
            ConnectivityChecker helper = new ConnectivityChecker(context);
            if (helper.isOnline()) {
                nodes = parser.parseMedicineDetails(client.fetchMedicineDetails(ids[0]));
                // If the parser returns null, the loop is skipped and the empty object is
                // returned.
                for (int i = 0; nodes != null && i < nodes.getLength(); i++) {

                    // Node names are matched exactly and case-sensitively. Names outside the chain
                    // are ignored, and when a name repeats, the later node's text replaces the
                    // earlier one.
                    String nodeName = nodes.item(i).getNodeName();

                    // Each branch maps one element name to one setter. For example, a "Werking"
                    // element's text goes to setEffects, and "GeneesmiddelId" supplies the name.
                    if(nodeName.equals("GeneesmiddelId")) {
                        medicine.setName(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Intro")) {
                        medicine.setIntro(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Bijwerking")) {
                        medicine.setSideEffects(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Bron")) {
                        medicine.setSummary(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Gebruik")) {
                        medicine.setUsage(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Markt")) {
                        medicine.setIntroExtra(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Stoppen")) {
                        medicine.setStopping(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Verboden")) {
                        medicine.setForbidden(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Vergeten")) {
                        medicine.setForgetting(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Werking")) {
                        medicine.setEffects(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("WerkzameStof")) {
                        medicine.setCode(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Wisselwerking")) {
                        medicine.setInteractions(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Zwangerschap")) {
                        medicine.setPregnancy(nodes.item(i).getTextContent());
                    } else if(nodeName.equals("Herzieningsdatum")) {
                        medicine.setStatus(nodes.item(i).getTextContent());
                    }
                }
            }
        }

        return medicine;
    }

    protected void deliverResult(MedicineInfo medicineInfo) {
        super.onPostExecute(medicineInfo);
        // dismiss is called only while the dialog created in onPreExecute is still showing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // This runs on the main thread, so the fragment can update its adapter and views directly.
        detailFragment.setMedicine(medicineInfo);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Because AsyncTask is raw here, params arrives as Object[]. The cast holds because
        // MedicineDetailFragment passes a String[] to execute, which becomes this array.
        return loadMedicine((String[])params);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((MedicineInfo)object);
    }

    @Override
    protected void onPreExecute() {
        // The dialog uses the fragment's activity as its context, so the fragment must be attached
        // when execute is called.
        progressDialog = new ProgressDialog(detailFragment.getActivity());
        progressDialog.setProgressStyle(2);
        progressDialog.setTitle("Laden");
        progressDialog.setMessage("Gevens worden opgehaald");
        progressDialog.show();
        super.onPreExecute();
    }
}
