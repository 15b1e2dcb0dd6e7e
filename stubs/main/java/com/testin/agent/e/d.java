// Stand-in for the crash-report agent's request settings.
package com.testin.agent.e;

import android.content.Context;

public final class d
{
  private d()
  {
  }

  /** The request timeout in ms. */
  public static int f(Context context)
  {
    return 15000;
  }
}
