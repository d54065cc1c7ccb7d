/*
 * Fills the two @Inject fields of InicioFragment from providers. injectMembers sets utilDB and
 * then funciones; the static methods write the fields directly. onCreateView later replaces utilDB
 * with its own instance.
 */
package es.melvatia.controlhorario.fragments;

import dagger.MembersInjector;

import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import javax.inject.Provider;

public final class InicioFragment_MembersInjector implements MembersInjector<InicioFragment> {
  private final Provider<UtilDB> utilDBProvider;

  private final Provider<Funciones> funcionesProvider;

  public InicioFragment_MembersInjector(Provider<UtilDB> utilDBProvider,
      Provider<Funciones> funcionesProvider) {
    this.utilDBProvider = utilDBProvider;
    this.funcionesProvider = funcionesProvider;
  }

  public static MembersInjector<InicioFragment> create(Provider<UtilDB> utilDBProvider,
      Provider<Funciones> funcionesProvider) {
    return new InicioFragment_MembersInjector(utilDBProvider, funcionesProvider);
  }

  @Override
  public void injectMembers(InicioFragment instance) {
    // Each call takes fresh values from the providers and overwrites the fields, including the
    // inline Funciones.
    injectUtilDB(instance, utilDBProvider.get());
    injectFunciones(instance, funcionesProvider.get());
  }

  public static void injectUtilDB(InicioFragment instance, UtilDB utilDB) {
    instance.utilDB = utilDB;
  }

  public static void injectFunciones(InicioFragment instance, Funciones funciones) {
    instance.funciones = funciones;
  }
}
