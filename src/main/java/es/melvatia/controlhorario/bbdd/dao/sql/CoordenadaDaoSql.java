/*
 * Adds a query to the greenDAO base for Coordenada that loads every coordinate not marked as
 * exported. Each row becomes an entity through readEntity, which the concrete subclass supplies.
 */
package es.melvatia.controlhorario.bbdd.dao.sql;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Coordenada;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public abstract class CoordenadaDaoSql extends AbstractDao<Coordenada, Long> {


    public CoordenadaDaoSql(DaoConfig config) {
        super(config);
    }

    public CoordenadaDaoSql(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public List<Coordenada> getNoExportadas(){
        List<Coordenada> lista = new ArrayList<>();
        // The IS NULL branch is needed because in SQL the test NULL <> 1 is not true, so rows that
        // were never flagged would otherwise be left out.
        String query = "SELECT * FROM COORDENADA WHERE "
                + "EXPORTADO <> 1 OR EXPORTADO IS NULL";

        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do {
                lista.add(readEntity(cursor,0));
            }while (cursor.moveToNext());
        }

        cursor.close();

        return lista;
    }
}
