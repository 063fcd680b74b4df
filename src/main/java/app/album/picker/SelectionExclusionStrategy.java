/*
 * Only the serialize attribute of @Expose decides: fields without the annotation, or with
 * serialize = true, are kept whatever their deserialize value, and shouldSkipClass never excludes
 * a whole type.
 */
package app.album.picker;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

/**
 * Skips the fields marked @Expose(serialize = false), such as the parent links of the receiver
 * beans, both when writing and when reading; the constructor argument is unused.
 */
public class SelectionExclusionStrategy implements ExclusionStrategy {
    public SelectionExclusionStrategy(SelectionCache cache) {
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Expose expose = f.getAnnotation(Expose.class);
        return expose != null && !expose.serialize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
