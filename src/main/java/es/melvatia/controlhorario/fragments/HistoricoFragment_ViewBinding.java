/*
 * Points the fragment's listRegistros field at the RecyclerView with that id in the inflated view,
 * and unbind sets the field back to null.
 */
package es.melvatia.controlhorario.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melvatia.controlhorario.R;

public class HistoricoFragment_ViewBinding implements Unbinder {
  private HistoricoFragment target;

  public HistoricoFragment_ViewBinding(HistoricoFragment target, View source) {
    this.target = target;

    target.listRegistros = Utils.findRequiredViewAsType(source, R.id.listRegistros, "field 'listRegistros'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoricoFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRegistros = null;
  }
}
