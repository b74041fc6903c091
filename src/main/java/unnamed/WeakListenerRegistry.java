/*
 * Keeps listeners in weak references, grouped by int key in a SparseArray. dispatch sends a
 * message to the listeners of one key plus those under GLOBAL_KEY, through the subclass's
 * dispatchTo. Every public method synchronizes on the instance, and the table is created lazily
 * and dropped by clear.
 */
package unnamed;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 弱引用监听器容器，可对外分发消息。子类负责实现分发逻辑
 * 
 * 
 * @param <C>
 *            listener类型
 * @param <V>
 *            message类型
 */
public abstract class WeakListenerRegistry<C, V> {
	/**
	 * This value is Integer.MIN_VALUE. Listeners added under it, as addListener does, receive the
	 * dispatches of every key.
	 */
	public static final int GLOBAL_KEY = 0x80000000;
	protected SparseArray<ArrayList<WeakReference<C>>> listeners;

	public synchronized void addListener(final C listener) {
		addListenerForKey(GLOBAL_KEY, listener);
	}

	public synchronized void addListenerForKey(final int key, final C listener) {
		if (listener == null) {
			return;
		}

		if (listeners == null) {
			listeners = new SparseArray<ArrayList<WeakReference<C>>>();
		}

		ArrayList<WeakReference<C>> weakListeners = listeners.get(key);

		if (weakListeners == null) {
			weakListeners = new ArrayList<WeakReference<C>>();
			listeners.put(key, weakListeners);
		}

		// Duplicates are not checked, so adding the same listener twice stores two references.
		weakListeners.add(new WeakReference<C>(listener));
	}

	public synchronized void removeListenerForKey(final int key, final C listener) {
		if (listener == null || listeners == null) {
			return;
		}

		final ArrayList<WeakReference<C>> weakListeners = listeners.get(key);

		if (weakListeners == null) {
			return;
		}

		// The loop walks backwards so that removing an entry does not skip the next one. Every
		// reference to the listener under this key is removed.
		for (int i = weakListeners.size() - 1; i >= 0; i--) {
			final WeakReference<C> ref = weakListeners.get(i);
			if (ref != null && listener == ref.get()) {
				weakListeners.remove(ref);
			}
		}
	}

	public synchronized void removeListener(final C listener) {
		if (listener == null || listeners == null) {
			return;
		}

		for (int j = 0, size = listeners.size(); j < size; j++) {
			final ArrayList<WeakReference<C>> weakListeners = listeners.valueAt(j);

			if (weakListeners == null) {
				return;
			}

			for (int i = weakListeners.size() - 1; i >= 0; i--) {
				final WeakReference<C> ref = weakListeners.get(i);
				if (ref != null && listener == ref.get()) {
					weakListeners.remove(ref);
				}
			}
		}
	}

	public synchronized void dispatch(final int key, final V message) {
		if (message == null) {
			return;
		}

		if (listeners == null) {
			return;
		}

		// 从单个key的监听器中获取
		final LinkedHashSet<WeakReference<C>> listenerSet = new LinkedHashSet<WeakReference<C>>();
		// References are copied into a set, because dispatchTo runs while the lock is held and a
		// listener removing itself would otherwise modify the list mid-loop. WeakReference
		// compares by identity, so a listener added twice is called twice. Key listeners come
		// first, then global ones, each in the order they were added.
		final ArrayList<WeakReference<C>> weakListeners = listeners.get(key);

		if (weakListeners != null) {
			listenerSet.addAll(weakListeners);
		}

		// 从全局key的监听器中获取
		if (key != GLOBAL_KEY) {
			final ArrayList<WeakReference<C>> globalListeners = listeners.get(GLOBAL_KEY);

			if (globalListeners != null) {
				listenerSet.addAll(globalListeners);
			}
		}

		for (final WeakReference<C> ref : listenerSet) {
			if (ref == null) {
				continue;
			}
			// A reference whose listener has been collected is skipped but left in its list.
			final C strongRef = ref.get();
			if (strongRef == null) {
				continue;
			}
			dispatchTo(strongRef, message);
		}
	}

	public synchronized void clear() {
		if (listeners != null) {
			listeners.clear();
			// The table is set to null, and addListenerForKey rebuilds it on the next
			// registration.
			listeners = null;
		}
	}

	protected abstract void dispatchTo(C listener, V message);
}
