/*
 * Maps Incidencia objects to the INCIDENCIA table: a name and description as text, and ES_TRABAJO,
 * CADUCIDAD and KITKAT as integers. Properties fixes each column's index and name, createTable and
 * dropTable run the DDL, and bindValues and readEntity copy fields between the entity and a
 * statement or cursor row. The four places that encode column order must agree: Properties
 * ordinals, CREATE TABLE, 1-based bind indexes and 0-based cursor offsets. A null field is never
 * bound, so it is stored as NULL and read back as null.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.sql.IncidenciaDaoSql;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;

/**
 * DAO de la tabla INCIDENCIA (incidencias de trabajo y de no trabajo).
 */
public class IncidenciaDao extends IncidenciaDaoSql {

    public static final String TABLENAME = "INCIDENCIA";

    /**
     * Propiedades de la entidad Incidencia, en el orden de las columnas de la tabla.
     */
    public static class Properties {
        /**
         * _id at ordinal 0 is the primary key used by readKey, getKey and updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nombre = new Property(1, String.class, "nombre", false, "NOMBRE");
        public final static Property Descripcion = new Property(2, String.class, "descripcion", false, "DESCRIPCION");
        /**
         * These three are plain Integer columns, not booleans, so any stored integer is read back
         * unchanged.
         */
        public final static Property EsTrabajo = new Property(3, Integer.class, "esTrabajo", false, "ES_TRABAJO");
        public final static Property Caducidad = new Property(4, Integer.class, "caducidad", false, "CADUCIDAD");
        public final static Property Kitkat = new Property(5, Integer.class, "kitkat", false, "KITKAT");
    }

    public IncidenciaDao(DaoConfig config) {
        super(config);
    }

    public IncidenciaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Crea la tabla en la base de datos. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement carries IF NOT EXISTS, so an existing table is left
        // as it is instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "'INCIDENCIA' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'NOMBRE' TEXT," +
                "'DESCRIPCION' TEXT," +
                "'ES_TRABAJO' INTEGER," +
                "'CADUCIDAD' INTEGER," +
                "'KITKAT' INTEGER);");
    }

    /** Borra la tabla de la base de datos. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INCIDENCIA'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Incidencia entity) {
        // Clearing first stops a null field from keeping the value bound for an earlier entity on
        // the same reused statement.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        // Text is bound only when present; a null name is stored as NULL, not as an empty string.
        if (entity.getNombre() != null) stmt.bindString(2, entity.getNombre());
        if (entity.getDescripcion() != null) stmt.bindString(3, entity.getDescripcion());
        if (entity.getEsTrabajo() != null) stmt.bindLong(4, entity.getEsTrabajo());
        if (entity.getCaducidad() != null) stmt.bindLong(5, entity.getCaducidad());
        if (entity.getKitkat() != null) stmt.bindLong(6, entity.getKitkat());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id returns null instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Incidencia readEntity(Cursor cursor, int offset) {
        Incidencia entity = new Incidencia();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Incidencia entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // getString is used only after the NULL check, so a missing name or description stays null
        // on the entity.
        entity.setNombre(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescripcion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // ES_TRABAJO is read as an int as stored, with no conversion to boolean.
        entity.setEsTrabajo(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCaducidad(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKitkat(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Incidencia entity, long rowId) {
        // The rowid from the insert becomes the entity id, so an entity inserted with a null id
        // gets the generated key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Incidencia entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
