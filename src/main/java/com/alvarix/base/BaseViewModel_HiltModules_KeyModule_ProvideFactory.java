package com.alvarix.base;

/** The view model key of BaseViewModel in the Hilt view model map. */
public final class BaseViewModel_HiltModules_KeyModule_ProvideFactory {
  private BaseViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.base.BaseViewModel";
  }
}
