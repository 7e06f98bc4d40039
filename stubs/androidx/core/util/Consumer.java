package androidx.core.util;

/**
 * Stand-in for androidx.core's Consumer: the registry serves androidx.core only as an AAR, which
 * Maven cannot put on a class path.
 */
public interface Consumer<T> {
    void accept(T t);
}
