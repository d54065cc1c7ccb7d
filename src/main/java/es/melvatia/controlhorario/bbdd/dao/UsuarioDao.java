/*
 * Maps Usuario objects to the USUARIO table, where login, password, first name, surnames and email
 * are each stored as text. Properties fixes the column order, createTable and dropTable run the
 * DDL, and bindValues and readEntity copy the fields between entity and statement or cursor row.
 * Every field is nullable; a null one is left unbound and stored as NULL, and a NULL column reads
 * back as null rather than an empty string.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dao.sql.UsuarioDaoSql;
import es.melvatia.controlhorario.bbdd.dto.Usuario;

/**
 * DAO de la tabla USUARIO (usuarios sincronizados desde el servidor).
 */
public class UsuarioDao extends UsuarioDaoSql {

    public static final String TABLENAME = "USUARIO";

    /**
     * Propiedades de la entidad Usuario, en el orden de las columnas de la tabla.
     */
    public static class Properties {
        /**
         * _id at ordinal 0 is the primary key; the other ordinals follow the CREATE TABLE order
         * that readEntity relies on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login = new Property(1, String.class, "login", false, "LOGIN");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Nombre = new Property(3, String.class, "nombre", false, "NOMBRE");
        public final static Property Apellidos = new Property(4, String.class, "apellidos", false, "APELLIDOS");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
    }

    public UsuarioDao(DaoConfig config) {
        super(config);
    }

    public UsuarioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Crea la tabla en la base de datos. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All columns except _id are TEXT, matching the bindString calls in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'USUARIO' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'LOGIN' TEXT," +
                "'PASSWORD' TEXT," +
                "'NOMBRE' TEXT," +
                "'APELLIDOS' TEXT," +
                "'EMAIL' TEXT);");
    }

    /** Borra la tabla de la base de datos. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USUARIO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Usuario entity) {
        // Clearing bindings stops a null field from keeping the text bound for the previous
        // entity.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        // Strings are bound unchanged when present.
        if (entity.getLogin() != null) stmt.bindString(2, entity.getLogin());
        if (entity.getPassword() != null) stmt.bindString(3, entity.getPassword());
        if (entity.getNombre() != null) stmt.bindString(4, entity.getNombre());
        if (entity.getApellidos() != null) stmt.bindString(5, entity.getApellidos());
        if (entity.getEmail() != null) stmt.bindString(6, entity.getEmail());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Usuario readEntity(Cursor cursor, int offset) {
        Usuario entity = new Usuario();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Usuario entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Each string is read only after its NULL check, so a missing value stays null on the
        // entity.
        entity.setLogin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNombre(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApellidos(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Usuario entity, long rowId) {
        // Copies the generated rowid into the entity, so a Usuario inserted with a null id gets
        // its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Usuario entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
