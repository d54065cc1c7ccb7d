/*
 * Entity for a Registro row, with start and end dates, Boolean flags, foreign keys to Usuario and
 * Incidencia, and active-entity support in the greenDAO style. After __setDaoSession attaches a
 * session, getUsuario and getIncidencia load the related entity lazily and cache it against the
 * key they used. Changing idUsuario or idIncidencia makes the next getter call reload. delete,
 * update and refresh forward to the RegistroDao taken from the session. Without a session, any
 * call that needs a load or the DAO throws DaoException.
 */
package es.melvatia.controlhorario.bbdd.dto;

import de.greenrobot.dao.DaoException;

import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dao.RegistroDao;

import java.util.Date;

public class Registro {

    private Long id;

    private Date fechaInicio;

    private Date fechaFin;

    private Boolean cerrado;

    private Boolean exportado;

    private Boolean FechaInicioServidor;

    private Boolean FechaFinServidor;

    private Long idUsuario;

    private Long idIncidencia;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RegistroDao myDao;

    private Usuario usuario;
    /**
     * Id for which usuario was last loaded or set. A mismatch with idUsuario tells getUsuario that
     * the cached object is stale.
     */
    private Long usuario__resolvedKey;

    private Incidencia incidencia;
    /**
     * Plays the same role as usuario__resolvedKey, for the incidencia cache and idIncidencia.
     */
    private Long incidencia__resolvedKey;


    public Registro() {
    }

    public Registro(Long id) {
        this.id = id;
    }

    /**
     * The fechaHoraInicio and fechaHoraFin arguments fill fechaInicio and fechaFin. All values are
     * stored as given, without checks.
     */
    public Registro(Long id, Date fechaHoraInicio, Date fechaHoraFin, Boolean cerrado, Boolean exportado, Boolean FechaInicioServidor, Boolean FechaFinServidor, Long idUsuario, Long idIncidencia) {
        this.id = id;
        this.fechaInicio = fechaHoraInicio;
        this.fechaFin = fechaHoraFin;
        this.cerrado = cerrado;
        this.exportado = exportado;
        this.FechaInicioServidor = FechaInicioServidor;
        this.FechaFinServidor = FechaFinServidor;
        this.idUsuario = idUsuario;
        this.idIncidencia = idIncidencia;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows the session: passing null detaches the entity, and later calls to delete,
        // update or refresh throw.
        myDao = daoSession != null ? daoSession.getRegistroDao() : null;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaHoraInicio) {
        this.fechaInicio = fechaHoraInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public Boolean getCerrado() {
        return cerrado;
    }

    public void setCerrado(Boolean cerrado) {
        this.cerrado = cerrado;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado){
        this.exportado = exportado;
    }

    public Boolean getFechaInicioServidor() {
        return FechaInicioServidor;
    }

    public void setFechaInicioServidor(Boolean FechaInicioServidor) {
        this.FechaInicioServidor = FechaInicioServidor;
    }

    public Boolean getFechaFinServidor() {
        return FechaFinServidor;
    }

    public void setFechaFinServidor(Boolean FechaFinServidor) {
        this.FechaFinServidor = FechaFinServidor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Long getIdIncidencia() {
        return idIncidencia;
    }

    public void setIdIncidencia(Long idIncidencia) {
        this.idIncidencia = idIncidencia;
    }

    /** To-one relationship, resolved on first access. */
    public Usuario getUsuario() {
        Long __key = idUsuario;
        // A reload happens when nothing is cached yet or the key has changed. Example: after a
        // load for idUsuario 5, setIdUsuario(7) makes the next call load user 7. A null idUsuario
        // leaves the resolved key null, so every call takes the load path.
        if (usuario__resolvedKey == null || !usuario__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. Only the two assignments below are synchronized, so
            // the cached object and its key change together.
            Usuario usuarioNew = daoSession.getUsuarioDao().load(__key);
            synchronized (this) {
                usuario = usuarioNew;
            	usuario__resolvedKey = __key;
            }
        }
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        synchronized (this) {
            this.usuario = usuario;
            // Sets idUsuario and the resolved key to the new user's id. For a user that has an id,
            // the next getUsuario returns this object without a database load. A null user clears
            // both.
            Long key = usuario == null ? null : usuario.getId();
            idUsuario = key;
            usuario__resolvedKey = key;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Incidencia getIncidencia() {
        Long __key = idIncidencia;
        if (incidencia__resolvedKey == null || !incidencia__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Incidencia incidenciaNew = daoSession.getIncidenciaDao().load(__key);
            synchronized (this) {
                incidencia = incidenciaNew;
            	incidencia__resolvedKey = __key;
            }
        }
        return incidencia;
    }

    public void setIncidencia(Incidencia incidencia) {
        synchronized (this) {
            this.incidencia = incidencia;
            // Does the same bookkeeping as setUsuario, so idIncidencia and the cached object agree
            // after this call.
            Long key = incidencia == null ? null : incidencia.getId();
            idIncidencia = key;
            incidencia__resolvedKey = key;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
