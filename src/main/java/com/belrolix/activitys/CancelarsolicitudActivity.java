/*
 * Asks the user to confirm cancelling the current request, in a screen that ignores outside
 * touches and the back key. Confirming runs asyncCancelarSolicitud, which calls
 * HttpRequestHelper.requestCancel off the main thread. Codes 1 and 8 clear the stored request and
 * reopen the main map, while any other code shows a connection error and keeps the screen open.
 * The other button only closes it.
 */
package com.belrolix.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.belrolix.logdisreservas2.R;
import com.belrolix.services.HttpRequestHelper;
import com.belrolix.util.DialogHelper;

public class CancelarsolicitudActivity extends Activity {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the left icon is then set once
        // the content exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_cancelarsolicitud);

        // Touching outside does not close it, so only the two buttons end this screen.
        setFinishOnTouchOutside(false);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cancelarsolicitud, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is ignored as well, so the buttons stay the only way out.
     */
    @Override public void onBackPressed(){

    }

    public void actionButtonCancelarSolicitud(View view){
        new asyncCancelarSolicitud().execute();
    }

    public void actionButtonCancelarAccion(View view){
        finishActivity();
    }

    public void finishActivity(){
        finish();
    }

    public class asyncCancelarSolicitud extends AsyncTask<String,Integer,Void> {
        private int http_result;

        @Override
        protected void onPreExecute() {
            DialogHelper.getInstance().showNotification(CancelarsolicitudActivity.this, "Cancelando solicitud...");
        }

        @Override
        protected void onPostExecute(Void result) {
            DialogHelper.getInstance().closeNotification();
            switch (http_result){
                // 1 and 8 are handled alike: the request is cleared from GlobalVars before
                // MapaActivity starts.
                case 1:
                case 8:
                    GlobalVars.getInstance().clearSolicitud(CancelarsolicitudActivity.this);
                    //Recargamos el mapa
                    Intent iMapa = new Intent(CancelarsolicitudActivity.this, MapaActivity.class);
                    finish();
                    startActivity(iMapa);
                break;
                default:
                    DialogHelper.getInstance().alertDialog(CancelarsolicitudActivity.this, "Cancelación fallida",
                            "Parece que hay problemas con su conexión de internet");
                break;
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // requestCancel takes no arguments, so which request is cancelled is decided inside
            // the helper; http_result is read in onPostExecute after this returns.
            HttpRequestHelper REQUEST = new HttpRequestHelper(CancelarsolicitudActivity.this);
            http_result = REQUEST.requestCancel();
            return null;
        }
    }
}
