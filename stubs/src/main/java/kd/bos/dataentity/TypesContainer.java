// Stand-in for the platform: loads classes by name and keeps them.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class lookup by name, with the loaded classes kept for later calls.
 */
public final class TypesContainer {

    private static final Map<String, Class<?>> TYPES = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    /** Returns the class of that name; throws IllegalArgumentException when there is none. */
    public static Class<?> getOrRegister(String className) {
        return TYPES.computeIfAbsent(className, name -> {
            try {
                return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No class " + name, e);
            }
        });
    }
}
