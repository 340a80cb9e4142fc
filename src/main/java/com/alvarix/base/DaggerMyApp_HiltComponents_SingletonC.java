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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oa.d_2;
import oa.f_2;

import okhttp3.OkHttpClient;

import pa.g_2;

import qa.i_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ta.b_2;
import ta.c_2;
import ta.e_2;

import xa.z_2;

/**
 * Root component for the app. Every narrower component (retained activity, activity, fragment,
 * view, view model, service) keeps references to the components above it and passes them down when
 * it creates the next level.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerMyApp_HiltComponents_SingletonC {
  private DaggerMyApp_HiltComponents_SingletonC() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ra.a_2 applicationContextModule;

    private Builder() {
    }

    /**
     * Only checks the argument for null and then drops it. Every NetworkModule binding here is
     * reached through the static NetworkModule_* factory methods, so passing an instance changes
     * nothing.
     */
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Objects.requireNonNull(networkModule);
      return this;
    }

    public Builder applicationContextModule(ra.a_2 applicationContextModule) {
      this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
      return this;
    }

    /**
     * Throws on every call, whatever the argument. Nothing in this class reads a module of this
     * type.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        ma.a_2 fragmentGetContextFixModule) {
      throw new NullPointerException();
    }

    /**
     * applicationContextModule(...) has to be called before this. Its setter rejects null, so the
     * field only holds a value once that setter has run. The context of every Context-based
     * binding below comes from this module's a field.
     */
    public MyApp_HiltComponents.SingletonC build() {
      z_2.v(ra.a_2.class, applicationContextModule);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // The activity-level components are created through this builder, one per Activity, and all of
  // them share the retained component passed in.
  public static final class ActivityCBuilder implements MyApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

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
      z_2.v(Activity.class, activity);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Both parents, the fragment and its activity, are carried along so the component this builds
  // stays tied to that fragment's activity.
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
      z_2.v(View.class, view);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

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
      z_2.v(Fragment.class, fragment);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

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
      z_2.v(View.class, view);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  public static final class ViewModelCBuilder implements MyApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ka.b_2 viewModelLifecycle;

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
    public ViewModelCBuilder viewModelLifecycle(ka.b_2 viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ViewModelC build() {
      z_2.v(SavedStateHandle.class, savedStateHandle);
      z_2.v(ka.b_2.class, viewModelLifecycle);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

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
      z_2.v(Service.class, service);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Keeps only the chain of parent components. No bindings are resolved at this level.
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

  // Keeps only the chain of parent components. View model access is delegated to the activity.
  public static final class FragmentCImpl extends MyApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Goes through the activity, so a fragment gets the same view model key set and builder type
     * as its host activity.
     */
    @Override
    public pa.b_2 getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public oa.g_2 viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Keeps only the chain of parent components. No bindings are resolved at this level.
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

  // Per-activity component. Every view model factory and child builder it hands out shares this
  // activity's retained component.
  public static final class ActivityCImpl extends MyApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * A new object on every call, with a freshly built key set and a new ViewModelCBuilder.
     * Nothing is cached between calls.
     */
    @Override
    public pa.b_2 getHiltInternalFactoryFactory() {
      return new pa.b_2(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * These thirteen keys must match the thirteen entries in ViewModelCImpl.getHiltViewModelMap
     * and the ids 0 to 12 in its SwitchingProvider. Adding a view model means updating all three
     * places.
     */
    @Override
    public Set<String> getViewModelKeys() {
      e_2 keySetBuilder = new e_2(1);
      keySetBuilder.a(BaseViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(CartViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(ChatViewmodel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(DienInViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(DineInHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(DineInMenuViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(HelpOrderDetailViewmodel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(HelpOrderViewmodel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(HomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(NotificationsViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(OrderHelpInputViewmodel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(OrderHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      keySetBuilder.a(VerifyEmailViewModel_HiltModules_KeyModule_ProvideFactory.provide());
      // Collects the keys added above. With thirteen keys the HashSet branch below is the one
      // taken, so duplicates would collapse into one and the set is read-only.
      ArrayList<String> keys = (ArrayList<String>) keySetBuilder.a;
      return keys.isEmpty() ? Collections.emptySet()
          : keys.size() == 1 ? Collections.singleton(keys.get(0)) : Collections.unmodifiableSet(new HashSet<>(keys));
    }

    @Override
    public f_2 getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public oa.c_2 fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public oa.e_2 viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  // Created once per view model request, together with the SavedStateHandle for that request.
  // Cases 4 and 12 of SwitchingProvider read this handle, so those view models see the state of
  // the request that built them.
  public static final class ViewModelCImpl extends MyApp_HiltComponents.ViewModelC {
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private va.a_2 baseViewModelProvider;

    private va.a_2 cartViewModelProvider;

    private va.a_2 chatViewmodelProvider;

    private va.a_2 dienInViewModelProvider;

    private va.a_2 dineInHistoryViewModelProvider;

    private va.a_2 dineInMenuViewModelProvider;

    private va.a_2 helpOrderDetailViewmodelProvider;

    private va.a_2 helpOrderViewmodelProvider;

    private va.a_2 homePageViewModelProvider;

    private va.a_2 notificationsViewModelProvider;

    private va.a_2 orderHelpInputViewmodelProvider;

    private va.a_2 orderHistoryViewModelProvider;

    private va.a_2 verifyEmailViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ka.b_2 viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Each id here selects a case in SwitchingProvider.get. None of these providers is wrapped,
     * unlike the singleton ones, and every get() call constructs a new view model.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ka.b_2 viewModelLifecycleParam) {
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

    /**
     * Keyed by fully qualified class name. A view model that is renamed or moved needs its string
     * updated here, or its entry no longer matches the class. The 13 passed below equals the
     * number of entries put.
     */
    @Override
    public Map<String, va.a_2> getHiltViewModelMap() {
      Map<String, va.a_2> map = w4.a_2.z(13);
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
      // There are always thirteen entries, so this returns the read-only wrapper. The empty branch
      // is not reached.
      return map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    /**
     * No view model here uses assisted creation, so this map is always empty.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return Collections.<String, Object>emptyMap();
    }

    public static final class SwitchingProvider<T> implements va.a_2 {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Dependencies come from the singleton providers on every call, so repositories and
       * preferences are shared while the view model itself is new each time.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.alvarix.base.BaseViewModel 
          return (T) new BaseViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get());

          case 1: // com.alvarix.ui.online_basket.CartViewModel 
          return (T) new CartViewModel();

          case 2: // com.alvarix.viewmodel.ChatViewmodel 
          return (T) new ChatViewmodel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          case 3: // com.alvarix.ui.dine_in.DienInViewModel 
          return (T) new DienInViewModel((UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get());

          case 4: // com.alvarix.ui.dine_in_history.DineInHistoryViewModel 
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
          // applicationContextModule.a.
          case 10: // com.alvarix.viewmodel.OrderHelpInputViewmodel 
          {
            Context context = singletonCImpl.applicationContextModule.a;
            z_2.x(context);
            return (T) new OrderHelpInputViewmodel(context);
          }

          case 11: // com.alvarix.ui.order_history.OrderHistoryViewModel 
          return (T) new OrderHistoryViewModel((ApiService) singletonCImpl.provideApiServiceProvider.get());

          case 12: // com.alvarix.ui.verify_email.VerifyEmailViewModel 
          return (T) new VerifyEmailViewModel((Context) singletonCImpl.provideContextProvider.get(), (MyPreferences) singletonCImpl.providePreferenceProvider.get(), (UserManagementRepo) singletonCImpl.provideUserManagementRepoProvider.get(), viewModelCImpl.savedStateHandle);

          // Reached only when an id has no case above. Ids 0 to 12 are the only ones created in
          // initialize.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Requires savedStateHandleHolder before build. Its setter rejects null.
  public static final class ActivityRetainedCBuilder implements MyApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private i_2 savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        i_2 savedStateHandleHolder) {
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MyApp_HiltComponents.ActivityRetainedC build() {
      z_2.v(i_2.class, savedStateHandleHolder);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Retained across activity instances. Activity components built from it share the single
  // lifecycle object held here.
  public static final class ActivityRetainedCImpl extends MyApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private va.a_2 provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        i_2 savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    /**
     * Wrapped the same way as the singleton providers, so getActivityRetainedLifecycle goes
     * through this one wrapped provider on every call.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final i_2 savedStateHandleHolderParam) {
      this.provideActivityRetainedLifecycleProvider = c_2.b(new b_2(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0)));
    }

    @Override
    public oa.a_2 activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The cast relies on case 0 of SwitchingProvider below, which returns a g_2.
     */
    @Override
    public ka.a_2 getActivityRetainedLifecycle() {
      return (ka.a_2) provideActivityRetainedLifecycleProvider.get();
    }

    public static final class SwitchingProvider<T> implements va.a_2 {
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
          return (T) new g_2();

          // Only id 0 is created in initialize, so any other id ends here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  public static final class ServiceCImpl extends MyApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // App-wide component. The providers below are assigned once in initialize and then shared by all
  // child components.
  public static final class SingletonCImpl extends MyApp_HiltComponents.SingletonC {
    private final ra.a_2 applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private va.a_2 provideDatabaseProvider;

    private va.a_2 provideUserManagementRepoProvider;

    private va.a_2 providePreferenceProvider;

    private va.a_2 provideHttpClientProvider;

    private va.a_2 provideConverterFactoryProvider;

    private va.a_2 provideRetrofitProvider;

    private va.a_2 provideApiServiceProvider;

    private va.a_2 provideContextProvider;

    private SingletonCImpl(ra.a_2 applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * The ids are case labels in SwitchingProvider.get, not positions, and do not follow
     * assignment order. For example, Retrofit is id 4 but is assigned after ids 5 and 6.
     * Assignment order does not matter, because a case reads the fields of other providers only
     * when get() runs. All eight fields must be set before the first get(), which happens once the
     * constructor has returned.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ra.a_2 applicationContextModuleParam) {
      this.provideDatabaseProvider = c_2.b(new b_2(new SwitchingProvider<AppDatabase>(singletonCImpl, 0)));
      this.provideUserManagementRepoProvider = c_2.b(new b_2(new SwitchingProvider<UserManagementRepo>(singletonCImpl, 1)));
      this.providePreferenceProvider = c_2.b(new b_2(new SwitchingProvider<MyPreferences>(singletonCImpl, 2)));
      this.provideHttpClientProvider = c_2.b(new b_2(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5)));
      this.provideConverterFactoryProvider = c_2.b(new b_2(new SwitchingProvider<GsonConverterFactory>(singletonCImpl, 6)));
      this.provideRetrofitProvider = c_2.b(new b_2(new SwitchingProvider<Retrofit>(singletonCImpl, 4)));
      this.provideApiServiceProvider = c_2.b(new b_2(new SwitchingProvider<ApiService>(singletonCImpl, 3)));
      this.provideContextProvider = c_2.b(new b_2(new SwitchingProvider<Context>(singletonCImpl, 7)));
    }

    @Override
    public void injectMyApp(MyApp myApp) {
      injectMyApp2(myApp);
    }

    /**
     * Always an empty set. No binding here contributes to it.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public oa.b_2 retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public d_2 serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Only the database field of MyApp is set here. The returned instance is not used by
     * injectMyApp.
     */
    private MyApp injectMyApp2(MyApp instance) {
      MyApp_MembersInjector.injectMDatabase(instance, (AppDatabase) provideDatabaseProvider.get());
      return instance;
    }

    public static final class SwitchingProvider<T> implements va.a_2 {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Dependencies are resolved through the singleton's provider fields rather than by calling
       * other cases directly, so a shared value is fetched through its own provider.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Cases 0, 2 and 7 all read the context held by the application context module passed to
          // Builder.build.
          case 0: // com.alvarix.local.database.AppDatabase 
          {
            Context context = singletonCImpl.applicationContextModule.a;
            z_2.x(context);
            return (T) NetworkModule_ProvideDatabaseFactory.provideDatabase(context);
          }

          case 1: // com.alvarix.data.repo.UserManagementRepo 
          return (T) NetworkModule_ProvideUserManagementRepoFactory.provideUserManagementRepo();

          case 2: // com.alvarix.utils.MyPreferences 
          {
            Context context = singletonCImpl.applicationContextModule.a;
            z_2.x(context);
            return (T) NetworkModule_ProvidePreferenceFactory.providePreference(context);
          }

          // Chain of dependencies: ApiService (3) needs Retrofit (4), which needs OkHttpClient (5)
          // and GsonConverterFactory (6).
          case 3: // com.alvarix.network.ApiService 
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService((Retrofit) singletonCImpl.provideRetrofitProvider.get());

          case 4: // retrofit2.Retrofit 
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit((OkHttpClient) singletonCImpl.provideHttpClientProvider.get(), (GsonConverterFactory) singletonCImpl.provideConverterFactoryProvider.get());

          case 5: // okhttp3.OkHttpClient 
          return (T) NetworkModule_ProvideHttpClientFactory.provideHttpClient();

          case 6: // retrofit2.converter.gson.GsonConverterFactory 
          return (T) NetworkModule_ProvideConverterFactoryFactory.provideConverterFactory();

          case 7: // android.content.Context 
          {
            Context context = singletonCImpl.applicationContextModule.a;
            z_2.x(context);
            return (T) NetworkModule_ProvideContextFactory.provideContext(context);
          }

          // Only ids 0 to 7 are created in initialize, so any other id ends here.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
