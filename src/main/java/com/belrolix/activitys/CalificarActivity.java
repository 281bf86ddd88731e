package com.belrolix.activitys;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrolix.logdisreservas2.R;
import com.belrolix.services.GCMIntentService;
import com.belrolix.services.HttpRequestHelper;
import com.belrolix.util.DialogHelper;

/**
 * Screen where the user rates the service. Once the server takes the rating, the remaining request
 * screens close and the stored request is cleared.
 */
public class CalificarActivity extends ActionBarActivity {

    private String TAG = "CALIFICAR_ACTIVITY";

    private int calificacion;
    private RatingBar ratingBar;
    private TextView txtRatingValue;
    RadioGroup calificacionRG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificar);

        addListenerOnRatingBar();
    }

    public void addListenerOnRatingBar() {
        ratingBar = (RatingBar) findViewById(R.id.rating_service);
        // The bar starts at 3 stars; the label and code are set for them once the listener is on.
        ratingBar.setRating(3);

        txtRatingValue = (TextView) findViewById(R.id.label_seleccion);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                setRatingValues(rating);
            }
        });
        setRatingValues(ratingBar.getRating());
    }

    /**
     * Maps stars to the code sent to the server, where lower is better: 4.5 gives 1, 3.5 gives 2,
     * 3.0 gives 3. Anything from 2 down, including 1 or less, gives 4.
     */
    public void setRatingValues(float value){
        if(value > 4f){
            txtRatingValue.setText("Excelente");
            calificacion = 1;
        }else if(value > 3f){
            txtRatingValue.setText("Bueno");
            calificacion = 2;
        }else if(value > 2f){
            txtRatingValue.setText("Regular");
            calificacion = 3;
        }else if(value > 1f){
            txtRatingValue.setText("Malo");
            calificacion = 4;
        }else{
            txtRatingValue.setText("Muy Malo");
            calificacion = 4;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calificar, menu);
        return true;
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

    @Override
    protected void onResume() {
        super.onResume();

        /** Eliminamos la notificación **/
        try {
            if(GlobalVars.DEBUG_STATUS) Log.i(TAG , "Eliminando Notification Task");
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the rating prompt, posted with id 2. Any exception is caught, so a failure
            // here does not stop the screen from resuming.
            nMgr.cancel(GCMIntentService.TYPE_NOTIFICATION_FINAL_CARRERA);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void actionButtonCalificar(View view){
        new asyncSendCalificacion().execute(calificacion);
    }

    public class asyncSendCalificacion extends AsyncTask<Integer,Integer,Void>
    {
        private int http_result;
        @Override
        protected void onPreExecute() {
            DialogHelper.getInstance().showNotification(CalificarActivity.this,
                    "Estamos recibiendo la calificación que realizaste, gracias!");
        }

        @Override
        protected void onPostExecute(Void result) {
            // As on cancelling, 1 and 8 end the request; any other code keeps this screen to retry.
            if(http_result != 1 && http_result != 8){
                DialogHelper.getInstance().closeNotification();
                DialogHelper.getInstance().alertDialog(CalificarActivity.this, "Calificación fallida",
                        "Parece que hay problemas con su conexión de internet");
                return;
            }
            /** Finalizamos las actividades restantes **/
            if(BuscandounidadActivity.activityIsOpen()){
                BuscandounidadActivity.ActivityThis.finish();
            }
            if(VehiculoencaminoActivity.activityIsOpen()){
                VehiculoencaminoActivity.ActivityThis.finish();
            }

            /** Limpiamos datos de la carrera de las variables globales **/
            GlobalVars.getInstance().clearSolicitud(CalificarActivity.this);

            DialogHelper.getInstance().closeNotification();
            finish();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The rating is passed as the task parameter, so the value is the one captured when
            // the button was pressed.
            int calificacion = params[0];
            HttpRequestHelper REQUEST = new HttpRequestHelper(CalificarActivity.this);
            http_result = REQUEST.sendCalificacion(calificacion);
            return null;
        }
    }

}
