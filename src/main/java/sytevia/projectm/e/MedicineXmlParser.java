/*
 * Builds a DOM tree from a SOAP reply and picks out medicine elements by their prefixed tag name.
 * parseMedicineList returns every list item node in document order, and MedicineLoadTask reads the
 * id and name from their children, while parseMedicineDetails returns the child nodes of the first
 * detail item. Both methods build a new parser on each call and swallow every exception, returning
 * an empty list or null instead.
 */
package sytevia.projectm.e;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Converts data downloaded from webservice into easy to use objects.
 *
 */
public class MedicineXmlParser {

    /**
     * Takes a xmlStream, and does some cutting and pruning to separate medicine records.
     *
     * @param xmlStream        The stream containing xml-data describing multiple medicines.
     * @return                  An ArrayList containing all the medicine records.
     */
    public ArrayList parseMedicineList(InputStream xmlStream) {
        Document doc;
        ArrayList medicines = new ArrayList();
        // A null stream, malformed XML or any other error lands in the empty catch at the end, and
        // the list is returned with whatever was added so far, normally nothing.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse document type declarations where the parser supports it
            try {
                // Parsers that do not know this feature throw ParserConfigurationException, which
                // is ignored so parsing still goes ahead with default settings.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) { }
            DocumentBuilder builder = factory.newDocumentBuilder();

            doc = builder.parse(xmlStream);

            if (doc != null) {
                // The factory is not namespace-aware by default, so the match is on the literal
                // qualified name including the types: prefix; a reply using another prefix yields
                // no nodes.
                NodeList medicineNodes = doc.getElementsByTagName("types:GeneesmiddelSlimItem");
                // check if one or more results were returned

                if (medicineNodes.getLength() > 0) {
                    for (int i = 0; i < medicineNodes.getLength(); i++) {
                        // add each Medicine entry to the List.
                        medicines.add(medicineNodes.item(i));
                    }
                }
            }
        } catch (Exception e) { }

        // An empty list means either no records or a failed parse; callers cannot tell which.
        return medicines;
    }

    /**
     * Parses a xmlStream and returns a NodeList representing the fetched medicine record.
     *
     * @param xmlStream        The stream containing single medicine record xml-data.
     * @return                  NodeList containing the parsed medicine.
     */
    public NodeList parseMedicineDetails(InputStream xmlStream) {
        Document doc;
        NodeList result = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse document type declarations where the parser supports it
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) { }
            DocumentBuilder builder = factory.newDocumentBuilder();

            doc = builder.parse(xmlStream);
            if (doc != null) {
                NodeList records = doc.getElementsByTagName("types:GeneesmiddelDetailItem");
                if (records.getLength() > 0) {
                    // The returned children include any whitespace text nodes, so callers indexing
                    // into them must allow for that; null comes back when no detail item exists or
                    // parsing failed.
                    result = records.item(0).getChildNodes();
                }
            }
        } catch (Exception e) { }
        return result;
    }
}
