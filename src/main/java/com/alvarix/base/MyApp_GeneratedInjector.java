package com.alvarix.base;

/** Entry point through which Hilt_MyApp injects MyApp. */
public interface MyApp_GeneratedInjector {
  void injectMyApp(MyApp myApp);
}
