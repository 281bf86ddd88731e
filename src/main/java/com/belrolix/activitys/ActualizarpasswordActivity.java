/*
 * Lets the user set a new password. The button handler reads and trims both fields into activity
 * fields, and verificarCampos checks them. Only if they pass does asyncActualizarPass send
 * newpassValue through HttpRequestHelper off the main thread. Its onPostExecute turns the integer
 * result into an outcome: on 1 this screen closes and the login screen opens, and any other code
 * leaves the user here to try again.
 */
package com.belrolix.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrolix.logdisreservas2.R;
import com.belrolix.services.HttpRequestHelper;
import com.belrolix.util.DialogHelper;

public class ActualizarpasswordActivity extends ActionBarActivity {

    EditText input_newpass, input_newpass_confirm;
    /**
     * Trimmed copies of the two inputs, filled by actionButtonActualizarPass before validation;
     * the background task reads newpassValue from here rather than from its parameters.
     */
    String newpassValue, newpassConfirmValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualizarpassword);

        input_newpass = (EditText) findViewById(R.id.input_newpass);
        input_newpass_confirm = (EditText) findViewById(R.id.input_newpass_confirm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actualizarpassword, menu);
        // Returning false keeps the inflated menu from being shown.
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

    public void actionButtonActualizarPass(View view){
        // Because execute only queues the task, the button is enabled again as soon as the task
        // starts, not when the request ends.
        view.setEnabled(false);

        newpassValue = input_newpass.getText().toString().trim();
        newpassConfirmValue = input_newpass_confirm.getText().toString().trim();

        if(verificarCampos()){
            new asyncActualizarPass().execute();
        }
        view.setEnabled(true);
    }

    /**
     * Collects every problem rather than stopping at the first, so one dialog lists them all; it
     * returns true only when none was found.
     */
    public boolean verificarCampos(){
        boolean valid = false;
        int count = 0;
        String message = "";

        boolean pass;
        // A length above 7 means at least 8 characters after trimming: "abcdefg" (7) fails and
        // "abcdefgh" (8) passes.
        if(newpassValue.length() > 7){
            pass = true;
        }else{
            pass = false;
        }

        boolean pass_confirm;
        if(newpassConfirmValue.length() > 7){
            pass_confirm = true;
        }else{
            pass_confirm = false;
        }

        if(!pass){
            input_newpass.setError("Ingrese su nueva contraseña, recuerde que debe contener al menos 8 caracteres");
            message += "\n- La contraseña debe contener al menos 8 caracteres";
            count++;
        }
        if(!pass_confirm){
            input_newpass_confirm.setError("Repita su contraseña");
            message += "\n- Confirme su contraseña";
            count++;
        }
        // Runs after the confirm-length check, so when both fail the confirm field shows this
        // later error while the dialog lists both lines.
        if(!newpassValue.equals(newpassConfirmValue)){
            input_newpass_confirm.setError("No concuerdan las contraseñas");
            message += "\n- La contraseña de confirmación no concuerda";
            count++;
        }

        if(count > 0){
            DialogHelper.getInstance().alertDialog(this,"Ups!", "Por favor atienda lo siguiente para continuar: \n" + message);
        }else{
            valid = true;
        }

        return valid;
    }

    public class asyncActualizarPass extends AsyncTask<String,Integer,Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it on the main
         * thread.
         */
        private int http_result;

        @Override
        protected void onPreExecute() {
            DialogHelper.getInstance().showNotification(ActualizarpasswordActivity.this, "Actualizando contraseña...");
        }

        @Override
        protected void onPostExecute(Void result) {
            DialogHelper.getInstance().closeNotification();
            switch (http_result){
                case 1:
                    Toast.makeText(ActualizarpasswordActivity.this,
                            "La contraseña se actualizó con éxito", Toast.LENGTH_LONG).show();

                    // Result 1 is the only one that leaves this screen; the login screen starts as
                    // this one finishes.
                    Intent iLogin = new Intent(ActualizarpasswordActivity.this, LoginActivity.class);
                    finish();
                    startActivity(iLogin);
                    break;
                case 5:
                    DialogHelper.getInstance().alertDialog(ActualizarpasswordActivity.this, "Lo sentimos",
                            "Ocurrió un error y no se pudo completar la solicitud, intentelo nuevamente.");
                    break;
                case 3:
                    DialogHelper.getInstance().alertDialog(ActualizarpasswordActivity.this, "????",
                            "No se recibieron todos los datos, por favor revise que ingreso todo correctamente.");
                    break;
                case 8:
                    DialogHelper.getInstance().alertDialog(ActualizarpasswordActivity.this, "Algo no va bien",
                            "No se encontró el usuario");
                    break;
                // Every other code, whatever its cause, is shown to the user as a connection
                // problem.
                default:
                    DialogHelper.getInstance().alertDialog(ActualizarpasswordActivity.this, "Envío fallido",
                            "Parece que hay problemas con su conexión de internet");
                    break;
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            HttpRequestHelper REQUEST = new HttpRequestHelper(ActualizarpasswordActivity.this);
            http_result = REQUEST.actualizarPassword(newpassValue);
            return null;
        }
    }
}
