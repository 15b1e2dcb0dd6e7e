// Stand-in for the crash-report agent's "submit" worker: reports a crash (type 10).
package com.testin.agent.a;

final class e extends Thread
{
  private final d handler;
  private final int kind;
  private final String message;
  private final String extra;

  e(d handler, int kind, String message, String extra)
  {
    this.handler = handler;
    this.kind = kind;
    this.message = message;
    this.extra = extra;
  }

  @Override
  public void run()
  {
    com.testin.agent.b.a report = new com.testin.agent.b.a(10, this.kind, this.message, this.extra,
        com.testin.agent.e.i.a());
    d.access$2300(this.handler, report);
  }
}
