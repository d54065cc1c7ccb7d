/*
 * Loads the Incidencia rows whose ES_TRABAJO column equals a given integer and builds each entity
 * through readEntity from the concrete subclass.
 */
package es.melvatia.controlhorario.bbdd.dao.sql;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public abstract class IncidenciaDaoSql extends AbstractDao<Incidencia, Long> {

    public IncidenciaDaoSql(DaoConfig config) {
        super(config);
    }

    public IncidenciaDaoSql(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public List<Incidencia> getIncidenciasPorTipo(int esTrabajo){

        List<Incidencia> listaIncidencias = new ArrayList<>();

        // The int goes straight into the SQL text. With esTrabajo = 0 the clause reads ES_TRABAJO
        // = 0, the same value that RegistroDaoSql excludes when it looks for the latest entry.
        String query = "SELECT * FROM INCIDENCIA WHERE ES_TRABAJO = " + esTrabajo;

        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst is false on an empty result, so the method returns an empty list, not null,
        // and the cursor is still closed.
        if(cursor.moveToFirst()){
            do {
                Incidencia incidencia = this.readEntity(cursor,0);
                listaIncidencias.add(incidencia);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return listaIncidencias;
    }

}
