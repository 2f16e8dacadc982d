/*
 * Sends SOAP envelopes to the medicine webservice and hands the reply body back as an in-memory
 * stream. Both fetch methods follow the same steps: build request parameters, build the XML
 * envelope, pass the body with its text/xml Content-Type and an operation-specific SOAPAction
 * value to the shared httpPost field, send it through the client, then run the stream obtained
 * from the response through readStream and wrap the resulting string's UTF-8 bytes in a
 * ByteArrayInputStream. Errors are caught inside each method, so callers never see an exception
 * and must instead check for a null return. fetchMedicines is called from
 * MedicineLoadTask.loadInBackground, on the AsyncTask worker thread.
 */
package sytevia.projectm.e;

import android.content.Context;
import android.util.Log;

import c.a.a.b.f;
import c.a.a.f.b.g;
import c.a.a.h.h;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

/**
 * This class will perform a SOAP call to the medicinfo webservice, and return
 * an InputStream either containing a list of medicines, or details of one.
 */
public class MedicineSoapClient {

    Context context = null;

    /**
     * One httpPost instance is shared by both fetch methods; each call passes its own
     * Content-Type, SOAPAction and body to it before sending.
     */
    c.a.a.b.a.c_2 httpPost = new c.a.a.b.a.c_2(
            "http://www.medicinfo.nl/externe%20Modules/C103_Geneesmiddelen/Geneesmiddelen.asmx");

    public MedicineSoapClient(Context context) {
        this.context = context;
        Log.i(this.getClass().getName(), "Object of type " +
                getClass().getSimpleName() + " initialized.");
    }

    /**
     * This method will connect to the medicine webservice, and returns a InputStream which
     * contains a list of Medicine records.
     *
     * @return The InputStream containing the list of Medicine records.
     */
    public InputStream fetchMedicines() {
        InputStream retrievalStream = null;

        // set a httpparameter object with a timeout for the webservice.
        c.a.a.i.b_2 httpParams = new c.a.a.i.b_2();
        c.a.a.i.c_2.c(httpParams, 10000);
        c.a.a.i.c_2.a(httpParams, 10000);
        f client = new g(httpParams);

        // Every failure in this block is only printed; retrievalStream then stays null and the
        // conversion step below decides the return value.
        try {
            // Create a xml representation of the soap request.
            String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                    "xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
                    "xmlns:tns=\"http://www.infosupport.com/Modules/Geneesmiddelen\" " +
                    "xmlns:types=\"http://www.infosupport.com/Modules/Geneesmiddelen/encodedTypes\" " +
                    "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soap:Body soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                    "<tns:GetMedicines /></soap:Body></soap:Envelope>";

            // set the header properties of the request
            c.a.a.e.f request = new c.a.a.e.f(xmlBody, "UTF-8");
            request.a("text/xml");
            httpPost.b("Content-Type", "text/xml");
            httpPost.b("SOAPAction",
                    "http://www.infosupport.com/Modules/Geneesmiddelen/GetMedicines");
            httpPost.a(request);

            Log.i(this.getClass().getName(), "http request for GetMedicines sending.");
            h response = client.a(httpPost);
            retrievalStream = response.b().f();
            Log.i(this.getClass().getName(), "http request for GetMedicines inputstream received.");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (c.a.a.b.c_2 clientProtocolException) {
            clientProtocolException.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String stringInputStream = "";
        // If retrievalStream is still null, the InputStreamReader constructor in readStream throws
        // NullPointerException, the catch below prints it and the method returns null, which is
        // what MedicineLoadTask checks for.
        try {
            // Read the stream into a string and convert it back into a UTF-8 encoded stream.
            stringInputStream = readStream(retrievalStream);
            // readStream has already closed the network stream, so the reply is returned as a byte
            // copy that the caller can read at any later time.
            retrievalStream = new ByteArrayInputStream(stringInputStream.getBytes("UTF-8"));
        } catch (Exception e) {e.printStackTrace(); }

        return retrievalStream;
    }

    /**
     * This will fetch all details of a single medicine out of the webservice.
     *
     * @param id    The id of the medicine as fetched from the medicine record.
     * @return      InputStream of the complete details of the medicine.
     */
    public InputStream fetchMedicineDetails(String id) {
        InputStream retrievalStream = null;

        // set a httpparameter object with a timeout for the webservice.
        c.a.a.i.b_2 httpParams = new c.a.a.i.b_2();
        c.a.a.i.c_2.c(httpParams, 10000);
        c.a.a.i.c_2.a(httpParams, 10000);
        f client = new g(httpParams);

        // escape markup characters so the id cannot alter the request
        String escapedId = String.valueOf(id).replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;");

        // Create a xml representation of the soap request.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
                "xmlns:tns=\"http://www.infosupport.com/Modules/Geneesmiddelen\" " +
                "xmlns:types=\"http://www.infosupport.com/Modules/Geneesmiddelen/encodedTypes\" " +
                "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                "<tns:GetMedicineDetailsById><id xsi:type=\"xsd:int\">" + escapedId +
                "</id></tns:GetMedicineDetailsById>" +
                "</soap:Body></soap:Envelope>";

        // The id reaches the body only in escaped form: String.valueOf turns a null id into the
        // text null, and an id of 5<6 becomes 5&lt;6 inside the id element.
        try {
            // set the header properties of the request
            c.a.a.e.f request = new c.a.a.e.f(xmlBody, "UTF-8");
            request.a("text/xml");
            httpPost.b("Content-Type", "text/xml");
            httpPost.b("SOAPAction",
                    "http://www.infosupport.com/Modules/Geneesmiddelen/GetMedicineDetailsById");
            httpPost.a(request);

            // All exceptions, including the two named ones, are dropped without logging, so a
            // failed details request shows up only as a null return.
            h response = client.a(httpPost);
            retrievalStream = response.b().f();
        } catch (c.a.a.c.f | SocketTimeoutException e) {
            // failures leave the stream empty
        } catch (Exception e) { }

        String stringInputStream = "";
        try {
            // Same conversion as in fetchMedicines; a null retrievalStream again ends in the catch
            // and null is returned.
            stringInputStream = readStream(retrievalStream);
            retrievalStream = new ByteArrayInputStream(stringInputStream.getBytes("UTF-8"));
        } catch (Exception e) {e.printStackTrace(); }

        return retrievalStream;
    }

    /**
     * Converts an inputstream to a string object.
     *
     *
     * @param is       The inputstream to convert.
     * @return         The stream as a string.
     */
    public String readStream(InputStream is) {
        // Decodes with the platform default charset and appends each chunk of up to 6000 chars; a
        // 13000-char reply read with full buffers arrives as 6000, 6000 and 1000 before read
        // returns -1.
        String targetString = "";
        // A null stream makes this constructor throw before the try is entered, so the exception
        // reaches the caller instead of being caught here.
        InputStreamReader inStreamReader = new InputStreamReader(is);
        int nread = 6000; // read in chunks
        char[] inputBuffer = new char[nread];

        try {
            // The loop stops at -1 at end of stream; read returns 0 only for a zero-length buffer,
            // which this buffer never is.
            while ((nread = inStreamReader.read(inputBuffer)) > 0) {
                String readData = String.copyValueOf(inputBuffer, 0, nread);
                targetString += readData;
                inputBuffer = new char[6000];
            }
        } catch (Exception e) { e.printStackTrace(); }
        finally {
            // The stream is always closed here, even after a read error, so callers must not read
            // is afterwards; both fetch methods replace it with a byte copy.
            try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        // After a read error the text read so far is returned, which can be partial or empty.
        return  targetString;
    }
}
