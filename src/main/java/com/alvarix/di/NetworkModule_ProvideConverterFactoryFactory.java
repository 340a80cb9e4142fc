/*
 * Obtains the GsonConverterFactory from the NetworkModule object with no inputs, throwing
 * NullPointerException when the module returns null instead.
 */
package com.alvarix.di;

import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvideConverterFactoryFactory {
  private NetworkModule_ProvideConverterFactoryFactory() {
  }

  public static GsonConverterFactory provideConverterFactory() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideConverterFactory());
  }
}
