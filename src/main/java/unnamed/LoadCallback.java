package unnamed;

/**
 * Function : default callback
 */
public interface LoadCallback<T> {
    /**
     * Called with the loaded value.
     */
    void onSuccess(T data);
    void onFail();
}
