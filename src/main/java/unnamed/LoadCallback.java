package unnamed;

/**
 * Function : default callback
 */
public interface LoadCallback<T> {
    /**
     * Called with the loaded value.
     */
    void onSuccess(T t);
    void onFail();
}
