// Stand-in for the shrunk HTTP client library's protocol exception.
package c.a.a.b;

import java.io.IOException;

public class c_2 extends IOException {
    public c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
