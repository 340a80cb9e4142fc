/*
 * Passes a Context through NetworkModule.provideContext and returns its result, throwing
 * NullPointerException if that result is null.
 */
package com.alvarix.di;

import android.content.Context;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideContextFactory {
  private NetworkModule_ProvideContextFactory() {
  }

  public static Context provideContext(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideContext(context));
  }
}
