/*
 * Each delivery reads the last known location instead of asking for a new fix, trying the GPS
 * provider first and then the network provider. It returns without doing anything when fine
 * location is not granted on API 23 and later, when there is no location service, or when neither
 * provider has a location. Preferences are written before the database insert, and the user id
 * comes from the intent's "idUsuario" extra.
 */
package es.melvatia.controlhorario.services;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import es.melvatia.controlhorario.bbdd.dto.Coordenada;
import es.melvatia.controlhorario.util.UtilDB;
import es.melvatia.controlhorario.util.Utils;

import java.util.Date;

/**
 * Recibe la alarma GPS de InicioFragment: guarda la última posición conocida del dispositivo en
 * las preferencias (la usa el siguiente fichaje) y como coordenada no exportada del usuario.
 */
public class GPSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before API 23 permissions are granted at install, so this runtime check only applies
        // from Marshmallow on. Without it, getLastKnownLocation throws SecurityException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // The cached fix may be old. The time kept below is the fix's own timestamp, not the
        // current time.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }

        // apply() writes to disk in the background, but readers in the same process see the new
        // values at once.
        context.getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE).edit()
                .putString(Utils.TAG_PREFS_LATITUD, String.valueOf(location.getLatitude()))
                .putString(Utils.TAG_PREFS_LONGITUD, String.valueOf(location.getLongitude()))
                .putLong(Utils.TAG_PREFS_FECHA_GPS, location.getTime())
                .apply();

        UtilDB utilDB = new UtilDB((Application) context.getApplicationContext());
        // When the intent has no idUsuario extra, the coordinate is stored with user id -1.
        utilDB.getSession().getCoordenadaDao().insert(new Coordenada(null, location.getLatitude(), location.getLongitude(),
                new Date(location.getTime()), intent.getLongExtra("idUsuario", -1L), false));
    }
}
