package com.alvarix.base;

/** Entry point through which Hilt_MainActivity injects MainActivity. */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
