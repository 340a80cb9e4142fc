/*
 * Asks NetworkModule for the AppDatabase built from the given Context and rejects a null result
 * with NullPointerException before returning it.
 */
package com.alvarix.di;

import android.content.Context;
import com.alvarix.local.database.AppDatabase;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideDatabaseFactory {
  private NetworkModule_ProvideDatabaseFactory() {
  }

  public static AppDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDatabase(context));
  }
}
