/*
 * Shows a waiting screen while a vehicle is sought. It draws a fixed map centred on the stored
 * request coordinates, or on the device position if none are stored, with a person marker and a
 * pulsing circle. onResume drives the screen: it reads CURRENT_SCREEN to hand off to the main map
 * or the en-route screen, registers the broadcast receiver and builds the map once, and onPause
 * unregisters the receiver. A broadcast carrying vehiculo_en_camino replaces this screen with the
 * en-route one. The static ActivityThis and active let other screens learn whether it is open and
 * close it.
 */
package com.belrolix.activitys;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrolix.logdisreservas2.R;
import com.belrolix.util.GPSTracker;

public class BuscandounidadActivity extends ActionBarActivity {

    /**
     * Static so that other screens, such as CalificarActivity, can finish this one. The active
     * flag is what activityIsOpen() reports. Cleared at destroy.
     */
    public static Activity ActivityThis;
    /**
     * True from create, start and resume until pause or stop, so activityIsOpen reports false once
     * the screen has been paused, even if it is still on the back stack.
     */
    private static boolean active = false;

    private String TAG = "BUSCANDO_ACTIVITY";

    private GoogleMap mapa  = null;
    private Location loc 	= null;
    private LatLng currentLocation;
    private ValueAnimator vAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscandounidad);


        // Marks this as screen 1, the value onResume keeps; if the stored value is later 0 or 2,
        // the next onResume redirects instead of staying.
        GlobalVars.getInstance().setIntParam(this, "CURRENT_SCREEN", 1);

        ActivityThis = this;
        active = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.buscandounidad, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void actionButtonCancelar(View view){
        Intent iCancelar = new Intent(this, CancelarsolicitudActivity.class);
        startActivity(iCancelar);
    }

    public void instanceMap(){
        // Builds the map only once; if getMap returns null the field stays null and the next
        // onResume tries again.
        if(mapa == null){
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapa = mapFragment.getMap();
            if(mapa != null){
                setMapOptions();
            }
        }
    }

    public void setMapOptions(){
        mapa.setMyLocationEnabled(true);
        mapa.getUiSettings().setCompassEnabled(true);

        //Obtenemos la localización una vez mas
        getCurrentLocation();


        // Without any location, nothing is centred, marked or animated.
        if(loc != null){
            String latLngStr = GlobalVars.getInstance().getStringParam(this, "CARRERA_COORDENAS");
            if(latLngStr != null){
                // The stored value is read as "lat,lng"; for example "-12.05,-77.04" gives
                // LatLng(-12.05, -77.04). Stored coordinates take priority, and the device
                // position is used only when the key is absent.
                String[] geo = latLngStr.split(",");
                double lat = Double.parseDouble(geo[0]);
                double lng = Double.parseDouble(geo[1]);
                currentLocation = new LatLng(lat,lng);
            }else {
                currentLocation = new LatLng(loc.getLatitude(),loc.getLongitude());
            }


            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, GlobalVars.MAP_ZOOM));

            // All gestures and zoom controls are off, so the map stays fixed on the marker and
            // circle.
            mapa.getUiSettings().setTiltGesturesEnabled(false);
            mapa.getUiSettings().setZoomControlsEnabled(false);
            mapa.getUiSettings().setMyLocationButtonEnabled(false);
            mapa.getUiSettings().setZoomGesturesEnabled(false);
            mapa.getUiSettings().setAllGesturesEnabled(false);
            mapa.getUiSettings().setScrollGesturesEnabled(false);

            //Construimos el marcador
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentLocation);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_person));

            mapa.addMarker(markerOptions);

            /** Starting animation **/
            startAnimation();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnimation(){
        // Added at 100 m; the update listener then resets the radius on every frame.
        final Circle circle = mapa.addCircle(new CircleOptions()
                .center(currentLocation)
                .strokeColor(Color.GREEN)
                .strokeWidth(2)
                .radius(100) // In meters
        );

        // The animation restarts every 2000 ms until the screen is destroyed. The radius comes from
        // the animated fraction, not from the 0–100 int values. For example, a fraction of 0.5
        // gives a radius of 50 m.
        vAnimator = new ValueAnimator();
        vAnimator.setRepeatCount(ValueAnimator.INFINITE);
        vAnimator.setRepeatMode(ValueAnimator.RESTART);
        vAnimator.setIntValues(0, 100);
        vAnimator.setDuration(2000);
        vAnimator.setEvaluator(new IntEvaluator());
        vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                circle.setRadius(animatedFraction * 100);
            }
        });
        vAnimator.start();
    }

    /**
     * Tries GPSTracker up to 5 times, and only when no location is held yet, so a location found
     * on an earlier resume is kept. Each attempt that throws shows a toast, so up to five toasts
     * can appear, while attempts that return null without throwing show nothing.
     */
    public void getCurrentLocation(){
        //Iniciamos el GPSTracker
        GPSTracker GPS = new GPSTracker(this);

        int count = 0;
        if(loc == null) {
            do {
                try {
                    //Obtenemos la localización de respaldo
                    loc = GPS.getLocationObj();
                } catch (Exception e) {
                    //Si no es posible obtener la localizacion mostramos un mensaje
                    e.printStackTrace();
                    Toast.makeText(this, "No se pudo determinar su geolocalización", Toast.LENGTH_LONG).show();
                }
                count++;
            } while(loc == null && count < 5);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * screen is in the foreground.
     */
    private BroadcastReceiver broadcastCarreraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actualizamos la UI con los datos recibidos
            updateUI(intent);
        }
    };


    /**
     * Back is ignored; the screen is left through the cancel button or a redirect.
     */
    @Override public void onBackPressed(){ }
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;

        if(GlobalVars.DEBUG_STATUS) Log.i(TAG , "onResume");

        int currentScreen = GlobalVars.getInstance().getIntParam(this, "CURRENT_SCREEN");
        switch (currentScreen){
            // A stored 0 returns to the main map and a 2 moves to the en-route screen; in both
            // cases this screen finishes, though the rest of onResume still runs.
            case 0:
                //Volvemos al mapa principal
                Intent iMap = new Intent(this, MapaActivity.class);
                finish();
                startActivity(iMap);
                break;
            case 1:
                break;
            case 2:
                Intent iEncamino = new Intent(this, VehiculoencaminoActivity.class);
                finish();
                startActivity(iEncamino);
                break;
        }

        // Revisamos si el servicio de maps se encuentra disponible en esta maquina.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Si es un exito
        if(resultCode == ConnectionResult.SUCCESS){
            if(GlobalVars.DEBUG_STATUS) Log.i(TAG , "isGooglePlayServicesAvailable SUCCESS");
        }else{
            /** Google Play Services is not available/ */
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
            if(errorDialog != null){
                errorDialog.show();
            }
        }

        // This registration is undone in onPause, keeping one registration per resume.
        registerReceiver(broadcastCarreraReceiver, new IntentFilter("BROADCAST_CHAT") );

        //Instanciamos el mapa
        instanceMap();
    }

    @Override
    public void onPause(){
        super.onPause();
        unregisterReceiver(broadcastCarreraReceiver);
        active = false;
    }

    @Override
    public void onStop(){
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here; ActivityThis is cleared only if
        // it still points to this instance, which leaves a newer instance's reference in place.
        if(vAnimator != null) vAnimator.cancel();
        if(ActivityThis == this) ActivityThis = null;
    }

    public static boolean activityIsOpen(){
        return active;
    }

    /**
     *Función que actualiza la UI según corresponda
     */
    private void updateUI(Intent intent) {
        // Only the vehiculo_en_camino extra acts, and other broadcasts are ignored; NO_HISTORY
        // keeps the en-route screen off the back stack once the user leaves it.
        if(intent.hasExtra("vehiculo_en_camino")){
            Intent iVehiculo = new Intent( this, VehiculoencaminoActivity.class);
            iVehiculo.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            finish();
            startActivity(iVehiculo);
        }
    }
}
