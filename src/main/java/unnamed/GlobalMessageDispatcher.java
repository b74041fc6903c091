/*
 * Process-wide lazy singleton of the Handler dispatcher.
 */
package unnamed;

public class GlobalMessageDispatcher extends HandlerMessageDispatcher{

    private GlobalMessageDispatcher() {

    }

    private static GlobalMessageDispatcher instance;

    synchronized public static GlobalMessageDispatcher getInstance() {
        if(instance == null) {
            instance = new GlobalMessageDispatcher();
        }

        return instance;
    }

    /**
     * Destroy empties the listener table and drops the instance, so the next getInstance starts
     * with no listeners.
     */
    synchronized public static void destroy() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }
}
