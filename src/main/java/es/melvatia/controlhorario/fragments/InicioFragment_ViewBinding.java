/*
 * Looks up the fragment's views in the inflated layout and stores them in its @BindView fields.
 * unbind clears them again. The constructor must run before any of those fields is used.
 */
package es.melvatia.controlhorario.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melvatia.controlhorario.R;

public class InicioFragment_ViewBinding implements Unbinder {
  private InicioFragment target;

  public InicioFragment_ViewBinding(InicioFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts it to the given class. The text
    // names the field in the error thrown when the view is missing or of another type.
    target.txtUsuario = Utils.findRequiredViewAsType(source, R.id.txtUsuario, "field 'txtUsuario'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.txtRegistroActual = Utils.findRequiredViewAsType(source, R.id.txtRegistroActual, "field 'txtRegistroActual'", TextView.class);
    target.txtTiempo = Utils.findRequiredViewAsType(source, R.id.txtTiempo, "field 'txtTiempo'", TextView.class);
    target.btnFichaje = Utils.findRequiredViewAsType(source, R.id.btnFichaje, "field 'btnFichaje'", Button.class);
    target.btnIncidencia = Utils.findRequiredViewAsType(source, R.id.btnIncidencia, "field 'btnIncidencia'", Button.class);
    target.listRegistros = Utils.findRequiredViewAsType(source, R.id.listRegistros, "field 'listRegistros'", RecyclerView.class);
    target.linUsuario = Utils.findRequiredViewAsType(source, R.id.linUsuario, "field 'linUsuario'", LinearLayout.class);
    target.linListado = Utils.findRequiredViewAsType(source, R.id.linListado, "field 'linListado'", LinearLayout.class);
    target.linRegistroActual = Utils.findRequiredViewAsType(source, R.id.linRegistroActual, "field 'linRegistroActual'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InicioFragment target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views after the layout is gone.
    target.txtUsuario = null;
    target.txtEmail = null;
    target.txtRegistroActual = null;
    target.txtTiempo = null;
    target.btnFichaje = null;
    target.btnIncidencia = null;
    target.listRegistros = null;
    target.linUsuario = null;
    target.linListado = null;
    target.linRegistroActual = null;
  }
}
