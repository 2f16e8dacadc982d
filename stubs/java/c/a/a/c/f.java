// Stand-in for the shrunk HTTP client library's connect-timeout exception.
package c.a.a.c;

import java.io.InterruptedIOException;

public class f extends InterruptedIOException {
    public f(String message) {
        super(message);
    }
}
