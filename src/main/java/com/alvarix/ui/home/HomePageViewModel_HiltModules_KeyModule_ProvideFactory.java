package com.alvarix.ui.home;

/** The view model key of HomePageViewModel in the Hilt view model map. */
public final class HomePageViewModel_HiltModules_KeyModule_ProvideFactory {
  private HomePageViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.home.HomePageViewModel";
  }
}
