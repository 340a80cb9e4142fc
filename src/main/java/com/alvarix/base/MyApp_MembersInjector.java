/*
 * Writes the given AppDatabase straight into MyApp's mDatabase field; nothing else is set.
 */
package com.alvarix.base;

import com.alvarix.local.database.AppDatabase;

/** Sets MyApp's injected fields. */
public final class MyApp_MembersInjector {
  private MyApp_MembersInjector() {
  }

  public static void injectMDatabase(MyApp instance, AppDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
