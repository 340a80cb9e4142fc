package com.alvarix.viewmodel;

/** The view model key of ChatViewmodel in the Hilt view model map. */
public final class ChatViewmodel_HiltModules_KeyModule_ProvideFactory {
  private ChatViewmodel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.viewmodel.ChatViewmodel";
  }
}
