/*
 * Lazily opens the app's SQLite database and hands out one cached DAO session. getSession builds
 * the DaoMaster on first use from the application context, then reuses both the master and the
 * session, so the database is opened once per UtilDB instance.
 */
package es.melvatia.controlhorario.util;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import es.melvatia.controlhorario.bbdd.dao.DaoMaster;
import es.melvatia.controlhorario.bbdd.dao.DaoSession;

import javax.inject.Singleton;

@Singleton
public class UtilDB {

    private Application application;

    public UtilDB(Application application) {
        this.application = application;
    }

    private DaoSession daoSession = null;
    private DaoMaster daoMaster = null;

    private void iniciarBBDD(Context context) {
        DevOpenHelper devHelper = new DevOpenHelper(context, Utils.DATABASE_NAME);
        SQLiteDatabase db = devHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
    }

    private DaoMaster daoMaster(Context context) {
        if (daoMaster == null) {
            iniciarBBDD(context);
        }
        return daoMaster;
    }

    public  DaoSession getSession() {
        if (daoSession == null) {
            // Uses the application context kept since construction, not a caller's context.
            daoSession = daoMaster(application.getApplicationContext()).newSession();
        }
        return daoSession;
    }

    private class DevOpenHelper extends DaoMaster.OpenHelper {
        private DevOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase drops every existing table and recreates the schema, so all
            // stored data is lost on upgrade.
            if (oldVersion < newVersion) {
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            } else if (newVersion == 1) {
                DaoMaster.dropAllTables(db, true);
                DaoMaster.createAllTables(db, false);
            }
        }
    }
}
