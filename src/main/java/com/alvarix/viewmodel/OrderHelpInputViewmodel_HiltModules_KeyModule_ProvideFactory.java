package com.alvarix.viewmodel;

/** The view model key of OrderHelpInputViewmodel in the Hilt view model map. */
public final class OrderHelpInputViewmodel_HiltModules_KeyModule_ProvideFactory {
  private OrderHelpInputViewmodel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.viewmodel.OrderHelpInputViewmodel";
  }
}
