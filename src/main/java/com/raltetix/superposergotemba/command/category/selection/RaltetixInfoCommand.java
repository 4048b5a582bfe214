/*
 * Shows the app information page. onStart sets the title and calls requestInfo, which shows a
 * progress dialog, arms a 7-second TimeoutRunnable on a Handler and sends an HTTP GET. A String
 * reply under control 200 and gravity 0 reaches onEvent, which loads the "info_mng" HTML of the
 * first "app_info" element into the WebView set up in attach and records success in dataLoaded.
 * onEvent then dismisses the dialog and cancels the timeout, whatever the outcome. If the timeout
 * fires first, TimeoutRunnable can offer a retry that calls requestInfo again. onStop dismisses
 * the dialog, cancels any timeout and clears dataLoaded.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.app.http.HttpGetTask;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RaltetixInfoCommand extends AbstractOmoteBaseCommand {
    private final String commandName = "RaltetixInfoCommand";
    private WebView infoWebView = null;
    private Activity activity4 = null;
    private Button backButton = null;
    /**
     * Package-visible so TimeoutRunnable can read it. It is true only after non-empty HTML was
     * loaded, set false for empty HTML and in onStop, and left unchanged on a JSON error.
     */
    boolean dataLoaded = false;
    /**
     * A null handler means no timeout is armed; timeoutTask is the runnable posted to it.
     */
    private Handler timeoutHandler = null;
    private Runnable timeoutTask = null;

    public RaltetixInfoCommand(final RouteSettings settings, final MapViewState state, final SharedPreferences prefs) {
        super(settings, state, prefs);
    }

    /**
     * Removes the pending task and drops the handler. With the handler already null, a second call
     * does nothing.
     */
    private void cancelTimeout() {
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            this.timeoutHandler = null;
        }
    }

    final void requestInfo() {
        CommonUtils.showProgressDialog(this.getActivity(), this.resources().getString(R.string.take_data), false);
        // Cancelling before arming means a retry leaves at most one timeout pending, not one per
        // attempt.
        this.cancelTimeout();
        this.timeoutTask = new TimeoutRunnable(this);
        // A Handler built with no arguments posts to the calling thread's Looper, so requestInfo
        // must run on a thread that has one.
        this.timeoutHandler = new Handler();
        this.timeoutHandler.postDelayed(this.timeoutTask, 7000);
        // Example: with title "T" and locale en_US the path is "T/info/app/22215/1/en_US".
        final String address = this.store.getTitle() + "/info/app/" + "22215" + "/1/" + Locale.getDefault();
        new HttpGetTask(this.getActivity(), 0).execute(address, String.valueOf(this.store.isLoaded()));
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.backButton = (Button) this.activity4.findViewById(R.id.back_button_id);
        this.backButton.setText(this.resources().getString(R.string.back));
        // The title uses the same byte-length rule as the other pages: more than 70 bytes at
        // distance 9.0 or above, or more than 33 below it, goes to smallTitleView.
        final String name = this.resources().getString(R.string.about_name);
        if (this.store.getDistance() >= 9.0) {
            if (name.getBytes().length > 70) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(name);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(name);
            }
        } else {
            if (name.getBytes().length > 33) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(name);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(name);
            }
        }

        // The info is fetched again every time the page starts.
        this.requestInfo();
    }

    @Override
    public final void onEvent(final int control, final int gravity, final Object object) {
        super.onEvent(control, gravity, object);
        switch (control) {
            case 200: {
                // A reply that is not a non-empty String under 200/0 skips the finally block
                // below, so the timeout stays armed and may later show its dialog.
                if (object instanceof String) {
                    final String result = (String) object;
                    if (result != null && result.length() > 0) {
                        switch (gravity) {
                            case 0: {
                                try {
                                    final JSONObject json1 = new JSONObject(result);
                                    final JSONArray json2 = json1.getJSONArray("app_info");
                                    // getJSONObject(0) throws JSONException on an empty array, so
                                    // an empty list also ends in the error toast.
                                    final JSONObject json3 = json2.getJSONObject(0);
                                    final String html = json3.getString("info_mng");
                                    if (html != null && html.length() > 0) {
                                        this.infoWebView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
                                        this.dataLoaded = true;
                                    } else {
                                        CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
                                        this.dataLoaded = false;
                                    }
                                } catch (JSONException jsonEx) {
                                    CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
                                } finally {
                                    CommonUtils.dismissProgressDialog();
                                    // Cancelling here stops the timeout dialog from appearing
                                    // after a reply has been handled.
                                    this.cancelTimeout();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void attach(final Activity activity) {
        super.attach(activity);
        this.activity4 = activity;
        this.infoWebView = (WebView) activity.findViewById(R.id.info_id);
        this.infoWebView.setWebViewClient(new InfoWebViewClient(this));
        // The default font size is 20 when the store's distance is at least 9.0, otherwise 15.
        if (this.store.getDistance() >= 9.0)
            this.infoWebView.getSettings().setDefaultFontSize(20);
        else
            this.infoWebView.getSettings().setDefaultFontSize(15);
    }

    @Override
    public final void onItemClick(final AdapterView<?> listView, final View clickedView, final int position, final long id) {
        super.onItemClick(listView, clickedView, position, id);
    }

    @Override
    public final void onStop() {
        super.onStop();
        CommonUtils.dismissProgressDialog();
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            this.timeoutHandler = null;
        }
        this.dataLoaded = false;
    }

    @Override
    public final void onClick(final View view) {
        super.onClick(view);
    }
}
