// Stand-in for the platform: loads classes by name and keeps them.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class lookup by name through the thread's context class loader, with the loaded classes kept
 * per loader for later calls.
 */
public final class TypesContainer {

    private static final Map<String, Class<?>> TYPES = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    /** Returns the class of that name; throws IllegalArgumentException when there is none. */
    public static Class<?> getOrRegister(String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return TYPES.computeIfAbsent(loader + "/" + className, key -> {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No class " + className, e);
            }
        });
    }
}
