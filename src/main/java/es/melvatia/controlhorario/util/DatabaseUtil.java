/*
 * Escapes text for use inside single-quoted SQL literals by doubling each apostrophe.
 */
package es.melvatia.controlhorario.util;

public class DatabaseUtil {
    private static void appendEscapedSQLString(StringBuilder sb,  String sqlString) {
        // Only strings that contain a quote are copied char by char; for example it's becomes
        // it''s.
        if (sqlString.indexOf('\'') != -1) {
            final int length = sqlString.length();
            for (int i = 0; i < length; i++) {
                final char c = sqlString.charAt(i);
                if (c == '\'') {
                    sb.append('\'');
                }
                sb.append(c);
            }
        } else
            sb.append(sqlString);
    }

    public static String sqlEscapeString(String value) {
        // Null or whitespace-only input yields an empty string, while other values keep their
        // spaces because trim is used only for the test.
        if (value != null && value.trim().length()!=0) {
            StringBuilder escaper = new StringBuilder();
            appendEscapedSQLString(escaper, value);
            return escaper.toString();
        }
        return "";
    }
}
