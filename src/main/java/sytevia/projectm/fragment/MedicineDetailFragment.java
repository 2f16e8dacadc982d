/*
 * Shows one medicine's sections in an expandable list, filled by a background load. onCreate
 * starts a MedicineLoadTask with the "ID" argument, and onCreateView installs an adapter over an
 * empty MedicineInfo. When the task finishes it calls setMedicine, which stores the result and
 * hands it to the adapter. An arguments bundle must be set, because both callbacks read it.
 */
package sytevia.projectm.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import sytevia.projectm.R;
import sytevia.projectm.adapter.ExpandableDetailAdapter;
import sytevia.projectm.g.MedicineInfo;

    public class MedicineDetailFragment extends Fragment {

        private ExpandableListView list;
        private ExpandableDetailAdapter adapter;
        private MedicineInfo medicine;

    /**
     * Package-private so MedicineLoadTask can call it. The adapter must already exist, meaning
     * onCreateView has to run before the task delivers its result.
     */
    final void setMedicine(MedicineInfo medicine) {
        this.medicine = medicine;
        adapter.setMedicine(medicine);
    }

    public MedicineInfo getMedicine() {
        return this.medicine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments().containsKey("ID")) {
            // The int id is passed as a string because the task reads ids[0] as a String.
            new MedicineLoadTask(this, getActivity()).execute(new String[]{getArguments().getInt("ID") + ""});
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_medicijn_detail, container, false);
            list = (ExpandableListView) rootView.findViewById(R.id.ExpandableListView);
            // Starting from an empty MedicineInfo lets the list appear before the load completes.
            adapter = new ExpandableDetailAdapter(getActivity(), new MedicineInfo());
            list.setAdapter(adapter);

            String medicinenaam = getArguments().getString("MEDICINENAME");
            medicinenaam = medicinenaam.replace("<b>","");

            return rootView;
    }
}
