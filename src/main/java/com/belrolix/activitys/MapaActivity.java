package com.belrolix.activitys;

import android.support.v7.app.ActionBarActivity;

/**
 * Screen of the larger program that the screens here open; it holds nothing that they use.
 */
public class MapaActivity extends ActionBarActivity {
}
