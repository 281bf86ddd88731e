/*
 * A lazily created singleton holds at most one progress dialog at a time: showNotification closes
 * any earlier one before opening the next, and closeNotification both dismisses it and forgets it.
 * Alert dialogs are not tracked and close through their own button.
 */
package com.belrolix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the app's message dialogs and its one progress dialog.
 */
public class DialogHelper {
    private static DialogHelper instance;
    private ProgressDialog progressDialog;

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /** Shows a progress dialog that stays until closeNotification() is called. */
    public void showNotification(Context context, String message) {
        // Without this, a second call would lose the reference to a dialog still on screen.
        closeNotification();
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public void closeNotification() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
