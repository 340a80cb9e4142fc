/*
 * Builds an image loader that owns a main-thread coroutine scope, registers system callbacks with
 * the context, and assembles its component registry from the caller's registry plus built-in
 * mappers, keyers, fetchers and a bitmap decoder. The companion's execute first merges the
 * loader's defaults into the request and fails on null data. It then observes the request's
 * lifecycle, shows any placeholder on the target, resolves the size and runs the interceptor
 * chain, whose last link is an engine interceptor bound to this loader. Failures other than
 * cancellation become error results, and the lifecycle observer is removed on every exit.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import app.decode.BitmapDecoderFactory
import app.disk.DiskCache
import app.fetch.DataFetcherFactory
import app.fetch.HttpFetcherFactory
import app.intercept.EngineInterceptor
import app.intercept.InterceptorChain
import app.key.FileKeyer
import app.key.UriKeyer
import app.lifecycle.awaitStarted
import app.map.DataMapper
import app.memory.MemoryCache
import app.painter.LoadingState
import app.registry.ComponentRegistryBuilder
import app.request.DefaultRequestOptions
import app.request.ErrorResult
import app.request.ImageRequest
import app.request.ImageResult
import app.request.NullRequestData
import app.request.NullRequestDataException
import app.request.RequestDelegate
import app.service.RequestService
import app.target.Target
import app.util.ImageLoaderOptions
import app.util.SystemCallbacks

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.HttpUrl

class RealImageLoader(
    context: Context,
    val defaults: DefaultRequestOptions,
    val memoryCache: Lazy<MemoryCache?>,
    diskCache: Lazy<DiskCache?>,
    callFactory: Lazy<Call.Factory>,
    componentRegistry: ComponentRegistry,
    options: ImageLoaderOptions,
) : ImageLoader {

    /**
     * The SupervisorJob stops one failed child from cancelling its siblings, and the empty handler
     * swallows uncaught failures from coroutines launched in this scope.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * This one instance is shared with requestService and registered for component callbacks in
     * init, so it has to be created before the init block runs.
     */
    private val systemCallbacks = SystemCallbacks(this, context, options.networkObserverEnabled)

    val requestService = RequestService(this, systemCallbacks)

    /**
     * Built once at construction: the builder is seeded with componentRegistry, the built-in
     * entries are appended, and the result is a new registry made from toList copies of the
     * builder's lists, so later changes to the builder do not reach it.
     */
    val components: ComponentRegistry = run {
        val builder = ComponentRegistryBuilder(componentRegistry)
        // Mappers
        builder.addMapper(DataMapper(2), HttpUrl::class.java)
        builder.addMapper(DataMapper(5), String::class.java)
        builder.addMapper(DataMapper(1), Uri::class.java)
        builder.addMapper(DataMapper(4), Uri::class.java)
        builder.addMapper(DataMapper(3), Int::class.javaObjectType)
        builder.addMapper(DataMapper(0), ByteArray::class.java)
        // Keyers
        builder.keyers.add(Pair(UriKeyer(), Uri::class.java))
        builder.keyers.add(Pair(FileKeyer(options.addLastModifiedToFileCacheKey), File::class.java))
        // Fetchers
        builder.addFetcher(HttpFetcherFactory(callFactory, diskCache, options.respectCacheHeaders), Uri::class.java)
        builder.addFetcher(DataFetcherFactory(5), File::class.java)
        builder.addFetcher(DataFetcherFactory(0), Uri::class.java)
        builder.addFetcher(DataFetcherFactory(3), Uri::class.java)
        builder.addFetcher(DataFetcherFactory(6), Uri::class.java)
        builder.addFetcher(DataFetcherFactory(4), Drawable::class.java)
        builder.addFetcher(DataFetcherFactory(1), Bitmap::class.java)
        builder.addFetcher(DataFetcherFactory(2), ByteBuffer::class.java)
        // Decoders
        builder.decoderFactories.add(
            BitmapDecoderFactory(options.bitmapFactoryMaxParallelism, options.bitmapFactoryExifOrientationPolicy)
        )
        ComponentRegistry(
            builder.interceptors.toList(),
            builder.mappers.toList(),
            builder.keyers.toList(),
            builder.fetcherFactories.toList(),
            builder.decoderFactories.toList(),
        )
    }

    /**
     * The engine interceptor is appended after every registered interceptor, so it is always the
     * final link of the chain that execute builds.
     */
    val interceptors = components.interceptors +
        EngineInterceptor(this, requestService)

    private val isShutdown = AtomicBoolean(false)

    init {
        context.registerComponentCallbacks(systemCallbacks)
    }

    companion object {
        @JvmStatic
        suspend fun execute(loader: RealImageLoader, initialRequest: ImageRequest, type: Int): ImageResult {
            // The calling coroutine's job goes to the request delegate, which is attached to the
            // request's lifecycle below.
            val job = coroutineContext.job
            val lifecycle = initialRequest.lifecycle
            val requestDelegate = RequestDelegate(lifecycle, 0, job)
            // The request is rebuilt with the loader's defaults and resolvedState 0 before the try
            // block, so the success path and both error paths all see the merged request.
            val builder = ImageRequest.newBuilder(initialRequest)
            builder.defaults = loader.defaults
            builder.resolvedState = 0
            val request = builder.build()
            val eventListener = EventListener.NONE
            try {
                // NullRequestData is checked by identity, so it is one shared marker object. The
                // exception thrown here is caught below and becomes an error result like any other
                // failure.
                if (request.data === NullRequestData) {
                    throw NullRequestDataException("The request's data is null.")
                }
                // The finally block removes this observer on every exit, including the early throw
                // for null data.
                lifecycle.addObserver(requestDelegate)
                // Only a type 0 execution waits for the lifecycle to start.
                if (type == 0) {
                    request.lifecycle.awaitStarted()
                }

                // Reading the lazy value initializes the memory cache.
                loader.memoryCache.value

                // When there is a target, its painter moves to a loading state before any
                // fetching. That state holds the placeholder converted to a painter, or null when
                // the defaults set no placeholder.
                val placeholder = request.defaults.placeholder
                val target = request.target
                if (target != null) {
                    val painter = target.painter
                    val placeholderPainter = if (placeholder != null) painter.toPainter(placeholder) else null
                    painter.updateState(LoadingState(placeholderPainter))
                }

                // The size is resolved on the caller's context, before the switch to the
                // interceptor dispatcher.
                val size = request.sizeResolver.size()
                val placeholderBitmap: Bitmap? = null
                // The chain starts at index 0 of loader.interceptors and runs on the request's
                // interceptor dispatcher. Its last argument is false because placeholderBitmap is
                // null.
                val result = withContext(request.interceptorDispatcher) {
                    InterceptorChain(
                        request,
                        loader.interceptors,
                        0,
                        request,
                        size,
                        eventListener,
                        placeholderBitmap != null,
                    ).proceed(request)
                }

                if (result is ErrorResult) {
                    notifyErrorResult(result, request.target, eventListener)
                }
                return result
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so that it reaches the caller as cancellation instead
                // of being reported as an error result.
                if (throwable is CancellationException) {
                    throw throwable
                }
                // Any other throwable, including NullRequestDataException, is turned into an
                // ErrorResult by RequestService and returned rather than thrown.
                val result = RequestService.buildErrorResult(request, throwable)
                notifyErrorResult(result, request.target, eventListener)
                return result
            } finally {
                requestDelegate.lifecycle.removeObserver(requestDelegate)
            }
        }

        @JvmStatic
        fun notifyErrorResult(
            result: ErrorResult,
            target: Target?,
            eventListener: EventListener,
        ) {
            // Nothing is notified for error results.
        }
    }
}
