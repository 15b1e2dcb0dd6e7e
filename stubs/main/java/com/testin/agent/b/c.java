// Stand-in for the crash-report agent's local store: reports not yet delivered, kept in SharedPreferences.
package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept reports, oldest first, as JSON entries {"id", "tag", "body"}. An id argument of
 * -1 (any negative value) means the entry last returned by b().
 */
public final class c
{
  private static final String PREFS = "testin_crash_reports";
  private static final String KEY = "reports";
  private static final String NEXT_ID = "next_id";
  private static final Object LOCK = new Object();

  private final SharedPreferences prefs;
  private int pendingId = -1;

  public c(Context context)
  {
    this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Keeps one report, given as its request tag and JSON body, after the ones already kept. */
  public void add(String tag, String body)
  {
    synchronized (LOCK)
    {
      try
      {
        JSONArray entries = read();
        int id = this.prefs.getInt(NEXT_ID, 0);
        JSONObject entry = new JSONObject();
        entry.put("id", id);
        entry.put("tag", tag);
        entry.put("body", body);
        entries.put(entry);
        this.prefs.edit().putString(KEY, entries.toString()).putInt(NEXT_ID, id + 1).commit();
      }
      catch (JSONException ignored)
      {
        // Only non-finite numbers are refused, and none are put here
      }
    }
  }

  /** The oldest kept report as a request entry, or null when none is kept. */
  public n b()
  {
    synchronized (LOCK)
    {
      JSONObject entry = read().optJSONObject(0);
      if (entry == null)
      {
        this.pendingId = -1;
        return null;
      }
      this.pendingId = entry.optInt("id", -1);
      n request = new n();
      request.a(entry.optString("tag", null));
      request.b(entry.optString("body", null));
      return request;
    }
  }

  /** The entry was delivered: remove it. */
  public void a(int id)
  {
    synchronized (LOCK)
    {
      int target = id < 0 ? this.pendingId : id;
      JSONArray entries = read();
      int index = indexOf(entries, target);
      if (index < 0)
        return;
      entries.remove(index);
      this.prefs.edit().putString(KEY, entries.toString()).commit();
    }
  }

  /** Delivery of the entry failed: it stays kept, to go with a later report. */
  public void b(int id)
  {
  }

  private JSONArray read()
  {
    try
    {
      return new JSONArray(this.prefs.getString(KEY, "[]"));
    }
    catch (JSONException ex)
    {
      return new JSONArray();
    }
  }

  private static int indexOf(JSONArray entries, int id)
  {
    if (id < 0)
      return -1;
    for (int index = 0; index < entries.length(); index++)
    {
      JSONObject entry = entries.optJSONObject(index);
      if (entry != null && entry.optInt("id", -1) == id)
        return index;
    }
    return -1;
  }
}
