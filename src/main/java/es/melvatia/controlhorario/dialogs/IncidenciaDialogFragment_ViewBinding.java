/*
 * Connects the fragment's four views to its protected fields from the root view passed in. The
 * fragment passes the view it has just inflated in onCreateView. A missing id or a view of the
 * wrong type makes the constructor throw. unbind nulls the fields and then drops the target, so a
 * second call throws IllegalStateException.
 */
package es.melvatia.controlhorario.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melvatia.controlhorario.R;

public class IncidenciaDialogFragment_ViewBinding implements Unbinder {
  private IncidenciaDialogFragment target;

  @UiThread
  public IncidenciaDialogFragment_ViewBinding(IncidenciaDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType checks both presence and type; the quoted name appears in the error.
    target.spnIncidencias = Utils.findRequiredViewAsType(source, R.id.spnIncidencias, "field 'spnIncidencias'", Spinner.class);
    target.txtIncidenciaDesc = Utils.findRequiredViewAsType(source, R.id.txtIncidenciaDesc, "field 'txtIncidenciaDesc'", TextView.class);
    target.btnAceptar = Utils.findRequiredViewAsType(source, R.id.btnAceptar, "field 'btnAceptar'", Button.class);
    target.btnCancelar = Utils.findRequiredViewAsType(source, R.id.btnCancelar, "field 'btnCancelar'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncidenciaDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnIncidencias = null;
    target.txtIncidenciaDesc = null;
    target.btnAceptar = null;
    target.btnCancelar = null;
  }
}
