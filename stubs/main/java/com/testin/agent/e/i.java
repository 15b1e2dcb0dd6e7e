// Stand-in for the crash-report agent's utilities: Wi-Fi check, report time and stack trace text.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class i
{
  private static volatile long reportTime = System.currentTimeMillis();

  private i()
  {
  }

  /** Whether the active network of the agent's context (com.testin.agent.a.h.b) is Wi-Fi. */
  public static boolean h()
  {
    Context context = com.testin.agent.a.h.b;
    return c.a(context) && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
  }

  /** Marks the time of the report being made, in ms since the epoch; null means now. */
  public static void a(Long time)
  {
    reportTime = time != null ? time.longValue() : System.currentTimeMillis();
  }

  /** The time last marked by a(Long). */
  public static long a()
  {
    return reportTime;
  }

  /** The stack trace text of throwable. */
  public static String a(Throwable throwable)
  {
    StringWriter text = new StringWriter();
    throwable.printStackTrace(new PrintWriter(text));
    return text.toString();
  }
}
