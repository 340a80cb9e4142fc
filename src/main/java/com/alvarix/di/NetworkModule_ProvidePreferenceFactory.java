/*
 * Creates MyPreferences from the given Context through NetworkModule and throws
 * NullPointerException if the module returns null rather than an instance.
 */
package com.alvarix.di;

import android.content.Context;
import com.alvarix.utils.MyPreferences;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePreferenceFactory {
  private NetworkModule_ProvidePreferenceFactory() {
  }

  public static MyPreferences providePreference(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePreference(context));
  }
}
