package com.alvarix.ui.notification;

/** The view model key of NotificationsViewModel in the Hilt view model map. */
public final class NotificationsViewModel_HiltModules_KeyModule_ProvideFactory {
  private NotificationsViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.notification.NotificationsViewModel";
  }
}
