package com.alvarix.viewmodel;

/** The view model key of HelpOrderViewmodel in the Hilt view model map. */
public final class HelpOrderViewmodel_HiltModules_KeyModule_ProvideFactory {
  private HelpOrderViewmodel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.viewmodel.HelpOrderViewmodel";
  }
}
