// Stand-in for the shrunk HTTP client library's POST request: a URL, headers and a body.
package c.a.a.b.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public c.a.a.e.f entity;

    public c_2(String url) {
        this.url = url;
    }

    /** Sets a header, replacing one of the same name. */
    public void b(String name, String value) {
        headers.put(name, value);
    }

    /** Sets the body. */
    public void a(c.a.a.e.f entity) {
        this.entity = entity;
    }
}
