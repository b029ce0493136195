// Stand-in for the platform: dispatches a call to a micro-service implementation found through java.util.ServiceLoader.
package kd.bos.login.service;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.BosPrintService;

/**
 * Calls a method of a named service. The implementation of the service interface is the first one
 * that java.util.ServiceLoader finds (META-INF/services), loaded once.
 */
public class DispatchServiceHelper {

    private static final Log log = LogFactory.getLog(DispatchServiceHelper.class);

    // Service names and the interfaces whose implementations serve them.
    private static final Map<String, Class<?>> SERVICE_TYPES = Map.of("BosPrintService", BosPrintService.class);

    private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

    private DispatchServiceHelper() {
    }

    /**
     * Calls the public method of that name and argument count on the service's implementation and
     * returns its result; an exception thrown by the method is rethrown as it is.
     */
    public static Object invokeBOSServiceByAppId(String appId, String serviceName, String methodName, Object... args) {
        Object service = INSTANCES.computeIfAbsent(serviceName, DispatchServiceHelper::load);
        Object[] callArgs = args == null ? new Object[0] : args;
        Method method = findMethod(service.getClass(), methodName, callArgs);
        log.debug("Dispatch {}.{} for app {}", serviceName, methodName, appId);
        try {
            return method.invoke(service, callArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new KDException(cause, new ErrorCode("bos.dispatch", "Service call failed: %s"), serviceName + "." + methodName);
        } catch (IllegalAccessException e) {
            throw new KDException(e, new ErrorCode("bos.dispatch", "Service call failed: %s"), serviceName + "." + methodName);
        }
    }

    private static Object load(String serviceName) {
        Class<?> type = SERVICE_TYPES.get(serviceName);
        if (type == null) {
            throw new KDException(new ErrorCode("bos.dispatch", "Unknown service: %s"), serviceName);
        }
        for (Object service : ServiceLoader.load(type, Thread.currentThread().getContextClassLoader())) {
            return service;
        }
        throw new KDException(new ErrorCode("bos.dispatch", "No implementation of %s is registered"), type.getName());
    }

    /** Finds the public method with that name and argument count whose parameters accept the arguments. */
    private static Method findMethod(Class<?> type, String name, Object[] args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && !method.isBridge() && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new KDException(new ErrorCode("bos.dispatch", "No method %s with %s arguments on %s"),
                name, args.length, type.getName());
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        return MethodType.methodType(type).wrap().returnType();
    }
}
