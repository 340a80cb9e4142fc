package com.alvarix.ui.verify_email;

/** The view model key of VerifyEmailViewModel in the Hilt view model map. */
public final class VerifyEmailViewModel_HiltModules_KeyModule_ProvideFactory {
  private VerifyEmailViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.verify_email.VerifyEmailViewModel";
  }
}
