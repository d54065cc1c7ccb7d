/*
 * Shared helpers for the screens: a connectivity check, date formatting, a today test, two-digit
 * padding, blocking info dialogs, turning a BusinessException into display text, reading a device
 * identifier, hiding a progress dialog and hex SHA-256 hashing. The methods do not call each other
 * and keep no state, so callers may use them in any order.
 */
package es.melvatia.controlhorario.util;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.webservice.BusinessException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Singleton;

/**
 * No fields are held, so one injected instance can be shared by every caller.
 */
@Singleton
public class Funciones {

    public boolean comprobarConexion(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network whose type is Wi-Fi or mobile; any
        // other type, or no active network, gives false.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;

    }

    public String dateToString(Date date, String formato) {
        // A null date gives an empty string instead of an exception, and the pattern is applied in
        // the device's default locale.
        if (date == null) {
            return "";
        }
        DateFormat formatter = new SimpleDateFormat(formato, Locale.getDefault());
        return formatter.format(date);
    }

    public void dialogoInfo(Context context, int res_titulo, int res_mensaje) {
        // Se crea el diálogo de aviso
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // Not cancelable, so the dialog closes only through the accept button below.
        alert.setCancelable(false);
        alert.setTitle(res_titulo);
        alert.setMessage(res_mensaje);
        alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void dialogoInfo(Context context, int res_titulo, String mensaje) {
        // Se crea el diálogo de aviso
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(res_titulo);
        alert.setMessage(mensaje);
        alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    //Metodo que devuelve el string con 0 delante si es un solo digito
    public String dobleCifra(long cifra) {
        // Values 0 to 9 get a leading zero, so 7 gives 07, while 10 and up are returned unchanged.
        return (cifra < 10 ? "0" + cifra : String.valueOf(cifra));
    }

    public boolean esHoy(Date fecha) {
        Calendar c = Calendar.getInstance();
        c.setTime(fecha); // Aqui la fecha que quieres validar

        Calendar now = Calendar.getInstance();
        // Compares era, year and day of year in the default time zone, so the time of day is
        // ignored and the same date in another year is not today.
        return (c.get(Calendar.ERA) == now.get(Calendar.ERA) &&
                c.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
    }

    public String gestionBusinessException(Context context, BusinessException e) {
        String message;
        StringBuilder errores = new StringBuilder();
        // Only the validation and error keys from Utils count as handled errors whose text is
        // shown; any other key, including null, falls back to the generic no-data string.
        if (e.getKey() != null &&
                (e.getKey().equals(Utils.CODE_EXCEPCION_VALIDACION_REST)
                        || e.getKey().equals(Utils.CODE_EXCEPCION_ERROR_REST))) {
            // error controlado
            errores.append(e.getMessage());
            errores.append("\n");
            // Each message is followed by a newline, so main text A with list [B, C] gives A, B
            // and C on three lines plus a trailing newline.
            if (e.getLstMessages() != null) {
                for (int i = 0; i < e.getLstMessages().size(); i++) {
                    errores.append(e.getLstMessages().get(i));
                    errores.append("\n");
                }
            }
            message = errores.toString();
        } else {
            // Ocurrió un error al comunicarse con el servicio. Compruebe su conectividad.
            message = context.getString(R.string.no_datos);
        }
        return message;
    }

    public String getImei(Context context) {
        String imei = "";
        // From API 23 the permission is checked at runtime, and without READ_PHONE_STATE an empty
        // string is returned before any lookup.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // A failure while reading the device id is printed and leaves the id empty, which
            // triggers the fallback below.
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no device id was obtained, the Android ID from secure settings is used instead.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public void ocultarPd(ProgressDialog pd) {
        try {
            // Dismisses only a dialog that is showing, and an IllegalArgumentException thrown by
            // dismiss is caught and printed.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
        catch (IllegalArgumentException ia) {
            ia.printStackTrace();
        }
    }

    public String sha256(String base) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes());

            // Each byte is masked to 0..255 and written as two lowercase hex digits, so 10 gives
            // 0a and the result has 64 characters.
            for (byte aHash : hash) {
                String hex = Integer.toHexString(0xff & aHash);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable the error is printed and an empty string is returned.
            e.printStackTrace();
        }
        return hexString.toString();
    }
}
