// Stand-in for the crash-report agent's report: type (10 submit, 11 exception), text and time.
package com.testin.agent.b;

public final class a
{
  private final int type;
  /** The kind passed by the caller of the crash handler (0 for an uncaught crash). */
  public final int kind;
  /** The stack trace text. */
  public final String message;
  public final String extra;
  /** When the report was made, in ms since the epoch. */
  public final long time;

  public a(int type, int kind, String message, String extra, long time)
  {
    this.type = type;
    this.kind = kind;
    this.message = message;
    this.extra = extra;
    this.time = time;
  }

  /** The report type. */
  public int c()
  {
    return this.type;
  }
}
