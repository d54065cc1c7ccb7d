/*
 * Connects the five views of ConfiguracionDialog to its protected fields by id, and clears them
 * again in unbind. The constructor throws if any id is absent or has another view type. The
 * one-argument constructor searches the window's decor view, so the layout must already be set.
 * unbind works once per binding.
 */
package es.melvatia.controlhorario.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melvatia.controlhorario.R;

public class ConfiguracionDialog_ViewBinding implements Unbinder {
  private ConfiguracionDialog target;

  @UiThread
  public ConfiguracionDialog_ViewBinding(ConfiguracionDialog target) {
    // The decor view is the window's root, so the search covers the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfiguracionDialog_ViewBinding(ConfiguracionDialog target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message if the lookup fails.
    target.eTxtUrlExt = Utils.findRequiredViewAsType(source, R.id.eTxtUrlExt, "field 'eTxtUrlExt'", EditText.class);
    target.eTxtUrlInt = Utils.findRequiredViewAsType(source, R.id.eTxtUrlInt, "field 'eTxtUrlInt'", EditText.class);
    target.btnSinc = Utils.findRequiredViewAsType(source, R.id.btnSinc, "field 'btnSinc'", Button.class);
    target.btnAceptar = Utils.findRequiredViewAsType(source, R.id.btnAceptar, "field 'btnAceptar'", Button.class);
    target.btnCancelar = Utils.findRequiredViewAsType(source, R.id.btnCancelar, "field 'btnCancelar'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfiguracionDialog target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eTxtUrlExt = null;
    target.eTxtUrlInt = null;
    target.btnSinc = null;
    target.btnAceptar = null;
    target.btnCancelar = null;
  }
}
