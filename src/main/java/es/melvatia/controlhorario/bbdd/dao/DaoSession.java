/*
 * Holds one DAO per table for a single session, all on the database given to the constructor. Each
 * DAO is registered under its entity class so the base session can route generic calls by entity
 * type. Each DAO gets a clone of the master's DaoConfig with its own identity scope, so cached
 * entities are not shared between sessions.
 */
package es.melvatia.controlhorario.bbdd.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import es.melvatia.controlhorario.bbdd.dto.Configuracion;
import es.melvatia.controlhorario.bbdd.dto.Coordenada;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.bbdd.dto.RegGps;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.bbdd.dto.Usuario;

import java.util.Map;

/**
 * Sesión de base de datos: un DAO por tabla, todos sobre la misma conexión.
 */
public class DaoSession extends AbstractDaoSession {

    private final RegistroDao registroDao;
    private final UsuarioDao usuarioDao;
    private final IncidenciaDao incidenciaDao;
    private final ConfiguracionDao configuracionDao;
    private final RegGpsDao regGpsDao;
    private final CoordenadaDao coordenadaDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The session is passed to every DAO; RegistroDao keeps it to attach to each Registro it
        // reads.
        registroDao = new RegistroDao(config(daoConfigMap, RegistroDao.class, type), this);
        usuarioDao = new UsuarioDao(config(daoConfigMap, UsuarioDao.class, type), this);
        incidenciaDao = new IncidenciaDao(config(daoConfigMap, IncidenciaDao.class, type), this);
        configuracionDao = new ConfiguracionDao(config(daoConfigMap, ConfiguracionDao.class, type), this);
        regGpsDao = new RegGpsDao(config(daoConfigMap, RegGpsDao.class, type), this);
        coordenadaDao = new CoordenadaDao(config(daoConfigMap, CoordenadaDao.class, type), this);

        // Registering by entity class lets the base session find the matching DAO when it is given
        // only an entity or its class.
        registerDao(Registro.class, registroDao);
        registerDao(Usuario.class, usuarioDao);
        registerDao(Incidencia.class, incidenciaDao);
        registerDao(Configuracion.class, configuracionDao);
        registerDao(RegGps.class, regGpsDao);
        registerDao(Coordenada.class, coordenadaDao);
    }

    /** Copia de la configuración del DAO para esta sesión, con su propia caché de entidades. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps initIdentityScope from changing the master's shared config; a DAO class
        // not registered in DaoMaster makes get return null here.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // The scope type decides the cache: Session keeps one instance per key for this session,
        // and None keeps no cache.
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public RegistroDao getRegistroDao() {
        return registroDao;
    }

    public UsuarioDao getUsuarioDao() {
        return usuarioDao;
    }

    public IncidenciaDao getIncidenciaDao() {
        return incidenciaDao;
    }

    public ConfiguracionDao getConfiguracionDao() {
        return configuracionDao;
    }

    public RegGpsDao getRegGpsDao() {
        return regGpsDao;
    }

    public CoordenadaDao getCoordenadaDao() {
        return coordenadaDao;
    }
}
