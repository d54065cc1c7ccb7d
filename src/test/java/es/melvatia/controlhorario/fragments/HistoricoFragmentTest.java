/*
 * Checks the history screen's paging against 120 one-minute-apart registros. Opening it from the
 * menu shows a first page of 50, newest first. Each scroll to the bottom loads the next page until
 * all 120 are shown. A pause and resume restarts from one page at the newest. The helpers idle the
 * main looper around each scroll so the RecyclerView has laid out the rows before they are read.
 */
package es.melvatia.controlhorario.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class HistoricoFragmentTest extends PruebaApp {

    /**
     * Reference instant 1000 minutes before class load; registro n starts n minutes after it, so
     * registro 120 started 880 minutes ago and every start lies in the past.
     */
    private static final long BASE = new Date().getTime() - 1000 * 60000L;

    private RecyclerView lista;

    /** Fecha de inicio que muestra la fila, y la del registro con ese id. */
    private String fila(int posicion) {
        // Idling before and after the scroll lets the RecyclerView lay out the requested position;
        // otherwise findViewHolderForAdapterPosition can return null for a row that is not bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        lista.scrollToPosition(posicion);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.txtFechaInicio)).getText().toString();
    }

    private static String inicio(long id) {
        // Minute precision, matching the row text, so the 30-second end offset never matters; e.g.
        // id 70 formats the time 70 minutes after BASE.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(BASE + id * 60000L));
    }

    private void bajarHastaElFinal() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A scroll far larger than the content reaches the last loaded row, which is what the test
        // expects to pull in the next page.
        lista.scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void elHistoricoMuestraPaginasDe50YAlVolverEmpiezaPorElMasReciente() throws Exception {
        incidencia(1, "Oficina", 1, 0, 0);
        for (long id = 1; id <= 120; id++) {
            registro(id, 1, new Date(BASE + id * 60000L), new Date(BASE + id * 60000L + 30000L));
        }
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("idUsuario", 1L)).setup();
        MainActivity activity = controlador.get();
        shadowOf(activity).clickMenuItem(R.id.action_historico);
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof HistoricoFragment);
        lista = activity.findViewById(R.id.listRegistros);
        // 120 registros in pages of 50: the first page holds 50 rows and row 0 is the newest, id
        // 120.
        assertEquals(50, lista.getAdapter().getItemCount());
        assertEquals(inicio(120), fila(0));

        bajarHastaElFinal();
        assertEquals(100, lista.getAdapter().getItemCount());
        assertTrue(((LinearLayoutManager) lista.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // After one more page there are 100 rows, and row 50 is id 120 − 50 = 70.
        assertEquals(inicio(70), fila(50));

        // Pause and resume rebuild the list, so the view is looked up again and paging is back to
        // a single page.
        controlador.pause().resume();
        lista = activity.findViewById(R.id.listRegistros);
        assertEquals(50, lista.getAdapter().getItemCount());
        assertEquals(inicio(120), fila(0));
        bajarHastaElFinal();
        bajarHastaElFinal();
        // Two scrolls load pages two and three; the last holds only 20, giving 120 rows with row
        // 119 being id 1.
        assertEquals(120, lista.getAdapter().getItemCount());
        assertEquals(inicio(1), fila(119));

        shadowOf(activity).clickMenuItem(R.id.action_inicio);
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof InicioFragment);
    }
}
