/*
 * Subclass of BaseMapCommand whose constructor and lifecycle overrides (onStart, attach,
 * onViewAttached, onStop, onDestroy) only forward to the superclass, so its behaviour is the base
 * class's. Declaring the class and every override final keeps that forwarding from being changed
 * by subclasses.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;

public final class MapDefaultCommand extends BaseMapCommand {

    public MapDefaultCommand(RouteSettings st, MapViewState v, SharedPreferences p) {
        super(st, v, p);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void attach(Activity a) {
        super.attach(a);
    }

    @Override
    public final void onViewAttached(View view) {
        super.onViewAttached(view);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
    }
}
