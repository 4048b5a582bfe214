/*
 * Map command whose only behaviour of its own is in onStart: it takes the route name from the
 * store, turns U+3000 spaces into line breaks and shows it in one of two title views. Every other
 * override forwards to AbstractMapCommand unchanged.
 */
package com.raltetix.superposergotemba.command.map;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;

public final class MapTextCommand extends AbstractMapCommand {
    public MapTextCommand(RouteSettings s, MapViewState v, SharedPreferences p) {
        super(s, v, p);
    }

    @Override
    public final void onStart() {
        super.onStart();
        final String title = store.getRouteName().replace("\u3000", "\n");
        // The limit is 68 bytes when distance >= 9.0 and 29 otherwise. A longer title goes to
        // smallTitleView and a shorter one to subTitleView, with the other view cleared, so only
        // one view shows text. getBytes uses the default charset, so multi-byte characters count
        // more than once.
        if (store.getDistance() >= 9.0) {
            if (title.getBytes().length > 68) {
                subTitleView.setText("");
                smallTitleView.setText("");
                smallTitleView.setText(title);
            }
            else {
                smallTitleView.setText("");
                subTitleView.setText("");
                subTitleView.setText(title);
            }
        }
        else {
            if (title.getBytes().length > 29) {
                subTitleView.setText("");
                smallTitleView.setText("");
                smallTitleView.setText(title);
            }
            else {
                smallTitleView.setText("");
                subTitleView.setText("");
                subTitleView.setText(title);
            }
        }
    }

    @Override
    public final void attach(Activity a) {
        super.attach(a);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }
}
