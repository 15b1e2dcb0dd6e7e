// Stand-in for the crash-report agent's "exception" worker: reports a caught exception (type 11).
package com.testin.agent.a;

final class f extends e
{
  f(d handler, int kind, String message, String extra)
  {
    super(handler, 11, kind, message, extra);
  }
}
