// Stand-in for the crash-report agent's report writer: JSON bodies, and keeping reports locally.
package com.testin.agent.e;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class a
{
  private a()
  {
  }

  /** The JSON body of a "submit" report. */
  public static String a(com.testin.agent.b.a report)
  {
    return toJson(report);
  }

  /** The JSON body of an "exception" report. */
  public static String b(com.testin.agent.b.a report)
  {
    return toJson(report);
  }

  /** Keeps the report in the local store (com.testin.agent.b.c) for a later request. */
  public static void a(Context context, com.testin.agent.b.a report)
  {
    if (context == null || report == null)
      return;
    if (report.c() == 11)
      new com.testin.agent.b.c(context).add("exception", b(report));
    else
      new com.testin.agent.b.c(context).add("submit", a(report));
  }

  private static String toJson(com.testin.agent.b.a report)
  {
    JSONObject object = new JSONObject();
    try
    {
      object.put("type", report.c());
      object.put("kind", report.kind);
      object.put("message", report.message);
      object.put("extra", report.extra);
      object.put("time", report.time);
    }
    catch (JSONException ignored)
    {
      // Only non-finite numbers are refused, and none are put here
    }
    return object.toString();
  }
}
