package com.alvarix.ui.online_basket;

/** The view model key of CartViewModel in the Hilt view model map. */
public final class CartViewModel_HiltModules_KeyModule_ProvideFactory {
  private CartViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.online_basket.CartViewModel";
  }
}
