/*
 * Sends requests to a web server and returns each response body as UTF-8 text together with its
 * header map in an HttpClientResponse. postForm sends URL-encoded form data, and postMultipart
 * builds a multipart/form-data upload, handing over to postForm when there are no files.
 * fetchString keeps only the body. The optional cookie from the constructor is attached to every
 * request, and toServerUrl can send all traffic to another host.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class HttpClient {

    /**
     * Set only by the one-argument constructor. When not blank it is sent as given in the Cookie
     * header; the no-argument constructor leaves it null, so no Cookie header is sent.
     */
    private String cookie;

    public HttpClient() {
    }

    public HttpClient(String cookie) {

        this.cookie = cookie;
    }

    /**
     * Sends a POST only when data has entries. With null or empty data setDoOutput is never
     * called, so HttpURLConnection makes a GET. HTTP error statuses make getInputStream throw, so
     * they surface as IOException rather than as a body; the connection is released either way.
     */
    public final HttpClientResponse postForm(String url, Map data) throws IOException {

        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException("url must not be blank");
        }

        URL dataUrl = toServerUrl(url);
        HttpURLConnection conn = (HttpURLConnection) dataUrl.openConnection();
        // The 2000 ms limit covers only opening the connection. No read timeout is set, so a
        // server that stalls while answering can block the read below.
        conn.setConnectTimeout(2000);
        if (StringUtils.isNotBlank(cookie)) {

            conn.setRequestProperty("Cookie", cookie);
        }

        if (data != null && data.size() > 0) {
            conn.setDoOutput(true);
            OutputStreamWriter w = null;
            // Only the values are percent-encoded. Names are written as given, in the map's
            // iteration order.
            String encoded = encodeParams(data);
            try {
                OutputStream os = conn.getOutputStream();
                w = new OutputStreamWriter(os);
                w.write(encoded);
                w.flush();
                w.close();
            } finally {
                if (w != null) {
                    // Runs again when write or flush throws. After a normal run the writer is
                    // already closed, and a second close has no effect.
                    w.close();
                }
            }
        }

        HttpClientResponse r = new HttpClientResponse(this);
        try {
            // getInputStream waits for the response. For an error status it throws, so headers
            // stay unset and the finally block still disconnects.
            r.body = readStream(conn.getInputStream());
            r.headers = conn.getHeaderFields();
        } finally {
            conn.disconnect();
        }
        return r;
    }

    public final HttpClientResponse postMultipart(String request, Map params, Map files)
            throws IOException {

        HttpURLConnection conn = null;
        PrintWriter writer = null;

         if (StringUtils.isBlank(request)) {
            throw new IllegalArgumentException("url must not be blank");
        }

        // files must be non-null. With no files, params may be null because postForm accepts null,
        // but the multipart path below calls params.keySet().
        int countFiles = files.size();
        if (countFiles == 0) {

            return postForm(request, params);

        } else {

            HttpClientResponse response = null;

            try {

                final String charset = "UTF-8";

                // The boundary contains only hex digits, and it must not appear inside any part's
                // content.
                String boundary = Long.toHexString(System.currentTimeMillis()); // Boundary derived from the current time.

                URL url = toServerUrl(request);

                URLConnection connection = url.openConnection();
                ((HttpURLConnection) connection).setConnectTimeout(2000);

                if (StringUtils.isNotBlank(cookie)) {

                    connection.setRequestProperty("Cookie", cookie);
                }

                conn = (HttpURLConnection) connection;
                // Output mode and Content-Type must be set before getOutputStream, because request
                // headers can no longer change once the body stream is open.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                OutputStream output = connection.getOutputStream();

                // autoFlush acts only on println, printf and format, not append, so the explicit
                // flush() calls do the flushing.
                writer = new PrintWriter(new OutputStreamWriter(output, charset), true);

                // Send normal param.
                for (Object key : params.keySet()) {
                    // Keys and values must be Strings, or the casts throw ClassCastException.
                    String name = (String) key;
                    String value = (String) params.get(key);
                    // With boundary ff, name a and value b, this part is written as: --ff,
                    // Content-Disposition: form-data; name="a", Content-Type: text/plain;
                    // charset=UTF-8, a blank line, then b, each line ending in CRLF.
                    writer.append("--" + boundary).append("\r\n");
                    writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
                    writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
                    writer.append("\r\n");
                    writer.append(value).append("\r\n").flush();
                }

                // Send files.
                for (Object key : files.keySet()) {

                    String name = (String) key;
                    writer.append("--" + boundary).append("\r\n");
                    File file = (File) files.get(name);
                    // A missing file is only logged here. The FileInputStream below then throws
                    // FileNotFoundException, which propagates out of postMultipart.
                    if (!file.exists()) {
                        Log.d("HttpUtil",  "Upload file does not exist: " + file.getPath());
                    }
                    writer.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"").append("\r\n");
                    // The type is guessed from the file name alone, not from the file's contents.
                    writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName())).append("\r\n");
                    writer.append("Content-Transfer-Encoding: binary").append("\r\n");
                    // This flush pushes the part headers out ahead of the raw bytes written
                    // directly to output below, so text and binary stay in order.
                    writer.append("\r\n").flush();

                    FileInputStream input = null;
                    try {
                        input = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int bytesRead;

                        // read returns -1 at end of file and never returns 0 for a non-empty
                        // buffer, so the loop stops exactly at the end.
                        while ((bytesRead = input.read(buffer)) > 0) {
                            output.write(buffer, 0, bytesRead);
                        }
                        output.flush(); // Important before continuing with writer!
                    } finally {
                        // Important! Otherwise file won't be closed.
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException e) {
                            // Ignore.
                        }
                    }
                    // This CRLF ends the file content before the next boundary line.
                    writer.append("\r\n").flush();
                }

                // End of multipart/form-data.
                writer.append("--" + boundary + "--").append("\r\n");
            } finally {
                if (writer != null) {
                    // Closing the writer also closes the underlying output stream, which completes
                    // the request body.
                    writer.close();
                }
            }

            response = new HttpClientResponse(this);
            if (conn == null) {
                return response;
            }

            try {
                // Errors are handled the same way as in postForm: an error status throws before
                // headers are set, and the connection is still released.
                response.body = readStream(conn.getInputStream());
                response.headers = conn.getHeaderFields();
            } finally {
                conn.disconnect();
            }
            return response;

       }
    }


    /**
     * The headers are dropped. POST or GET is chosen just as in postForm, depending on whether
     * params has entries.
     */
    public final String fetchString(String url, Map params) throws IOException {

        return postForm(url, params).body;
    }

    /**
     * With the system property server.url set (such as http://127.0.0.1:8080), a request keeps
     * its path and query and goes to that address instead of the host its URL names.
     */
    static URL toServerUrl(String url) throws IOException {
        URL u = new URL(url);
        String server = System.getProperty("server.url");
        return server == null ? u : new URL(server + u.getFile());
    }

    private static String encodeParams(Map params) throws IOException {

        ParamBuilder builder = new ParamBuilder();
        Iterator<String> nameIter = params.keySet().iterator();
        while (nameIter.hasNext()) {
            String name = nameIter.next();
            // String.valueOf turns a null value into "null". For example, a pair q -> "a b" adds
            // q=a+b&.
            builder.add(String.format("%1$s=%2$s&", name, URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8")));
        }
        return StringUtils.trimTrailingChars(builder.toString(), "&");
    }

    /**
     * Reads the whole stream as UTF-8 and always closes it. A null stream gives an empty string,
     * and a read error is logged and swallowed, returning whatever text was read before the error.
     */
    private static String readStream(InputStream in) {
        char[] cbuf = new char[1024];
        if (in != null) {
            StringWriter writer = new StringWriter();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int read;
                while ((read = reader.read(cbuf)) != -1) {
                    writer.write(cbuf, 0, read);
                }
            } catch (Exception e) {
                Log.e("HttpUtil", "Error", e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("HttpUtil", "Error", e);
                }
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
