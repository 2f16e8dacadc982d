// Stand-in for the shrunk HTTP client library's parameter set: the two timeouts in ms.
package c.a.a.i;

public class b_2 {
    public int connectTimeout;
    public int readTimeout;
}
