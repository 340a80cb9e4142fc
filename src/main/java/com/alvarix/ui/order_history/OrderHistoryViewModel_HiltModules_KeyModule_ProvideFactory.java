package com.alvarix.ui.order_history;

/** The view model key of OrderHistoryViewModel in the Hilt view model map. */
public final class OrderHistoryViewModel_HiltModules_KeyModule_ProvideFactory {
  private OrderHistoryViewModel_HiltModules_KeyModule_ProvideFactory() {
  }

  public static String provide() {
    return "com.alvarix.ui.order_history.OrderHistoryViewModel";
  }
}
