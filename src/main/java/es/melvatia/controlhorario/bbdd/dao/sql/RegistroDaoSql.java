/*
 * Hand-written SQL for Registro on top of the greenDAO base. It pages a user's entries newest
 * first, counts them, finds the incidence of the user's latest entry outside ES_TRABAJO = 0, lists
 * entries not yet exported and reads the highest id. Each method opens a raw cursor, reads it and
 * closes it before returning.
 */
package es.melvatia.controlhorario.bbdd.dao.sql;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Registro;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public abstract class RegistroDaoSql extends AbstractDao<Registro, Long> {

    public RegistroDaoSql(DaoConfig config) {
        super(config);
    }

    public RegistroDaoSql(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Recoger los últimos fichajes del usuario indicado, desde el indice especificado y la cantidad, ordenados del último (más reciente) al primero
     */
    public List<Registro> getUltimosRegistrosUsuario(long idUsuario, int desde, int cantidad){

        List<Registro> listaRegistros = new ArrayList<>();

        // SQLite reads LIMIT a, b as offset a and count b. With desde = 10 and cantidad = 5, the
        // query skips the ten highest ids and returns the 11th to the 15th.
        String query = "SELECT * FROM REGISTRO WHERE "
                + "ID_USUARIO = " + idUsuario
                + " ORDER BY _id DESC"
                + " LIMIT " + desde + ", " + cantidad;

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()){
            do {
                Registro registro = this.readEntity(cursor, 0);
                listaRegistros.add(registro);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return listaRegistros;
    }

    public int countRegistrosUsuario(long idUsuario){
        int numRegistros = 0;

        String query = "SELECT COUNT(_id) FROM REGISTRO WHERE "
                + "ID_USUARIO = " + idUsuario;

        Cursor cursor = db.rawQuery(query,null);

        // An aggregate without GROUP BY yields one row, so the fallback of 0 applies only if the
        // cursor is empty.
        if(cursor.moveToFirst()){
            numRegistros = cursor.getInt(0);
        }

        cursor.close();
        return numRegistros;
    }

    public Long getUltimosRegistroTrabajoUsuario(long idUsuario){

        // Stays -1 when the user has no matching entry, and is boxed into the Long that the method
        // returns.
        long idIncidencia = -1;

        // The subquery drops entries whose incidence has ES_TRABAJO = 0. Ordering by _id DESC and
        // then LIMIT 1 keeps only the entry with the highest id.
        String query = "SELECT ID_INCIDENCIA FROM REGISTRO WHERE "
                + "ID_USUARIO = " + idUsuario
                + " AND ID_INCIDENCIA NOT IN (SELECT _id"
                + " FROM INCIDENCIA WHERE ES_TRABAJO"
                + " = 0) ORDER BY _id DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()){
            idIncidencia = cursor.getLong(0);
        }

        cursor.close();
        return idIncidencia;
    }

    public List<Registro> getRegistrosNoExportados(){
        List<Registro> lista = new ArrayList<>();
        String query = "SELECT * FROM REGISTRO WHERE "
                + "EXPORTADO <> 1";

        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do {
                lista.add(readEntity(cursor,0));
            }while (cursor.moveToNext());
        }

        cursor.close();

        return lista;
    }

    public Long getUltimoIdRegistroDispositivo(){
        // The value 1 is kept only if the cursor has no row. This query runs through getDatabase()
        // rather than the db field.
        long id = 1;
        String query = "SELECT MAX(_id) FROM REGISTRO";

        Cursor cursor = getDatabase().rawQuery(query,null);

        if(cursor.moveToFirst()){
            id = cursor.getLong(0);
        }

        cursor.close();

        return id;
    }
}
