/*
 * Builds the ApiService from a given Retrofit instance through the shared NetworkModule object,
 * throwing NullPointerException if the module returns null.
 */
package com.alvarix.di;

import com.alvarix.network.ApiService;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiServiceFactory {
  private NetworkModule_ProvideApiServiceFactory() {
  }

  public static ApiService provideApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(retrofit));
  }
}
