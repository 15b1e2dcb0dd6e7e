// Stand-in for the crash-report agent's connection settings: network check and crash server URL.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class c
{
  /** The crash server base URL. The system property "crash.server", when set, takes precedence. */
  public static String baseUrl = "http://localhost:8086";

  private c()
  {
  }

  /** Whether a network is connected. */
  public static boolean a(Context context)
  {
    if (context == null)
      return false;
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null)
      return false;
    NetworkInfo info = manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** The crash server base URL followed by path. */
  public static String a(String path)
  {
    String base = System.getProperty("crash.server", baseUrl);
    if (base.endsWith("/"))
      base = base.substring(0, base.length() - 1);
    return base + path;
  }
}
