/*
 * Sliding menu callback that sets the activity's menuState to 0 whenever a() is invoked.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.o;

final class MenuClosedListener2 implements o
{
  final OmoteBaseActivity activity;

  MenuClosedListener2(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void a()
  {
    activity.menuState = 0;
  }
}
