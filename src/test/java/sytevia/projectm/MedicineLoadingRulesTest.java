/*
 * Tests two loading rules without starting the activity. First, the XML parser gives an empty list
 * and a null detail for an answer with no records, and for one cut off inside an element. Second,
 * saving a medicine whose id is already stored overwrites that row rather than adding a second.
 */
package sytevia.projectm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sytevia.projectm.MedicijnOverzichtActivityTest.medicine;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sytevia.projectm.e.MedicineLoadTask;
import sytevia.projectm.e.MedicineXmlParser;
import sytevia.projectm.f.a.MedicineDatabase;

/**
 * The rules that loading medicines rests on: reading the service's answers and storing them.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineLoadingRulesTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parserGivesNoRecordsForAnEmptyOrBrokenAnswer() {
        MedicineXmlParser parser = new MedicineXmlParser();
        String empty = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetMedicinesResult/></soap:Body></soap:Envelope>";
        // Cut off after an open item with unclosed tags, so the parse can never complete.
        String broken = "<soap:Envelope><types:GeneesmiddelSlimItem><Id>1</Id>";

        assertTrue(parser.parseMedicineList(xml(empty)).isEmpty());
        assertNull(parser.parseMedicineDetails(xml(empty)));
        assertTrue(parser.parseMedicineList(xml(broken)).isEmpty());
        assertNull(parser.parseMedicineDetails(xml(broken)));
    }

    @Test
    public void savingAMedicineAgainReplacesIt() {
        MedicineLoadTask task = MedicijnOverzichtActivityTest.quietLoadTask();
        // Both saves use id 4, so the second must overwrite the first rather than add a row.
        task.saveMedicines(List.of(medicine(4, "Aspirin")));
        task.saveMedicines(List.of(medicine(4, "Aspirine")));

        Cursor c = new MedicineDatabase(RuntimeEnvironment.getApplication())
                .searchMedicines(new String[]{"%%"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Aspirine", c.getString(c.getColumnIndexOrThrow("name")));
    }
}
