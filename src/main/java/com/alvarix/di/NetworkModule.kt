/*
 * Hilt module in the app-wide singleton component that builds the network graph: an OkHttpClient
 * with timeouts and three interceptors goes into Retrofit with a Gson converter, and Retrofit
 * creates ApiService. It also provides the application context, the database, preferences and
 * UserManagementRepo. Each provider is created once per application.
 */
package com.alvarix.di

import android.content.Context
import com.alvarix.base.MyApp
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.local.database.AppDatabase
import com.alvarix.network.ApiService
import com.alvarix.network.RetrofitInstance
import com.alvarix.utils.MyPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.alvarix.network.LoggingInterceptor
import com.alvarix.network.PreferencesInterceptor

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create()
    }

    @Provides
    @Singleton
    fun provideContext(@ApplicationContext context: Context): Context {
        return context
    }

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        return AppDatabase.getDatabase(context)
    }

    @Provides
    @Singleton
    fun provideHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes this interceptor log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        // callTimeout limits the whole call, while the other three limit each connect, read or
        // write step.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(PreferencesInterceptor().apply {
                // Preferences are read from MyApp.ourInstance when the client is built, so the
                // application instance must already exist.
                preferences = MyApp.ourInstance.myPreferences
            })

            .addInterceptor(LoggingInterceptor())
            .build()
    }

    @Provides
    @Singleton
    fun providePreference(@ApplicationContext context: Context): MyPreferences {
        return MyPreferences(context)
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(RetrofitInstance.BASE_URL())
            .client(okHttpClient)
            .addConverterFactory(gsonConverterFactory)
            .build()
    }

    @Provides
    @Singleton
    fun provideUserManagementRepo(): UserManagementRepo {
        // The provider functions are called directly here, so this repo gets its own client,
        // Retrofit and ApiService, apart from the injected singletons.
        return UserManagementRepo(
            apiService = provideApiService(
                provideRetrofit(
                    provideHttpClient(), provideConverterFactory()
                )
            )
        )
    }
}
