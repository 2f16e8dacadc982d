/*
 * Binds a cursor of rows with a "name" column to a list with section scrolling. It builds a
 * first-letter index over the cursor, and while a search query is set it bolds that query inside
 * each shown name. buildSections runs in the constructor and again in updateCursor after the swap,
 * so the index follows whichever cursor is current. The query starts empty, and bindView
 * highlights only when the query is non-empty.
 */
package sytevia.projectm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class SectionedCursorAdapter   extends ResourceCursorAdapter implements SectionIndexer {

    /**
     * Raw map from section letter (String) to the cursor position (Integer) of the earliest row
     * with that letter.
     */
    HashMap sectionIndex;
    /**
     * The sorted keys of sectionIndex. A key's array index is the section number the list passes
     * back to getPositionForSection.
     */
    String[] sectionTitles;
    String query = "";


    public SectionedCursorAdapter(Context context,
            int layout, Cursor c, int flags) {
            super(context, layout, c, flags);
            buildSections();
        }


        // Wraps the query (and a capitalized match at the start) in bold tags
        private String highlight(String name)
        {
            String start = "";
            // Compares the start of the name with the query capitalized at its first letter. For
            // example, query "asp" against "Aspirine" gives "<b>Asp</b>irine", and only the
            // remainder "irine" is then searched for lowercase matches.
            if (name.substring(0,query.length()).equals(query.substring(0,1).toUpperCase()+query.substring(1))) {
                start = "<b>"+name.substring(0,query.length())+"</b>";
                name = name.substring(query.length());
            }

            // String.replace bolds every case-sensitive occurrence of the query in the remaining
            // text.
            name = start + name.replace(query,"<b>"+query+"</b>");

            return name;
        }

        // Maps each first letter to the position of the first row starting with it
        private void buildSections() {
            sectionIndex = new HashMap();

            Cursor c = getCursor();
            int position = 0;
            if(c!=null)
            {
                if(c.moveToFirst()) {
                    while (c.isAfterLast() == false) {
                        String name = c.getString(
                                c.getColumnIndexOrThrow("name")
                        );

                        String sectionTitle = new String();
                        // A name that begins with a tag is indexed by its character at index 3,
                        // which skips exactly the three characters of "<b>". For example,
                        // "<b>Ibuprofen" files under "I".
                        if(name.substring(0,1).equals("<")) {
                            sectionTitle = name.substring(3, 4).toUpperCase();
                        }else {
                            sectionTitle = name.substring(0, 1).toUpperCase();
                        }

                        // Only the first row seen for each letter is stored, so the position marks
                        // where that letter's rows begin in cursor order.
                        if(!sectionIndex.containsKey(sectionTitle))
                        {
                            sectionIndex.put(sectionTitle, position);
                        }
                        c.moveToNext();
                        position++;
                    }
                }
            }


            Set sectionKeys = sectionIndex.keySet();
            ArrayList
                    sectionList = new ArrayList(sectionKeys);
            // Sorting the keys makes section numbers follow alphabetical order rather than HashMap
            // iteration order.
            Collections.sort(sectionList);
            sectionTitles = new String[sectionList.size()];
            sectionTitles = (String[])sectionList.toArray(sectionTitles);

        }

    public void updateCursor(Cursor cursor, String query) {
        // The query is set before the swap so that rows rebound after the notifications are
        // highlighted with the new query.
        this.query = query;
        this.swapCursor(cursor);
        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();

        // The index is rebuilt only after swapping because buildSections reads getCursor().
        buildSections();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

        if (query.length()>0)
            name = highlight(name);

        TextView txtColName = (TextView) view.findViewById(android.R.id.text1);
        txtColName.setText(Html.fromHtml(name));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Goes from section number to letter through sectionTitles, then from letter to first row
        // through sectionIndex. For example, titles [A, B] with B first at row 12 give 12 for
        // section 1.
        return (Integer) this.sectionIndex.get(sectionTitles[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

}
