// Stand-in for the shrunk HTTP client library's default client: sends a request through
// java.net.HttpURLConnection, so the JVM's proxy settings apply.
package c.a.a.f.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import c.a.a.b.a.c_2;
import c.a.a.b.f;
import c.a.a.h.h;
import c.a.a.i.b_2;

public class g implements f {
    private final b_2 params;

    public g(b_2 params) {
        this.params = params;
    }

    @Override
    public h a(c_2 request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(params.connectTimeout);
        connection.setReadTimeout(params.readTimeout);
        try {
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.entity != null && !request.headers.containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", request.entity.contentType);
            }
            connection.setDoOutput(request.entity != null);
            try {
                connection.connect();
            } catch (SocketTimeoutException e) {
                throw new c.a.a.c.f(e.getMessage());
            }
            if (request.entity != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.entity.content);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            return new h(new c.a.a.e.f(body));
        } catch (ProtocolException e) {
            throw new c.a.a.b.c_2(e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }
}
