/*
 * Callback for loads that produce a list, or fail without detail.
 */
package unnamed;

import java.util.List;

/**
 * Function : list callback
 */
public interface ListLoadCallback<T> {
    void onSuccess(List<T> list);
    void onFail();
}
