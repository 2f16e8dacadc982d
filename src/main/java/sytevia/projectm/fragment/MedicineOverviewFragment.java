/*
 * Lists medicines from MedicineDatabase through a SectionedCursorAdapter and reports taps to the
 * host activity through ItemCallback. onAttach rejects a host that does not implement
 * ItemCallback. onCreateView runs the initial search and wires up the list, and updateResults lets
 * the host replace the cursor and set the query to highlight. A tap reads "_id" and "name" at the
 * tapped position and passes them on as a MedicineEntry.
 */
package sytevia.projectm.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import sytevia.projectm.R;
import sytevia.projectm.adapter.SectionedCursorAdapter;
import sytevia.projectm.c.ItemCallback;
import sytevia.projectm.f.a.MedicineDatabase;
import sytevia.projectm.g.MedicineEntry;

public class MedicineOverviewFragment extends Fragment implements AdapterView.OnItemClickListener {

    private SectionedCursorAdapter adapter;
    private ListView list;
    private ItemCallback listener;

    /**
     * No arguments bundle is set, so this fragment reads none.
     */
    public static MedicineOverviewFragment newInstance() {
        MedicineOverviewFragment fragment = new MedicineOverviewFragment();
        return fragment;
    }

    public void updateResults(Cursor c, String search_str) {
        // The adapter is created in onCreateView, so this may only be called once the view exists.
        adapter.updateCursor(c, search_str);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking here makes a wrong host fail as soon as the fragment is attached, rather than
        // on the first tap.
        if (!(activity instanceof ItemCallback)) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " should implement " + ItemCallback.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medicijn_overzicht, container, false);

        listener = (ItemCallback) getActivity();

        list = (ListView) rootView.findViewById(R.id.ListView1);
        MedicineDatabase database = new MedicineDatabase(getActivity());
        Cursor c = database.searchMedicines(new String[]{"%%"});
        // simple_list_item_1 supplies the text1 view that bindView fills. Flags 0 request no
        // automatic observation of the cursor.
        this.adapter = new SectionedCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, c, 0);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Cursor c = this.adapter.getCursor();
        // The adapter shows one row per cursor row, so the list position is also the cursor
        // position to move to.
        c.moveToPosition(position);

        // "_id" is the column CursorAdapter requires, and here it also serves as the medicine id
        // passed to the host.
        int medicijnid = c.getInt(c.getColumnIndexOrThrow("_id"));
        String medicinenaam = c.getString(c.getColumnIndexOrThrow("name"));

        MedicineEntry entry = new MedicineEntry(medicijnid, medicinenaam);
        listener.onMedicineSelected(entry);
    }


}
