/*
 * Checks that TopicsProvider.create returns null on the Robolectric test device, which has no
 * Topics API.
 */
package com.ixtebex.japaneseforkid

import app.topics.TopicsProvider
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** TopicsProvider.create, the public way to the Topics API's fetchTopics. */
@RunWith(RobolectricTestRunner::class)
class TopicsProviderTest {
    @Test
    fun aDeviceWithoutTheTopicsApiGetsNoProvider() {
        assertNull(TopicsProvider.create(RuntimeEnvironment.getApplication()))
    }
}
