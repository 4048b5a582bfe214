/*
 * Positive-button handler for the no-data prompt. It reads data from its NoDataDialogRunnable
 * parent and, when that is not empty, shows a loading dialog and asks the controller to load
 * details for it.
 */
package com.raltetix.superposergotemba.command.map;

import android.content.DialogInterface;

import com.raltetix.superposergotemba.R;
import com.app.util.CommonUtils;

final class NoDataPositiveListener implements DialogInterface.OnClickListener {
    final NoDataDialogRunnable parent;

    NoDataPositiveListener(NoDataDialogRunnable p) {
        parent = p;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        // A null data also passes this check, because "".equals(null) is false.
        if (!"".equals(parent.data)) {
            CommonUtils.showProgressDialog(parent.controller.getActivity(),
                    parent.controller.resources().getString(R.string.take_data),
                    false);
            parent.controller.loadContentsDetail(parent.data);
        }
    }
}
