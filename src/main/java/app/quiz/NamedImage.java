/*
 * Pairs a display name with an image name; both are checked non-null when built, so neither getter
 * returns null.
 */
package app.quiz;

import kotlin.jvm.internal.Intrinsics;

public final class NamedImage {

    private final String imageName;
    private final String name;

    /**
     * The display name comes first and the image name second.
     */
    public NamedImage(String name, String imageName) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(imageName, "imageName");
        this.name = name;
        this.imageName = imageName;

    }

    public final String getImageName() {
        return this.imageName;
    }

    public final String getName() {
        return this.name;
    }

}
