// Stand-in for the crash-report agent's shared state: the settings and the agent's context.
package com.testin.agent.a;

import android.content.Context;

public final class h
{
  /** The agent settings. A host may replace it with a subclass to change a setting. */
  public static Settings a = new Settings();

  /** The agent's context, set by the host. */
  public static Context b = null;

  private h()
  {
  }

  public static class Settings
  {
    /** Reporting is not limited to Wi-Fi by default. */
    public boolean isReportOnlyWifi()
    {
      return false;
    }
  }
}
