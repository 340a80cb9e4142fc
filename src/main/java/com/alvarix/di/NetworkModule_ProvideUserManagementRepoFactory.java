/*
 * Supplies a UserManagementRepo from NetworkModule without any inputs, throwing
 * NullPointerException when the module hands back null.
 */
package com.alvarix.di;

import com.alvarix.data.repo.UserManagementRepo;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideUserManagementRepoFactory {
  private NetworkModule_ProvideUserManagementRepoFactory() {
  }

  public static UserManagementRepo provideUserManagementRepo() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideUserManagementRepo());
  }
}
