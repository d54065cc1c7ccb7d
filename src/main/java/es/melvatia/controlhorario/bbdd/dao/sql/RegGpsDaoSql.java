/*
 * Returns the GPS readings tied to one Registro id whose EXPORTADO flag is not 1. Each row is
 * mapped through readEntity from the concrete subclass.
 */
package es.melvatia.controlhorario.bbdd.dao.sql;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.RegGps;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public abstract class RegGpsDaoSql extends AbstractDao<RegGps, Long> {

    public RegGpsDaoSql(DaoConfig config) {
        super(config);
    }

    public RegGpsDaoSql(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public List<RegGps> getGpsRegistro(long idRegistro){
        List<RegGps> lista = new ArrayList<>();
        String query = "SELECT * FROM REG_GPS WHERE "
                + "ID_REGISTRO = " + idRegistro+ " AND EXPORTADO <> 1";

        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do {
                // Offset 0 tells readEntity that the entity's columns start at the first column of
                // the SELECT * row.
                lista.add(readEntity(cursor,0));
            }while (cursor.moveToNext());
        }

        cursor.close();

        return lista;
    }
}
