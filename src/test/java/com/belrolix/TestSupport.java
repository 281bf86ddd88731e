/*
 * Starts the BackendServer where the app will call it, and clicks views by text, waiting until the
 * work they start is done.
 */
package com.belrolix;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.belrolix.logdisreservas2.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /** The backend stand-in, on the port of the app's server setting. */
    public static BackendServer startServer() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from url_servidor, so HttpRequestHelper reaches this server with no other
        // setting.
        return new BackendServer(Uri.parse(app.getString(R.string.url_servidor)).getPort());
    }

    /** Clicks the view showing text; its AsyncTask then runs to the end before this returns. */
    public static void click(Activity activity, String text) {
        // Runs AsyncTask work inline, so any server call finishes inside the click or the drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text; if none matches, get(0)
        // throws.
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
