package com.alvarix.ui.dine_in_history;

/** The view model key of DineInHistoryViewModel in the Hilt view model map. */
public final class DineInHistoryViewModel_HiltModules_KeyModule_ProvideFactory {
  private DineInHistoryViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.dine_in_history.DineInHistoryViewModel";
  }
}
