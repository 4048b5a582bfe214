/*
 * Applies the locale chosen in the language dialog, then opens the next route screen with the
 * activity's intentData attached as the "intentData" extra and starts the activity's background
 * task.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.lib.locale.LocaleHelper;

final class LanguageSelectRouteListener
  implements DialogInterface.OnClickListener
{
  final LanguageSelectActivity activity;

  LanguageSelectRouteListener(LanguageSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The locale is stored in intentData first, so the value applied on the next line and passed
    // to the next screen is the new one.
    this.activity.intentData.setLocale(this.activity.selectedLocale);
    LocaleHelper.applyLocale(this.activity, this.activity.intentData.getLocale());
    // Only the memo text "contents_route_detail" leads to the contents route list, and that path
    // clears the start name first; every other value opens the plain route list.
    if (this.activity.intentData.getMemoText().equals("contents_route_detail"))
    {
      this.activity.intentData.setStartName("");
      this.activity.startActivity(new Intent(this.activity, ContentsRouteSelectActivity.class).putExtra("intentData", this.activity.intentData));
      this.activity.startBackgroundTask();
      return;
    }
    this.activity.startActivity(new Intent(this.activity, RouteSelectActivity.class).putExtra("intentData", this.activity.intentData));
    this.activity.startBackgroundTask();
  }
}
