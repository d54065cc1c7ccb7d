/*
 * An activity shown as a dialog lets the user edit the external and internal server URLs, kept in
 * the app's private SharedPreferences under the Utils keys. onCreate fills both fields from the
 * stored values, or from fixed defaults when nothing is stored yet. onClick routes the three
 * buttons. Sync and changed URLs both go through the mostrarDialogo confirmation, while cancel and
 * unchanged URLs finish at once with RESULT_CANCELED. Confirming a sync returns RESULT_OK.
 * Confirming a URL change writes both fields back to the preferences.
 */
package es.melvatia.controlhorario.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.util.Utils;

public class ConfiguracionDialog extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.eTxtUrlExt)
    protected EditText eTxtUrlExt;

    @BindView(R.id.eTxtUrlInt)
    protected EditText eTxtUrlInt;

    @BindView(R.id.btnSinc)
    protected Button btnSinc;

    @BindView(R.id.btnAceptar)
    protected Button btnAceptar;

    @BindView(R.id.btnCancelar)
    protected Button btnCancelar;

    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialogfragment_configuracion);

        // Touching outside the window does not close it, so the user leaves through a button or by
        // the activity being paused.
        setFinishOnTouchOutside(false);

        // Must follow setContentView, because binding looks the ids up in the inflated layout;
        // before it the fields are null and the listener calls below would throw.
        ButterKnife.bind(this);

        btnSinc.setOnClickListener(this);

        btnAceptar.setOnClickListener(this);

        btnCancelar.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences(Utils.TAG_PREFS, MODE_PRIVATE);

        // The default literals here must match those in onClick, or an untouched field showing a
        // default would be treated as changed.
        String url = sharedPreferences.getString(Utils.TAG_PREFS_URL_SERVER_EXT, "https://controlhorarioservice.example:452/controlhorario.svc");
        eTxtUrlExt.setText(url);

        url = sharedPreferences.getString(Utils.TAG_PREFS_URL_SERVER_INT, "https://controlhorarioserviceint.example:452/controlhorario.svc");
        eTxtUrlInt.setText(url);

    }

    public void onClick(View v) {

        switch (v.getId()) {
            // Sync leaves the URLs alone; only its confirmation path reports RESULT_OK to the
            // caller.
            case R.id.btnSinc:
                mostrarDialogo(true);
                break;
            case R.id.btnAceptar:
                //Si han cambiado las URL, pedimos confirmacion antes de guardarlas
                SharedPreferences sharedPreferences = getSharedPreferences(Utils.TAG_PREFS, MODE_PRIVATE);

                String urlExt = eTxtUrlExt.getText().toString();
                String urlExtGuardada = sharedPreferences.getString(Utils.TAG_PREFS_URL_SERVER_EXT, "https://controlhorarioservice.example:452/controlhorario.svc");

                String urlInt = eTxtUrlInt.getText().toString();
                String urlIntGuardada = sharedPreferences.getString(Utils.TAG_PREFS_URL_SERVER_INT, "https://controlhorarioserviceint.example:452/controlhorario.svc");

                // Plain string equality, so any edit counts, even an added trailing space; both
                // fields must match for the screen to close without asking.
                if (urlExt.equals(urlExtGuardada)&&urlInt.equals(urlIntGuardada)) {
                    // Nothing to save, so the caller is told the screen was cancelled.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    mostrarDialogo(false);
                }
                break;
            case R.id.btnCancelar:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Muestra un dialogo de confirmacion de sincronizacion o de cambio de URL del servidor
     */
    private void mostrarDialogo(final boolean sinc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        // The back key and outside touches cannot dismiss the confirmation; the user must pick one
        // of its buttons.
        builder.setCancelable(false);

        builder.setTitle(R.string.informacion);

        builder.setMessage(sinc?R.string.sinc_datos:R.string.modificar_url_server);

        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)  {
                if (sinc) {
                    setResult(Activity.RESULT_OK);
                } else {
                    //Guardamos las nuevas url de servidor
                    SharedPreferences sharedPreferences = getSharedPreferences(Utils.TAG_PREFS, MODE_PRIVATE);
                    // Two separate edits, each applied asynchronously; apply updates the in-memory
                    // preferences at once, so later reads in this process see the new URLs.
                    sharedPreferences.edit().putString(Utils.TAG_PREFS_URL_SERVER_EXT, eTxtUrlExt.getText().toString()).apply();
                    sharedPreferences.edit().putString(Utils.TAG_PREFS_URL_SERVER_INT, eTxtUrlInt.getText().toString()).apply();
                }
                // Runs after either confirmation; on the URL path setResult is not called here.
                finish();
            }
        });
        // Declining closes only the confirmation and leaves the activity open with the user's
        // edits still in the fields.
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id)  {
                //just close the dialog
                dialog.dismiss();
            }
        });

        builder.show();
    }


    public void onPause()  {
        super.onPause();
        // Any pause, such as leaving the app, closes the screen and drops unsaved edits.
        finish();
    }
}
