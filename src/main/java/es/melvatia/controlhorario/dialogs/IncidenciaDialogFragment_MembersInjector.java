/*
 * Fills the two @Inject fields of IncidenciaDialogFragment from the providers given at
 * construction. injectMembers takes one instance from each provider per call and hands it to the
 * matching static setter. The setters can also be called directly to set a single field. The
 * fragment's field initializer and its onCreateView assignment of utilDB also write these same
 * fields.
 */
package es.melvatia.controlhorario.dialogs;

import dagger.MembersInjector;

import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import javax.inject.Provider;

public final class IncidenciaDialogFragment_MembersInjector implements MembersInjector<IncidenciaDialogFragment> {
  private final Provider<Funciones> funcionesProvider;

  private final Provider<UtilDB> utilDBProvider;

  public IncidenciaDialogFragment_MembersInjector(Provider<Funciones> funcionesProvider,
      Provider<UtilDB> utilDBProvider) {
    this.funcionesProvider = funcionesProvider;
    this.utilDBProvider = utilDBProvider;
  }

  public static MembersInjector<IncidenciaDialogFragment> create(
      Provider<Funciones> funcionesProvider, Provider<UtilDB> utilDBProvider) {
    return new IncidenciaDialogFragment_MembersInjector(funcionesProvider, utilDBProvider);
  }

  @Override
  public void injectMembers(IncidenciaDialogFragment instance) {
    // Sets funciones before utilDB; each call gets a fresh get() from its provider.
    injectFunciones(instance, funcionesProvider.get());
    injectUtilDB(instance, utilDBProvider.get());
  }

  public static void injectFunciones(IncidenciaDialogFragment instance, Funciones funciones) {
    instance.funciones = funciones;
  }

  public static void injectUtilDB(IncidenciaDialogFragment instance, UtilDB utilDB) {
    instance.utilDB = utilDB;
  }
}
