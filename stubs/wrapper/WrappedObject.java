package wrapper;

/** Stand-in for the ads SDK's object wrapper (the SDK is not rebuilt here): holds one object. */
public final class WrappedObject<T> {
    public final T object;

    public WrappedObject(T object) {
        this.object = object;
    }
}
