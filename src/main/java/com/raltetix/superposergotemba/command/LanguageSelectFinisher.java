/*
 * Waits 100 ms on whatever thread runs it, then finishes the language select activity.
 */
package com.raltetix.superposergotemba.command;

final class LanguageSelectFinisher
  implements Runnable
{
  final LanguageSelectActivity activity;

  LanguageSelectFinisher(LanguageSelectActivity activity)
  {
    this.activity = activity;
  }



  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(100L);
      return;
    }
    catch (InterruptedException e)
    {
      return;
    }
    finally
    {
      // Because this call sits in finally, finish runs whether the sleep completes or is
      // interrupted.
      this.activity.finish();
    }
  }
}
