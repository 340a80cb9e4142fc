package com.alvarix.viewmodel;

/** The view model key of HelpOrderDetailViewmodel in the Hilt view model map. */
public final class HelpOrderDetailViewmodel_HiltModules_KeyModule_ProvideFactory {
  private HelpOrderDetailViewmodel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.viewmodel.HelpOrderDetailViewmodel";
  }
}
