/*
 * Maps Configuracion objects to the CONFIGURACION table for greenDAO. Properties fixes each
 * field's column index and name, and createTable and dropTable issue the DDL. bindValues writes an
 * entity into the insert or update statement, and readEntity rebuilds one from a cursor row.
 * Column positions must match across the Properties ordinals, the CREATE TABLE order, the 1-based
 * bind indexes and the 0-based cursor offsets. Every field is nullable: a null field is left
 * unbound and stored as NULL, and a NULL column reads back as null.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dto.Configuracion;

/**
 * DAO de la tabla CONFIGURACION (una sola fila, id 1, con la configuración del servidor).
 */
public class ConfiguracionDao extends AbstractDao<Configuracion, Long> {

    public static final String TABLENAME = "CONFIGURACION";

    /**
     * Propiedades de la entidad Configuracion, en el orden de las columnas de la tabla.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key that readKey, getKey and
         * updateKeyAfterInsert handle.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GpsFichaje = new Property(1, Boolean.class, "gpsFichaje", false, "GPS_FICHAJE");
        public final static Property NumMinutos = new Property(2, Integer.class, "numMinutos", false, "NUM_MINUTOS");
        public final static Property TipoEnvioGps = new Property(3, Integer.class, "tipoEnvioGps", false, "TIPO_ENVIO_GPS");
    }

    public ConfiguracionDao(DaoConfig config) {
        super(config);
    }

    public ConfiguracionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Crea la tabla en la base de datos. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONFIGURACION' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'GPS_FICHAJE' INTEGER," +
                "'NUM_MINUTOS' INTEGER," +
                "'TIPO_ENVIO_GPS' INTEGER);");
    }

    /** Borra la tabla de la base de datos. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQLite error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONFIGURACION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Configuracion entity) {
        // The statement is reused between entities, so clearing first keeps a null field from
        // inheriting the value bound for the previous entity.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        // The boolean is stored as an integer: true binds 1 and false binds 0.
        if (entity.getGpsFichaje() != null) stmt.bindLong(2, entity.getGpsFichaje() ? 1L : 0L);
        if (entity.getNumMinutos() != null) stmt.bindLong(3, entity.getNumMinutos());
        if (entity.getTipoEnvioGps() != null) stmt.bindLong(4, entity.getTipoEnvioGps());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the key column in the cursor row; a NULL id returns null rather
        // than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Configuracion readEntity(Cursor cursor, int offset) {
        Configuracion entity = new Configuracion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Configuracion entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setGpsFichaje(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setNumMinutos(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTipoEnvioGps(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Configuracion entity, long rowId) {
        // The SQLite rowid becomes the entity id, so an entity inserted with a null id receives
        // its generated key, for example rowid 1 gives id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Configuracion entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
