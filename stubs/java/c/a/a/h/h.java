// Stand-in for the shrunk HTTP client library's response: its body.
package c.a.a.h;

public class h {
    private final c.a.a.e.f body;

    public h(c.a.a.e.f body) {
        this.body = body;
    }

    /** The response body. */
    public c.a.a.e.f b() {
        return body;
    }
}
