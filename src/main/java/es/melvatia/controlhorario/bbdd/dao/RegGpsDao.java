/*
 * Maps RegGps objects to the REG_GPS table. Each row holds a latitude and longitude, a timestamp,
 * the id of a Registro, an exported flag and an entry flag. Properties lists the columns in table
 * order, createTable and dropTable run the DDL, and bindValues and readEntity convert each field.
 * Dates go to the database as epoch milliseconds and booleans as 0 or 1. Every field is optional:
 * null fields are left unbound and come back as null.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.sql.RegGpsDaoSql;
import es.melvatia.controlhorario.bbdd.dto.RegGps;

import java.util.Date;

/**
 * DAO de la tabla REG_GPS (posiciones GPS tomadas al abrir o cerrar un registro).
 */
public class RegGpsDao extends RegGpsDaoSql {

    public static final String TABLENAME = "REG_GPS";

    /**
     * Propiedades de la entidad RegGps, en el orden de las columnas de la tabla.
     */
    public static class Properties {
        /**
         * Ordinals match the CREATE TABLE order; readEntity reads column offset plus ordinal, so
         * reordering one side alone would mix up fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitud = new Property(1, Double.class, "latitud", false, "LATITUD");
        public final static Property Longitud = new Property(2, Double.class, "longitud", false, "LONGITUD");
        public final static Property Fecha = new Property(3, Date.class, "fecha", false, "FECHA");
        /**
         * ID_REGISTRO stores the Registro id as a plain integer column, with no foreign-key
         * constraint declared in the table.
         */
        public final static Property IdRegistro = new Property(4, Long.class, "idRegistro", false, "ID_REGISTRO");
        public final static Property Exportado = new Property(5, Boolean.class, "exportado", false, "EXPORTADO");
        public final static Property Entrada = new Property(6, Boolean.class, "entrada", false, "ENTRADA");
    }

    public RegGpsDao(DaoConfig config) {
        super(config);
    }

    public RegGpsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Crea la tabla en la base de datos. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement includes IF NOT EXISTS, so it can run against an
        // existing table without error.
        db.execSQL("CREATE TABLE " + constraint + "'REG_GPS' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'LATITUD' REAL," +
                "'LONGITUD' REAL," +
                "'FECHA' INTEGER," +
                "'ID_REGISTRO' INTEGER," +
                "'EXPORTADO' INTEGER," +
                "'ENTRADA' INTEGER);");
    }

    /** Borra la tabla de la base de datos. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REG_GPS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RegGps entity) {
        // The statement is reused, so bindings are cleared to keep a previous entity's values out
        // of columns that are null here.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getLatitud() != null) stmt.bindDouble(2, entity.getLatitud());
        if (entity.getLongitud() != null) stmt.bindDouble(3, entity.getLongitud());
        // Date.getTime stores milliseconds since the epoch; readEntity rebuilds the same instant
        // with new Date(long).
        if (entity.getFecha() != null) stmt.bindLong(4, entity.getFecha().getTime());
        if (entity.getIdRegistro() != null) stmt.bindLong(5, entity.getIdRegistro());
        if (entity.getExportado() != null) stmt.bindLong(6, entity.getExportado() ? 1L : 0L);
        // Both flags use the same encoding: true binds 1 and false binds 0.
        if (entity.getEntrada() != null) stmt.bindLong(7, entity.getEntrada() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null, which is how a row without key is told apart from id 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RegGps readEntity(Cursor cursor, int offset) {
        RegGps entity = new RegGps();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RegGps entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLatitud(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitud(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        // A NULL FECHA yields a null Date rather than the epoch start.
        entity.setFecha(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setIdRegistro(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setExportado(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
        entity.setEntrada(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(RegGps entity, long rowId) {
        // Copies the generated rowid into the entity, so a RegGps inserted with a null id has its
        // key right after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RegGps entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
