package app.notify

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope

/**
 * Subscribes the app to its push topic; run to completion with runBlocking.
 */
class TopicFetcher(context: Context, private val topic: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }
}
