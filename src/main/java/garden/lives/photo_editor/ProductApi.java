/*
 * Sends params as a form-encoded POST and reads the whole reply as UTF-8 text. Any status other
 * than 200 and any I/O error both give an empty string, so a caller cannot tell an empty body from
 * a failure.
 */
package garden.lives.photo_editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ProductApi {

    /**
     * Posts params as form fields to url and returns the response body, or "" when the request
     * fails.
     */
    public String fetchResponse(String url, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Joins the pairs as key=value with '&' between them, in the HashMap's iteration
            // order, with each side URL-encoded in UTF-8; for example, {q: "a b"} gives q=a+b.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // This must be set before getOutputStream so that the connection takes a request body.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Reading the status sends the request; on a non-200 reply the body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path once the connection exists, early returns included.
            if (connection != null)
                connection.disconnect();
        }
    }
}
