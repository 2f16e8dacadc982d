// Stand-in for the shrunk HTTP client library's message body: bytes with a content type.
package c.a.a.e;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class f {
    public final byte[] content;
    public String contentType;

    /** A body holding the text encoded in the charset. */
    public f(String text, String charset) throws UnsupportedEncodingException {
        this(text.getBytes(charset));
        this.contentType = "text/plain; charset=" + charset;
    }

    public f(byte[] content) {
        this.content = content;
    }

    /** Sets the content type. */
    public void a(String contentType) {
        this.contentType = contentType;
    }

    /** The body as a stream. */
    public InputStream f() {
        return new ByteArrayInputStream(content);
    }
}
