// Stand-in for the shrunk HTTP client library's client type.
package c.a.a.b;

import java.io.IOException;

public interface f {
    /** Sends the request and returns its response. */
    c.a.a.h.h a(c.a.a.b.a.c_2 request) throws IOException;
}
