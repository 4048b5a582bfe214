/*
 * Sliding menu callback whose a() sets the activity's menuState to 1 each time it is invoked.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.m;

final class MenuOpenedListener2 implements m
{
  final OmoteBaseActivity activity;

  MenuOpenedListener2(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void a()
  {
    activity.menuState = 1;
  }
}
