/*
 * Presents one MedicineInfo as an expandable list. Each group is a section whose title comes from
 * getSectionName, and each group holds exactly one child: that section's body, looked up by name
 * through getSection and rendered as HTML. getSectionCount sets the number of groups, so the
 * MedicineInfo decides how many rows appear. setMedicine swaps the object being shown and notifies
 * the list, which then queries counts and views again.
 */
package sytevia.projectm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import sytevia.projectm.R;
import sytevia.projectm.g.MedicineInfo;

public class ExpandableDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    private MedicineInfo medicine;

    public ExpandableDetailAdapter(Context context, MedicineInfo medicine) {
        this.context = context;
        this.medicine = medicine;
    }


    public String getGroupTitle(int groupPosition){
        return this.medicine.getSectionName(groupPosition);
    }

    /**
     * childPosition is not used because every group has one child. The body is found in two steps:
     * position to section name, then section name to text.
     */
    public String getChildText(int groupPosition, int childPosition) {
        String sectionName = this.medicine.getSectionName(groupPosition);
        String text = this.medicine.getSection(sectionName);
        return text;
    }

    public void setMedicine(MedicineInfo info) {
        this.medicine = info;
        // Without this notification the ExpandableListView would keep the old group count and rows
        // after the object is replaced.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildText(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = this.getChildText(groupPosition, childPosition);

        // A recycled row passed in by the list is reused, and a new one is inflated only when
        // convertView is null. The platform's single-text item layout provides the TextView with
        // id android.R.id.text1.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(android.R.id.text1);

        // Html.fromHtml turns tags in the section text into styled spans. This single-argument
        // form is deprecated, which is why the method carries the suppression annotation.
        txtListChild.setText(Html.fromHtml(childText));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is fixed at one, which is what allows getChildText to ignore childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.medicine.getSectionCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = this.getGroupTitle(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows use the app's list_group layout, which must contain a TextView with id
            // textview1.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.textview1);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
