// Stand-in for the crash-report agent's "submit" worker: reports a crash (type 10).
package com.testin.agent.a;

class e extends Thread
{
  private final d handler;
  private final int type;
  private final int kind;
  private final String message;
  private final String extra;

  e(d handler, int kind, String message, String extra)
  {
    this(handler, 10, kind, message, extra);
  }

  e(d handler, int type, int kind, String message, String extra)
  {
    this.handler = handler;
    this.type = type;
    this.kind = kind;
    this.message = message;
    this.extra = extra;
  }

  @Override
  public void run()
  {
    com.testin.agent.b.a report = new com.testin.agent.b.a(this.type, this.kind, this.message, this.extra,
        com.testin.agent.e.i.a());
    d.access$2300(this.handler, report);
  }
}
