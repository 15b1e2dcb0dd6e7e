package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.c.n;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide crash handler. It captures whichever default handler was installed when it was
 * built, so crashes can be passed on to that handler.
 */
public class d implements Thread.UncaughtExceptionHandler
{
  Context context;
  volatile boolean reportHandled = false;
  boolean handlingCrash = false;

  private static d instance = null;
  private Thread.UncaughtExceptionHandler defaultHandler;
  public static TestinUncaughtExceptionHandler a = null;

  private d(Context context)
  {
    this.context = context;
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  /**
   * Lazily creates the single instance. Only the first caller's context is kept; contexts passed
   * later are ignored.
   */
  public static d a(Context context)
  {
    if (instance == null)
      instance = new d(context);
    return instance;
  }

  static void access$2300(d handler, com.testin.agent.b.a report)
  {
    handler.sendReport(report);
  }

  /**
   * Sends only when c.a(context) holds and either i.h() is true or reporting is not limited to
   * Wi-Fi. Otherwise the report is stored locally. this.reportHandled is set in the finally block
   * and in the offline branch, which releases the caller waiting in a(int, String, String).
   */
  private void sendReport(com.testin.agent.b.a report)
  {
    n current = new n();
    com.testin.agent.b.c cache = new com.testin.agent.b.c(this.context);
    n pending = cache.b();
    if (com.testin.agent.e.c.a(this.context) && (com.testin.agent.e.i.h() || !h.a.isReportOnlyWifi()))
    {
      // Only 10 and 11 set a tag and body. Any other value skips both setters, yet current is
      // still added to the array.
      switch (report.c())
      {
      case 10:
        current.a("submit");
        current.b(com.testin.agent.e.a.a(report));
        break;
      case 11:
        current.a("exception");
        current.b(com.testin.agent.e.a.b(report));
        break;
      default:
        break;
      }
      // The current report goes first and the pending one second, both in a single request.
      JSONArray array = new JSONArray();
      array.put(current.a());
      if (pending != null)
        array.put(pending.a());
      try
      {
        com.testin.agent.e.i.a((Long) null);
        int timeout = com.testin.agent.e.d.f(this.context);
        String response = j.a(com.testin.agent.e.c.a("/cpi/crash"), array.toString(), "submore", timeout);
        if (TextUtils.isEmpty(response))
        {
          // No answer: keep the report locally
          com.testin.agent.e.a.a(this.context, report);
          return;
        }
        switch (new JSONObject(response).getInt("en"))
        {
        // Only an "en" of 0 counts as delivered. The pending cache is updated only in that case.
        case 0:
          if (pending != null)
            cache.a(-1);
          break;
        default:
          // Any other "en" value keeps this report locally.
          com.testin.agent.e.a.a(this.context, report);
          if (pending != null)
            cache.b(-1);
          break;
        }
      }
      catch (Exception ex)
      {
        // A failed request or an unparseable reply also keeps the report, and the exception is
        // sent on its own.
        com.testin.agent.e.a.a(this.context, report);
        a(ex);
      }
      finally
      {
        this.reportHandled = true;
      }
    }
    else
    {
      com.testin.agent.e.a.a(this.context, report);
      this.reportHandled = true;
    }
  }

  /**
   * Sends an SDK-internal exception under the "sdkcatch" tag with a 30 s timeout, using the same
   * Wi-Fi rule as sendReport. Every error is swallowed, so this never throws.
   */
  public static void a(Exception exception)
  {
    try
    {
      if (com.testin.agent.e.i.h() || !h.a.isReportOnlyWifi())
      {
        JSONObject object = new JSONObject();
        object.put("et", com.testin.agent.e.i.a(exception));
        String str = object.toString();
        if (com.testin.agent.e.c.a(h.b))
          j.a(com.testin.agent.e.c.a("/cpi/crash"), str, "sdkcatch", 30000);
      }
    }
    catch (Exception ignored)
    {
      // Failures while reporting are ignored
    }
  }

  /**
   * Clears this.reportHandled, starts e, then polls every 1 ms until it is true again.
   */
  public void a(int type, String message, String extra)
  {
    if (this.context == null)
    {
      a(new Exception("mContext is null"));
    }
    else
    {
      com.testin.agent.e.i.a((Long) null);
      this.reportHandled = false;
      new e(this, type, message, extra).start();
      // Wait until the report has been handled
      while (!this.reportHandled)
        try
        {
          Thread.sleep(1L);
        }
        catch (Exception ex)
        {
          a(ex);
        }
    }
  }

  /**
   * Non-blocking variant. It returns at once and does nothing when the context is null or
   * this.handlingCrash is true.
   */
  public void b(int type, String message, String extra)
  {
    if (this.context != null && !this.handlingCrash)
    {
      com.testin.agent.e.i.a((Long) null);
      new f(this, type, message, extra).start();
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    // If a crash is already being handled (this.handlingCrash), the process is killed before
    // anything else runs. Otherwise the crash text is reported synchronously.
    if (this.handlingCrash)
    {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    else
    {
      this.handlingCrash = true;
      a(0, com.testin.agent.e.i.a(throwable), "");
    }
    // A registered handler a takes precedence over the previous default handler. It is called
    // after a 2 s sleep.
    if (a != null)
    {
      try
      {
        Thread.sleep(2000L);
      }
      catch (Exception ex)
      {
        a(ex);
      }
      a.testinUncaughtException();
    }
    else if (this.defaultHandler != null)
    {
      this.defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
