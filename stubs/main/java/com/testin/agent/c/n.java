// Stand-in for the crash-report agent's request entry: one tagged JSON body of a request array.
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class n
{
  private String tag;
  private String body;

  public n()
  {
  }

  public void a(String tag)
  {
    this.tag = tag;
  }

  public void b(String body)
  {
    this.body = body;
  }

  /** {"tag": tag, "body": body}, the body as parsed JSON when it is JSON text. Unset parts are left out. */
  public JSONObject a()
  {
    JSONObject object = new JSONObject();
    try
    {
      object.put("tag", this.tag);
      object.put("body", parse(this.body));
    }
    catch (JSONException ignored)
    {
      // Only non-finite numbers are refused, and parsed JSON text has none
    }
    return object;
  }

  private static Object parse(String text)
  {
    if (text == null)
      return null;
    try
    {
      return new JSONTokener(text).nextValue();
    }
    catch (JSONException ex)
    {
      return text;
    }
  }
}
