/*
 * Checks a login and password pair against USUARIO and returns the matching user entity, or null
 * when no row matches.
 */
package es.melvatia.controlhorario.bbdd.dao.sql;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Usuario;
import es.melvatia.controlhorario.util.DatabaseUtil;

import javax.inject.Singleton;

@Singleton
public abstract class UsuarioDaoSql extends AbstractDao<Usuario, Long> {

    public UsuarioDaoSql(DaoConfig config) {
        super(config);
    }

    public UsuarioDaoSql(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public Usuario comprobarLogin(String Login, String Password){

        Usuario usuario = null;

        // Both values pass through DatabaseUtil.sqlEscapeString before they are placed inside
        // single quotes in the SQL text.
        String query = "SELECT * FROM USUARIO"
                + " WHERE LOGIN = '" + DatabaseUtil.sqlEscapeString(Login) + "'"
                + " AND PASSWORD = '" + DatabaseUtil.sqlEscapeString(Password) + "'";

        Cursor cursor = db.rawQuery(query,null);

        // If several rows match, the loop overwrites usuario each time, so the method returns the
        // last row read.
        if (cursor.moveToFirst()){
            do {
                usuario = this.readEntity(cursor,0);
            }while (cursor.moveToNext());
        }

        cursor.close();

        return usuario;
    }
}
