/*
 * Shows a list of Registro objects in a RecyclerView, one item_registro row per entry. The adapter
 * keeps the caller's list reference, so getItemCount and binding follow that list's current
 * contents. On every bind it loads the row's Incidencia through IncidenciaDao and formats the
 * start and end dates with Funciones in the "dd/MM/yyyy HH:mm" pattern.
 */
package es.melvatia.controlhorario.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dao.IncidenciaDao;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.util.Funciones;

import java.util.List;

/**
 * Listado de registros: una fila por registro con el nombre de su incidencia, su inicio y su fin.
 */
public class ListadoRegistrosAdapter extends RecyclerView.Adapter<ListadoRegistrosAdapter.ViewHolder> {

    private final Context context;
    private final List<Registro> registros;
    private final Funciones funciones;
    private final IncidenciaDao incidenciaDao;

    public ListadoRegistrosAdapter(Context context, List<Registro> registros, Funciones funciones, IncidenciaDao incidenciaDao) {
        this.context = context;
        this.registros = registros;
        this.funciones = funciones;
        this.incidenciaDao = incidenciaDao;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout parameters of the row are applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_registro, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Registro registro = registros.get(position);
        // The lookup runs on every bind, including when a row scrolls back into view; when load
        // returns null the name cell is set to an empty string.
        Incidencia incidencia = incidenciaDao.load(registro.getIdIncidencia());
        holder.txtIncidencia.setText(incidencia != null ? incidencia.getNombre() : "");
        // la fecha fin queda vacia mientras el registro esta abierto
        holder.txtFechaInicio.setText(funciones.dateToString(registro.getFechaInicio(), "dd/MM/yyyy HH:mm"));
        holder.txtFechaFin.setText(funciones.dateToString(registro.getFechaFin(), "dd/MM/yyyy HH:mm"));
    }

    @Override
    public int getItemCount() {
        // Read from the list on each call, so changes to the caller's list are seen once the
        // adapter is notified.
        return registros.size();
    }

    /**
     * Finds the three TextViews once per inflated row, so rebinding a recycled row only sets their
     * text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtIncidencia;
        private final TextView txtFechaInicio;
        private final TextView txtFechaFin;

        ViewHolder(View v) {
            super(v);
            txtIncidencia = v.findViewById(R.id.txtIncidencia);
            txtFechaInicio = v.findViewById(R.id.txtFechaInicio);
            txtFechaFin = v.findViewById(R.id.txtFechaFin);
        }
    }
}
