/*
 * ButterKnife binding that looks up LoginActivity's four views by id and stores them in its
 * fields. The single-argument constructor searches from the window's decor view, so the layout
 * must already be set. findRequiredViewAsType throws when a view is missing or of another type.
 * unbind nulls the four fields and drops the target.
 */
package es.melvatia.controlhorario.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melvatia.controlhorario.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.imgConfig = Utils.findRequiredViewAsType(source, R.id.imgConfig, "field 'imgConfig'", ImageView.class);
    target.eTxtUsuario = Utils.findRequiredViewAsType(source, R.id.eTxtUsuario, "field 'eTxtUsuario'", EditText.class);
    target.eTxtPassword = Utils.findRequiredViewAsType(source, R.id.eTxtPassword, "field 'eTxtPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A cleared target marks the bindings as released, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgConfig = null;
    target.eTxtUsuario = null;
    target.eTxtPassword = null;
    target.btnLogin = null;
  }
}
