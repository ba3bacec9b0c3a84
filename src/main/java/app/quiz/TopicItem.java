/*
 * Wraps a Topic for list display. The constructor copies the English text into the title and the
 * Japanese text into the description, so those two are fixed once built. getKey, by contrast, asks
 * the topic again on every call.
 */
package app.quiz;

import kotlin.jvm.internal.Intrinsics;

public final class TopicItem {
    private final Topic topic;
    private String description;
    private String title;

    public TopicItem(Topic topic) {
        Intrinsics.checkNotNullParameter(topic, "topic");
        this.topic = topic;
        this.title = "";
        this.description = "";
        this.title = topic.getEnglish();
        this.description = topic.getJapanese();
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getKey() {
        return this.topic.getKey();
    }

    public final Topic getTopic() {
        return this.topic;
    }
}
