/*
 * Builds the app's dependency graph as a tree of components that hand singletons down to
 * shorter-lived scopes. Builder.build creates SingletonCImpl, whose providers make the database,
 * user repository, preferences, HTTP client, Gson converter, Retrofit, ApiService and a Context on
 * first request and then cache them. From there, retained-activity, activity, fragment, view,
 * view-with-fragment, view-model and service components are made through nested builders. Each
 * builder null-checks its seed object and keeps references to its ancestor components. View models
 * come from ViewModelCImpl's SwitchingProvider, chosen by class name, and get a new instance per
 * request while the singletons behind them are shared.
 */
package com.alvarix.base;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;

import com.alvarix.data.repo.UserManagementRepo;
import com.alvarix.di.NetworkModule;
import com.alvarix.di.NetworkModule_ProvideApiServiceFactory;
import com.alvarix.di.NetworkModule_ProvideContextFactory;
import com.alvarix.di.NetworkModule_ProvideConverterFactoryFactory;
import com.alvarix.di.NetworkModule_ProvideDatabaseFactory;
import com.alvarix.di.NetworkModule_ProvideHttpClientFactory;
import com.alvarix.di.NetworkModule_ProvidePreferenceFactory;
import com.alvarix.di.NetworkModule_ProvideRetrofitFactory;
import com.alvarix.di.NetworkModule_ProvideUserManagementRepoFactory;
import com.alvarix.local.database.AppDatabase;
import com.alvarix.network.ApiService;
import com.alvarix.ui.dine_in.DienInViewModel;
import com.alvarix.ui.dine_in.DienInViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.dine_in_history.DineInHistoryViewModel;
import com.alvarix.ui.dine_in_history.DineInHistoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.dinein_menu.DineInMenuViewModel;
import com.alvarix.ui.dinein_menu.DineInMenuViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.home.HomePageViewModel;
import com.alvarix.ui.home.HomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.notification.NotificationsViewModel;
import com.alvarix.ui.notification.NotificationsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.online_basket.CartViewModel;
import com.alvarix.ui.online_basket.CartViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.order_history.OrderHistoryViewModel;
import com.alvarix.ui.order_history.OrderHistoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.ui.verify_email.VerifyEmailViewModel;
import com.alvarix.ui.verify_email.VerifyEmailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.utils.MyPreferences;
import com.alvarix.viewmodel.ChatViewmodel;
import com.alvarix.viewmodel.ChatViewmodel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.viewmodel.HelpOrderDetailViewmodel;
import com.alvarix.viewmodel.HelpOrderDetailViewmodel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.viewmodel.HelpOrderViewmodel;
import com.alvarix.viewmodel.HelpOrderViewmodel_HiltModules_KeyModule_ProvideFactory;
import com.alvarix.viewmodel.OrderHelpInputViewmodel;
import com.alvarix.viewmodel.OrderHelpInputViewmodel_HiltModules_KeyModule_ProvideFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Providers;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The suppressions cover the raw Provider fields and the unchecked (T) casts in every nested
 * SwitchingProvider; the private constructor leaves builder() as the only entry point.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerMyApp_HiltComponents_SingletonC {
  private DaggerMyApp_HiltComponents_SingletonC() {
  }

  // Each call returns an independent Builder, so two graphs built this way share no singletons.
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) runs; build() reads it to decide whether it
     * may proceed.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Only null-checks the argument; nothing keeps it, because every NetworkModule binding below
     * is reached through static factory calls that need no module instance.
     */
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Objects.requireNonNull(networkModule);
      return this;
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
      return this;
    }

    /**
     * Only checks the argument for null and then drops it. Nothing in this class reads a module of
     * this type.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule fragmentGetContextFixModule) {
      Objects.requireNonNull(fragmentGetContextFixModule);
      return this;
    }

    /**
     * applicationContextModule(...) has to be called before this. Its setter rejects null, so the
     * field only holds a value once that setter has run. The context of every Context-based
     * binding below comes from this module.
     */
    public MyApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when the setter was never
      // called, before any provider exists.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Reached through ActivityRetainedCImpl.activityComponentBuilder, so every activity component
  // built here hangs under one retained component and the app singleton.
  public static final class ActivityCBuilder implements MyApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Null until activity(...) runs; that setter rejects null, so a non-null value always means
     * the caller supplied one.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Objects.requireNonNull(activity);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ActivityC build() {
      // Fails with IllegalStateException when activity(...) was skipped; ActivityCImpl takes the
      // activity but keeps only the two parents.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Reached only from FragmentCImpl.viewWithFragmentComponentBuilder, so it carries all four
  // ancestors and needs just the View before build().
  public static final class ViewWithFragmentCBuilder implements MyApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ViewWithFragmentC build() {
      // A missing view makes build() throw IllegalStateException instead of creating a component
      // without one.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Created by ActivityCImpl.fragmentComponentBuilder; a fresh builder per call, each bound to the
  // same activity and retained parents.
  public static final class FragmentCBuilder implements MyApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Objects.requireNonNull(fragment);
      return this;
    }

    @Override
    public MyApp_HiltComponents.FragmentC build() {
      // Rejects a build without a fragment; the fragment is handed to FragmentCImpl, which stores
      // only the parent components.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds view components that sit under an activity without a fragment; compare
  // ViewWithFragmentCBuilder, which also carries a fragment component.
  public static final class ViewCBuilder implements MyApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Needs both a SavedStateHandle and a ViewModelLifecycle before build(); it holds only the
  // singleton and retained parents, so view models never see an activity or fragment.
  public static final class ViewModelCBuilder implements MyApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ViewModelC build() {
      // The handle is checked first, so when both values are missing the error names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() yields a new ViewModelCImpl, and with it a new set of view model providers
      // bound to this handle.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Services get only the singleton parent, so nothing scoped to an activity or view model is
  // reachable from a service component.
  public static final class ServiceCBuilder implements MyApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Objects.requireNonNull(service);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ServiceC build() {
      // Throws IllegalStateException when service(...) was not called first.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Declares no bindings of its own; it only keeps the chain of ancestor components.
  public static final class ViewWithFragmentCImpl extends MyApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level component: it keeps the three ancestors and can start view-with-fragment
  // components beneath itself.
  public static final class FragmentCImpl extends MyApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Handed to each ViewWithFragmentCBuilder it creates, so those views link back to this exact
     * fragment component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity, so view models asked for from a fragment use the same allowed-key
     * set and the same retained parent as its host activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // View-level component under an activity; like the other leaf scopes it adds no bindings.
  public static final class ViewCImpl extends MyApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Activity-level component: it starts fragment, view and view model builders and describes which
  // view model classes may be created.
  public static final class ActivityCImpl extends MyApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * The body is empty, so MainActivity receives no members from this component.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * Every call builds a new factory from a fresh key map and a new ViewModelCBuilder tied to
     * this activity's retained component, so view models made through it share that retained
     * parent.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The capacity of 13 matches the 13 puts below. Each key is the class-name string from that
      // view model's KeyModule, and each value is true, so the map works as a set of view model
      // classes this activity may create.
      MapBuilder<String, Boolean> keySetBuilder = MapBuilder.newMapBuilder(13);
      keySetBuilder.put(BaseViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(CartViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(ChatViewmodel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(DienInViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(DineInHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(DineInMenuViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(HelpOrderDetailViewmodel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(HelpOrderViewmodel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(HomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(NotificationsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(OrderHelpInputViewmodel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(OrderHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      keySetBuilder.put(VerifyEmailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true);
      // Collects the keys added above. Duplicates would collapse into one and the map is read-only.
      return LazyClassKeyMap.of(keySetBuilder.build());
    }

    /**
     * A new builder each call, bound to the singleton and retained parents only; the caller still
     * has to supply the handle and lifecycle.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Passes itself as activityCImpl so each fragment component can reach this activity's view
     * model factory.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Like fragmentComponentBuilder, a new builder per call bound to this activity.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  // One instance per ViewModelCBuilder.build(); it holds the SavedStateHandle for the view models
  // that take one and a provider for each of the 13 view model classes.
  public static final class ViewModelCImpl extends MyApp_HiltComponents.ViewModelC {
    /**
     * Read by SwitchingProvider cases 4 and 12 when they build DineInHistoryViewModel and
     * VerifyEmailViewModel.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Raw Provider fields, set once in initialize. None is wrapped in DoubleCheck, so each get()
     * builds a new view model instead of reusing one.
     */
    private Provider baseViewModelProvider;

    private Provider cartViewModelProvider;

    private Provider chatViewmodelProvider;

    private Provider dienInViewModelProvider;

    private Provider dineInHistoryViewModelProvider;

    private Provider dineInMenuViewModelProvider;

    private Provider helpOrderDetailViewmodelProvider;

    private Provider helpOrderViewmodelProvider;

    private Provider homePageViewModelProvider;

    private Provider notificationsViewModelProvider;

    private Provider orderHelpInputViewmodelProvider;

    private Provider orderHistoryViewModelProvider;

    private Provider verifyEmailViewModelProvider;

    /**
     * viewModelCImpl is already this when initialize runs, because field initializers run before
     * the constructor body, so the providers receive a non-null component.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Each id must match the case in SwitchingProvider.get that builds this field's class; for
      // example id 11 reaches OrderHistoryViewModel. A mismatched id would hand a caller the wrong
      // class, and that would only fail later at its cast.
      this.baseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.cartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.chatViewmodelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.dienInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.dineInHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.dineInMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.helpOrderDetailViewmodelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.helpOrderViewmodelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.homePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.notificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.orderHelpInputViewmodelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.orderHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.verifyEmailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // Built anew on every call, but the values are the same provider fields, so lookups always
      // reach the providers made in initialize.
      MapBuilder<String, Provider<ViewModel>> map = MapBuilder.newMapBuilder(13);
      // Keys are fully qualified class names as strings; LazyClassKeyMap matches a Class lookup
      // against them by name. Each name must also appear in getViewModelKeys. For example,
      // "com.alvarix.ui.order_history.OrderHistoryViewModel" leads to
      // orderHistoryViewModelProvider, id 11, and a new OrderHistoryViewModel holding the cached
      // ApiService.
      map.put("com.alvarix.base.BaseViewModel", baseViewModelProvider);
      map.put("com.alvarix.ui.online_basket.CartViewModel", cartViewModelProvider);
      map.put("com.alvarix.viewmodel.ChatViewmodel", chatViewmodelProvider);
      map.put("com.alvarix.ui.dine_in.DienInViewModel", dienInViewModelProvider);
      map.put("com.alvarix.ui.dine_in_history.DineInHistoryViewModel", dineInHistoryViewModelProvider);
      map.put("com.alvarix.ui.dinein_menu.DineInMenuViewModel", dineInMenuViewModelProvider);
      map.put("com.alvarix.viewmodel.HelpOrderDetailViewmodel", helpOrderDetailViewmodelProvider);
      map.put("com.alvarix.viewmodel.HelpOrderViewmodel", helpOrderViewmodelProvider);
      map.put("com.alvarix.ui.home.HomePageViewModel", homePageViewModelProvider);
      map.put("com.alvarix.ui.notification.NotificationsViewModel", notificationsViewModelProvider);
      map.put("com.alvarix.viewmodel.OrderHelpInputViewmodel", orderHelpInputViewmodelProvider);
      map.put("com.alvarix.ui.order_history.OrderHistoryViewModel", orderHistoryViewModelProvider);
      map.put("com.alvarix.ui.verify_email.VerifyEmailViewModel", verifyEmailViewModelProvider);
      return LazyClassKeyMap.of(map.build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One provider class serves all 13 view models, with the id choosing which constructor get()
     * calls; the singleton dependencies come from the cached providers on SingletonCImpl.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; only 0 to 12 reach a case.
       */
      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are fetched inside each case, so a view model with none, such as
        // CartViewModel, triggers no singleton creation at all.
        switch (id) {
          case 0: // com.alvarix.base.BaseViewModel 
          // The first get() on provideUserManagementRepoProvider creates the repository; every
          // later view model that asks for it receives that same instance.
          return (T) new BaseViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get());

          case 1: // com.alvarix.ui.online_basket.CartViewModel 
          return (T) new CartViewModel();

          case 2: // com.alvarix.viewmodel.ChatViewmodel 
          return (T) new ChatViewmodel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          case 3: // com.alvarix.ui.dine_in.DienInViewModel 
          return (T) new DienInViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          case 4: // com.alvarix.ui.dine_in_history.DineInHistoryViewModel 
          // Passes this component's handle, so DineInHistoryViewModels built from different
          // ViewModelCImpl instances each get their own saved state.
          return (T) new DineInHistoryViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get(), viewModelCImpl.savedStateHandle);

          case 5: // com.alvarix.ui.dinein_menu.DineInMenuViewModel 
          return (T) new DineInMenuViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          case 6: // com.alvarix.viewmodel.HelpOrderDetailViewmodel 
          return (T) new HelpOrderDetailViewmodel();

          case 7: // com.alvarix.viewmodel.HelpOrderViewmodel 
          return (T) new HelpOrderViewmodel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get());

          case 8: // com.alvarix.ui.home.HomePageViewModel 
          return (T) new HomePageViewModel();

          case 9: // com.alvarix.ui.notification.NotificationsViewModel 
          return (T) new NotificationsViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          // Reads the context straight from the application context module rather than through
          // provideContextProvider, unlike case 12. Both paths start from the same
          // applicationContextModule.
          case 10: // com.alvarix.viewmodel.OrderHelpInputViewmodel 
          {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            return (T) new OrderHelpInputViewmodel(context);
          }

          case 11: // com.alvarix.ui.order_history.OrderHistoryViewModel 
          // The first OrderHistoryViewModel triggers the whole network chain: ApiService needs
          // Retrofit, which needs the OkHttpClient and the Gson converter, and all four are then
          // cached.
          return (T) new OrderHistoryViewModel((ApiService) singletonCImpl.provideApiServiceProvider.get());

          case 12: // com.alvarix.ui.verify_email.VerifyEmailViewModel 
          // Unlike the other cases, this one mixes a singleton Context with the per-component
          // savedStateHandle in a single constructor call.
          return (T) new VerifyEmailViewModel((Context) singletonCImpl.provideContextProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get(), (UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), viewModelCImpl.savedStateHandle);

          // Any id outside 0 to 12 fails at once, with the id as the message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Created by SingletonCImpl.retainedComponentBuilder; a SavedStateHandleHolder must be set
  // before build().
  public static final class ActivityRetainedCBuilder implements MyApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException when savedStateHandleHolder(...) was not called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Sits between the singleton and the activity and view model components, and owns one cached
  // ActivityRetainedLifecycle.
  public static final class ActivityRetainedCImpl extends MyApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle get created once per retained component, so every
      // getActivityRetainedLifecycle call on this instance returns the same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0)));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity builder from here shares this retained component and so shares its
      // lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The cast relies on case 0 of SwitchingProvider below, which returns an ActivityRetainedLifecycle.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A single case, 0, so any other id throws AssertionError.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service-level component; it keeps only the singleton parent.
  public static final class ServiceCImpl extends MyApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root component: it holds the application context module and the cached providers that every
  // child component reaches through its singletonCImpl reference.
  public static final class SingletonCImpl extends MyApp_HiltComponents.SingletonC {
    /**
     * Read by SwitchingProvider cases 0, 2 and 7 and by view model case 10; each turns it into a
     * Context through ApplicationContextModule_ProvideContextFactory.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Raw Provider fields filled by initialize and read by both nested SwitchingProvider classes.
     */
    private Provider provideDatabaseProvider;

    private Provider provideUserManagementRepoProvider;

    private Provider providePreferenceProvider;

    private Provider provideHttpClientProvider;

    private Provider provideConverterFactoryProvider;

    private Provider provideRetrofitProvider;

    private Provider provideApiServiceProvider;

    private Provider provideContextProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // Runs in the constructor, so every provider field is set before the component is returned.
      // DoubleCheck defers work, so no binding is created during construction.
      initialize(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Each binding is wrapped in DoubleCheck, so it is created on the first get() and reused for
      // this component's lifetime. The ids do not follow field order: the HTTP client is 5, the
      // converter 6, Retrofit 4 and ApiService 3. Each id has to match the case that returns that
      // type.
      this.provideDatabaseProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<AppDatabase>(singletonCImpl, 0)));
      this.provideUserManagementRepoProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<UserManagementRepo>(singletonCImpl, 1)));
      this.providePreferenceProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<MyPreferences>(singletonCImpl, 2)));
      this.provideHttpClientProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5)));
      this.provideConverterFactoryProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<GsonConverterFactory>(singletonCImpl, 6)));
      this.provideRetrofitProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<Retrofit>(singletonCImpl, 4)));
      // Assigned after Retrofit, but since creation is deferred the order only matters in that all
      // fields are set before any get() runs.
      this.provideApiServiceProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<ApiService>(singletonCImpl, 3)));
      this.provideContextProvider = DoubleCheck.provider(Providers.asDaggerProvider(new SwitchingProvider<Context>(singletonCImpl, 7)));
    }

    /**
     * Forwards to injectMyApp2; the returned instance is ignored here.
     */
    @Override
    public void injectMyApp(MyApp myApp) {
      injectMyApp2(myApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The first call creates the database through case 0 and later calls reuse it;
     * MyApp_MembersInjector stores it on the app's mDatabase.
     */
    private MyApp injectMyApp2(MyApp instance) {
      MyApp_MembersInjector.injectMDatabase(instance, (AppDatabase) provideDatabaseProvider.get());
      return instance;
    }

    /**
     * Builds each singleton by id; callers reach it only through the DoubleCheck wrappers set in
     * initialize, so each case runs at most once per component.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.alvarix.local.database.AppDatabase 
          {
            // The application context from the module is the only input
            // NetworkModule.provideDatabase receives here.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            return (T) NetworkModule_ProvideDatabaseFactory.provideDatabase(context);
          }

          case 1: // com.alvarix.data.repo.UserManagementRepo 
          // Takes no arguments, so the repository depends on nothing else in this graph.
          return (T) NetworkModule_ProvideUserManagementRepoFactory.provideUserManagementRepo();

          case 2: // com.alvarix.utils.MyPreferences 
          {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            return (T) NetworkModule_ProvidePreferenceFactory.providePreference(context);
          }

          case 3: // com.alvarix.network.ApiService 
          // Gets Retrofit through its cached provider, so every ApiService consumer shares one
          // Retrofit instance.
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService((Retrofit) singletonCImpl.provideRetrofitProvider.get());

          case 4: // retrofit2.Retrofit 
          // Fetches the HTTP client and then the converter factory, both from cached providers, so
          // the first Retrofit creation also creates those two.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit((OkHttpClient) singletonCImpl.provideHttpClientProvider.get(), (GsonConverterFactory) singletonCImpl.provideConverterFactoryProvider.get());

          case 5: // okhttp3.OkHttpClient 
          return (T) NetworkModule_ProvideHttpClientFactory.provideHttpClient();

          case 6: // retrofit2.converter.gson.GsonConverterFactory 
          return (T) NetworkModule_ProvideConverterFactoryFactory.provideConverterFactory();

          case 7: // android.content.Context 
          {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            // Passes the application context through NetworkModule.provideContext;
            // provideContextProvider caches the result for VerifyEmailViewModel and any other
            // consumer.
            return (T) NetworkModule_ProvideContextFactory.provideContext(context);
          }

          // An id with no case here, such as 8, fails right away with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
