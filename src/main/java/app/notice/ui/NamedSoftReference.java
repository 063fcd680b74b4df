/*
 * Soft reference that also holds a string key, which stays readable after the referent is cleared
 * and the reference is enqueued.
 */
package app.notice.ui;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * 带名称key的软引用
 */
public class NamedSoftReference extends SoftReference {

    public final String key;

    public NamedSoftReference(Object referent, ReferenceQueue q, String key) {
        super(referent, q);
        this.key = key;
    }
}
