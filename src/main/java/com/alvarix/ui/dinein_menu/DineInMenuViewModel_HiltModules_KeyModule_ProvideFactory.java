package com.alvarix.ui.dinein_menu;

/** The view model key of DineInMenuViewModel in the Hilt view model map. */
public final class DineInMenuViewModel_HiltModules_KeyModule_ProvideFactory {
  private DineInMenuViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.dinein_menu.DineInMenuViewModel";
  }
}
