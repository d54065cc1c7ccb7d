/*
 * Entry point to the local database. Static helpers create or drop the six tables in a fixed
 * order. The constructor registers each DAO class so the base class builds its configuration.
 * newSession hands those configurations to a new DaoSession over the same database. OpenHelper
 * opens the database at SCHEMA_VERSION and builds all tables when the file is first created; being
 * abstract, its subclasses supply onUpgrade.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Punto de entrada a la base de datos local: crea y borra las tablas y abre sesiones.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both SQLiteOpenHelper and the base class; raising it makes SQLiteOpenHelper call
     * the subclass's onUpgrade on a database created with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Crea todas las tablas. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RegistroDao.createTable(db, ifNotExists);
        UsuarioDao.createTable(db, ifNotExists);
        IncidenciaDao.createTable(db, ifNotExists);
        ConfiguracionDao.createTable(db, ifNotExists);
        RegGpsDao.createTable(db, ifNotExists);
        CoordenadaDao.createTable(db, ifNotExists);
    }

    /** Borra todas las tablas. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RegistroDao.dropTable(db, ifExists);
        UsuarioDao.dropTable(db, ifExists);
        IncidenciaDao.dropTable(db, ifExists);
        ConfiguracionDao.dropTable(db, ifExists);
        RegGpsDao.dropTable(db, ifExists);
        CoordenadaDao.dropTable(db, ifExists);
    }

    /**
     * Abre la base de datos con la versión del esquema y crea las tablas la primera vez.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A freshly created database has no tables yet, so plain CREATE TABLE without IF NOT
            // EXISTS is enough.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each of these classes in daoConfigMap, so a class left out here
        // makes that lookup return null when a session is built.
        registerDaoClass(RegistroDao.class);
        registerDaoClass(UsuarioDao.class);
        registerDaoClass(IncidenciaDao.class);
        registerDaoClass(ConfiguracionDao.class);
        registerDaoClass(RegGpsDao.class);
        registerDaoClass(CoordenadaDao.class);
    }

    public DaoSession newSession() {
        // With IdentityScopeType.Session the session keeps one object per key, so loading the same
        // row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
