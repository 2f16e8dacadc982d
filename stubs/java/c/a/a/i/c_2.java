// Stand-in for the shrunk HTTP client library's connection parameters: sets the timeouts.
package c.a.a.i;

public class c_2 {
    /** Sets the connect timeout in ms. */
    public static void c(b_2 params, int timeout) {
        params.connectTimeout = timeout;
    }

    /** Sets the read timeout in ms. */
    public static void a(b_2 params, int timeout) {
        params.readTimeout = timeout;
    }
}
