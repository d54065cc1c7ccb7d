/*
 * Maps Registro objects to the REGISTRO table. Each row holds start and end dates, four boolean
 * flags and the ids of a Usuario and an Incidencia. Properties gives each column its ordinal,
 * createTable and dropTable run the DDL, and bindValues and readEntity convert between entity and
 * row. Unlike the other DAOs, it keeps the DaoSession it was built with and attaches it to every
 * Registro returned by readEntity, so a read entity can reach other DAOs. Dates are stored as
 * epoch milliseconds and booleans as 0 or 1, and null fields stay NULL.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.sql.RegistroDaoSql;
import es.melvatia.controlhorario.bbdd.dto.Registro;

import java.util.Date;

/**
 * DAO de la tabla REGISTRO (fichajes de entrada, salida e incidencias).
 */
public class RegistroDao extends RegistroDaoSql {

    public static final String TABLENAME = "REGISTRO";

    /**
     * Propiedades de la entidad Registro, en el orden de las columnas de la tabla.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the CREATE TABLE order, the bind indexes 1 to 9 and the
         * cursor offsets 0 to 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FechaInicio = new Property(1, Date.class, "fechaInicio", false, "FECHA_INICIO");
        public final static Property FechaFin = new Property(2, Date.class, "fechaFin", false, "FECHA_FIN");
        public final static Property Cerrado = new Property(3, Boolean.class, "cerrado", false, "CERRADO");
        public final static Property Exportado = new Property(4, Boolean.class, "exportado", false, "EXPORTADO");
        /**
         * These two flags are declared Boolean and stored as 0 or 1, like CERRADO and EXPORTADO.
         */
        public final static Property FechaInicioServidor = new Property(5, Boolean.class, "FechaInicioServidor", false, "FECHA_INICIO_SERVIDOR");
        public final static Property FechaFinServidor = new Property(6, Boolean.class, "FechaFinServidor", false, "FECHA_FIN_SERVIDOR");
        public final static Property IdUsuario = new Property(7, Long.class, "idUsuario", false, "ID_USUARIO");
        public final static Property IdIncidencia = new Property(8, Long.class, "idIncidencia", false, "ID_INCIDENCIA");
    }

    /** Sesión que se asocia a cada Registro leído, para resolver su Usuario y su Incidencia. */
    private DaoSession daoSession;

    public RegistroDao(DaoConfig config) {
        super(config);
    }

    public RegistroDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeps the session for readEntity, since the other DAOs receive it only through the
        // superclass constructor.
        this.daoSession = daoSession;
    }

    /** Crea la tabla en la base de datos. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, IF NOT EXISTS lets this run against an existing REGISTRO table
        // without error.
        db.execSQL("CREATE TABLE " + constraint + "'REGISTRO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'FECHA_INICIO' INTEGER," +
                "'FECHA_FIN' INTEGER," +
                "'CERRADO' INTEGER," +
                "'EXPORTADO' INTEGER," +
                "'FECHA_INICIO_SERVIDOR' INTEGER," +
                "'FECHA_FIN_SERVIDOR' INTEGER," +
                "'ID_USUARIO' INTEGER," +
                "'ID_INCIDENCIA' INTEGER);");
    }

    /** Borra la tabla de la base de datos. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REGISTRO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Registro entity) {
        // Clearing first stops a null field on this entity from inheriting the value bound for the
        // previous one.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        // Date.getTime stores epoch milliseconds, and readEntity restores them with new
        // Date(long).
        if (entity.getFechaInicio() != null) stmt.bindLong(2, entity.getFechaInicio().getTime());
        // A null fechaFin leaves FECHA_FIN as NULL, which readEntity turns back into a null Date.
        if (entity.getFechaFin() != null) stmt.bindLong(3, entity.getFechaFin().getTime());
        // Each boolean flag is encoded the same way: true binds 1 and false binds 0.
        if (entity.getCerrado() != null) stmt.bindLong(4, entity.getCerrado() ? 1L : 0L);
        if (entity.getExportado() != null) stmt.bindLong(5, entity.getExportado() ? 1L : 0L);
        if (entity.getFechaInicioServidor() != null) stmt.bindLong(6, entity.getFechaInicioServidor() ? 1L : 0L);
        if (entity.getFechaFinServidor() != null) stmt.bindLong(7, entity.getFechaFinServidor() ? 1L : 0L);
        if (entity.getIdUsuario() != null) stmt.bindLong(8, entity.getIdUsuario());
        if (entity.getIdIncidencia() != null) stmt.bindLong(9, entity.getIdIncidencia());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id returns null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Registro readEntity(Cursor cursor, int offset) {
        Registro entity = new Registro();
        readEntity(cursor, entity, offset);
        // Only the two-argument readEntity attaches the session; the overload that fills an
        // existing entity leaves its session as it was.
        entity.__setDaoSession(daoSession);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Registro entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFechaInicio(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setFechaFin(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        // Any nonzero value reads as true, so 1 gives true and 0 gives false.
        entity.setCerrado(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setExportado(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFechaInicioServidor(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setFechaFinServidor(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        // The two foreign ids are copied as plain longs; a NULL column leaves the id null on the
        // entity.
        entity.setIdUsuario(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIdIncidencia(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Registro entity, long rowId) {
        // The generated rowid becomes the entity id, so a Registro inserted with a null id gets
        // its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Registro entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
