/*
 * Returns the OkHttpClient built by NetworkModule, failing with NullPointerException if the module
 * yields null.
 */
package com.alvarix.di;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientFactory {
  private NetworkModule_ProvideHttpClientFactory() {
  }

  public static OkHttpClient provideHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHttpClient());
  }
}
