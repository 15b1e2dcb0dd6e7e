// Stand-in for the crash-report agent's HTTP client: one JSON POST per call.
package com.testin.agent.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class j
{
  private j()
  {
  }

  /**
   * POSTs body (JSON text) to url, naming the tag in the X-Report-Tag header. Returns the response
   * text, or null when the server can't be reached or answers a non-2xx status.
   */
  public static String a(String url, String body, String tag, int timeoutMs)
  {
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("POST");
      connection.setConnectTimeout(timeoutMs);
      connection.setReadTimeout(timeoutMs);
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setRequestProperty("X-Report-Tag", tag);
      byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
      try (OutputStream out = connection.getOutputStream())
      {
        out.write(bytes);
      }
      int code = connection.getResponseCode();
      if (code < 200 || code >= 300)
        return null;
      try (InputStream in = connection.getInputStream())
      {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) != -1)
          buffer.write(chunk, 0, count);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
      }
    }
    catch (IOException | RuntimeException ex)
    {
      return null;
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
  }
}
