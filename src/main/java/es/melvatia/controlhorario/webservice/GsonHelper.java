/*
 * Builds a Gson that reads and writes java.util.Date in the /Date(millis+offset)/ text form. The
 * same adapter object is registered for Date, so it serves as both serializer and deserializer,
 * while every other type keeps Gson's defaults.
 */
package es.melvatia.controlhorario.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper para tratar objetos Json
 */
public class GsonHelper {
    /**
     * Crea un Objeto Gson para se utilizado por los servicios WCF del cliente. Añade un Serializador
     * para los objetos de tipo fecha
     *
     * @return Objeto Gson
     */
    protected Gson createWcfGson() {
        final GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Date.class, new WcfCalendarDeserializer());
        return gsonb.create();
    }

    /**
     * Serializador de fechas como Export a json
     */
    private static class WcfCalendarDeserializer implements
            JsonDeserializer<Date>, JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement jsonDate, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            final String rawValue = jsonDate.getAsJsonPrimitive()
                    .getAsString();
            // The whole text must match; for example /Date(1500000000000+0100)/ gives group 2 as
            // 1500000000000 and group 3 as +0100.
            final Matcher matcher = Pattern.compile(
                    "/(Date\\((.*?)(\\+.*)?\\))/").matcher(rawValue);
            final Calendar calendar = new GregorianCalendar();
            // Text that does not match leaves the calendar untouched, so the current time is
            // returned.
            if (matcher.matches()) {
                final String offsetString = matcher.group(3);
                final String dateString = matcher.replaceAll("$2");
                // The zone only labels the calendar; the returned instant comes from the millis
                // alone.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT" + offsetString));
                calendar.setTimeInMillis(Long.parseLong(dateString));
            }
            return calendar.getTime();
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // Calendar.getInstance uses the default zone, so the offset written is the device's
            // and not one carried by the Date.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(src);
            Integer gmtHour;
            try {
                // The raw offset excludes daylight saving and integer division drops partial
                // hours, so 3600000 ms gives 1 and 19800000 gives 5.
                gmtHour = calendar.getTimeZone().getRawOffset() / 3600000;
            } catch (Exception e) {
                e.printStackTrace();
                gmtHour = null;
            }
            String offset = "";
            if (gmtHour != null) {
                offset = " + " + dobleCifra(gmtHour) + "00";
            }
            // For example, 1500000000000 with offset 1 becomes /Date(1500000000000 + 0100)/,
            // spaces included.
            String format = "/Date(" + calendar.getTimeInMillis() + offset + ")/";
            return new JsonPrimitive(format);
        }

        //Metodo que devuelve el string con 0 delante si es un solo digito
        private String dobleCifra(int cifra) {
            return (cifra < 10 ? "0" + cifra : String.valueOf(cifra));
        }
    }
}
