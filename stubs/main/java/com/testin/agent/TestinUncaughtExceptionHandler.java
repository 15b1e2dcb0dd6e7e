// Stand-in for the crash-report agent's callback, run after a crash has been reported.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler
{
  void testinUncaughtException();
}
