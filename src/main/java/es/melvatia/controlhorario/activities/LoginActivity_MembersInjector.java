/*
 * Dagger members injector that fills LoginActivity's two @Inject fields, utilDB and funciones.
 * injectMembers takes one value from each provider, utilDB first, and assigns it straight to the
 * field through the static helpers. That only works because those fields are visible within this
 * package rather than private. create is a factory equivalent to the constructor.
 */
package es.melvatia.controlhorario.activities;

import dagger.MembersInjector;

import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<UtilDB> utilDBProvider;

  private final Provider<Funciones> funcionesProvider;

  public LoginActivity_MembersInjector(
      Provider<UtilDB> utilDBProvider, Provider<Funciones> funcionesProvider) {
    this.utilDBProvider = utilDBProvider;
    this.funcionesProvider = funcionesProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<UtilDB> utilDBProvider, Provider<Funciones> funcionesProvider) {
    return new LoginActivity_MembersInjector(utilDBProvider, funcionesProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectUtilDB(instance, utilDBProvider.get());
    injectFunciones(instance, funcionesProvider.get());
  }

  public static void injectUtilDB(LoginActivity instance, UtilDB utilDB) {
    instance.utilDB = utilDB;
  }

  public static void injectFunciones(LoginActivity instance, Funciones funciones) {
    instance.funciones = funciones;
  }
}
