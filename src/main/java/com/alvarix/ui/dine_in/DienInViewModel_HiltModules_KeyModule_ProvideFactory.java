package com.alvarix.ui.dine_in;

/** The view model key of DienInViewModel in the Hilt view model map. */
public final class DienInViewModel_HiltModules_KeyModule_ProvideFactory {
  private DienInViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.dine_in.DienInViewModel";
  }
}
