/*
 * Copies a UtilDB and a Funciones, each taken from its own Provider, into the matching fields of a
 * HistoricoFragment. The constructor and create only store the two providers. injectMembers pulls
 * one value from each provider on every call and passes it to the static setters, which can also
 * be called on their own.
 */
package es.melvatia.controlhorario.fragments;

import dagger.MembersInjector;

import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import javax.inject.Provider;

public final class HistoricoFragment_MembersInjector implements MembersInjector<HistoricoFragment> {
  private final Provider<UtilDB> utilDBProvider;

  private final Provider<Funciones> funcionesProvider;

  public HistoricoFragment_MembersInjector(Provider<UtilDB> utilDBProvider,
      Provider<Funciones> funcionesProvider) {
    this.utilDBProvider = utilDBProvider;
    this.funcionesProvider = funcionesProvider;
  }

  public static MembersInjector<HistoricoFragment> create(Provider<UtilDB> utilDBProvider,
      Provider<Funciones> funcionesProvider) {
    return new HistoricoFragment_MembersInjector(utilDBProvider, funcionesProvider);
  }

  @Override
  public void injectMembers(HistoricoFragment instance) {
    // The providers are asked again on each call, so whether fragments share one object depends on
    // how the providers were built.
    injectUtilDB(instance, utilDBProvider.get());
    injectFunciones(instance, funcionesProvider.get());
  }

  public static void injectUtilDB(HistoricoFragment instance, UtilDB utilDB) {
    instance.utilDB = utilDB;
  }

  public static void injectFunciones(HistoricoFragment instance, Funciones funciones) {
    instance.funciones = funciones;
  }
}
