/*
 * Checks the registro and incidencia DAO queries on the test database. With no registros, the
 * last-work lookup for user 1 returns -1. After three inserts, user 1's queries count two
 * registros and page back registro 1 joined to its Oficina incidencia, while the device-wide last
 * id is 3.
 */
package es.melvatia.controlhorario.bbdd.dao;

import static org.junit.Assert.assertEquals;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.bbdd.dto.Registro;

import org.junit.Test;

import java.util.Date;
import java.util.List;

public class ConsultasTest extends PruebaApp {

    @Test
    public void lasConsultasDeRegistrosSonDelUsuarioYEmpiezanPorElMasReciente() {
        RegistroDao dao = bd.getRegistroDao();
        incidencia(1, "Oficina", 1, 0, 0);
        incidencia(3, "Desayuno", 0, 1200, 1);
        // Only incidencias exist at this point, so -1 is the empty result.
        assertEquals(-1L, (long) dao.getUltimosRegistroTrabajoUsuario(1));

        Date ahora = new Date();
        registro(1, 1, ahora, ahora);
        registro(2, 3, ahora, null);
        dao.insert(new Registro(3L, ahora, null, false, false, true, false, 2L, 1L));

        assertEquals(1L, (long) dao.getUltimosRegistroTrabajoUsuario(1));
        List<Registro> pagina = dao.getUltimosRegistrosUsuario(1, 1, 5);
        assertEquals(1, pagina.size());
        assertEquals(1L, (long) pagina.get(0).getId());
        assertEquals("Oficina", pagina.get(0).getIncidencia().getNombre());
        assertEquals(2, dao.countRegistrosUsuario(1));
        assertEquals(3L, (long) dao.getUltimoIdRegistroDispositivo());
        // Only Desayuno, created with 0 as its third argument, comes back for type 0.
        assertEquals(1, bd.getIncidenciaDao().getIncidenciasPorTipo(0).size());
    }
}
