package app.topics

import android.content.Context
import kotlinx.coroutines.guava.asListenableFuture
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** Provider of the user's topics. */
abstract class TopicsProvider {
  /**
   * Fetches the topics which match the given [GetTopicsRequest].
   *
   * @param request fetch topics request.
   * @return future of the fetch topics response.
   */
  abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

  /** Implementation of [TopicsProvider] backed by a [TopicsManager]. */
  private class SdkTopicsProvider(
    private val topicsManager: TopicsManager,
  ) : TopicsProvider() {

    /** Fetches topics asynchronously through the [TopicsManager]. */
    override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
      // Each call starts its own scope, not tied to any lifecycle. A failure from getTopics
      // reaches the caller as a failed future.
      return CoroutineScope(Dispatchers.Default).async { topicsManager.getTopics(request) }.asListenableFuture()
    }
  }

  companion object {
    /** Creates an instance of [TopicsProvider], or null if no [TopicsManager] is available. */
    @JvmStatic
    fun create(context: Context): TopicsProvider? {
      // Null here means the Topics API is unavailable on this device.
      val topicsManager = TopicsManager.obtain(context)

      // Callers must handle a null provider rather than an exception.
      return if (topicsManager != null) {
        SdkTopicsProvider(topicsManager)
      } else null
    }
  }
}
