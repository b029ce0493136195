// Stand-in for the platform: the service registry, holding the stand-in services.
package kd.bos.service;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.inte.api.IInteService;
import kd.bos.inte.api.InteService;
import kd.bos.mservice.svc.watermark.IWaterMarkProxy;
import kd.bos.mservice.svc.watermark.WaterMarkProxy;
import kd.bos.svc.acl.i18n.DefaultI18nService;
import kd.bos.svc.acl.i18n.I18nService;
import kd.bos.workflow.api.IWorkflowService;
import kd.bos.workflow.api.WorkflowCommentService;

/**
 * Services by type. A type gets the stand-in default (for an interface the one listed below, for a
 * concrete class a new instance), created once and kept, so the host can also fetch it and fill it.
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    // Stand-in implementations of the service interfaces.
    private static final Map<Class<?>, Supplier<?>> DEFAULTS = Map.of(
            IInteService.class, InteService::new,
            IWorkflowService.class, WorkflowCommentService::new,
            IWaterMarkProxy.class, WaterMarkProxy::new,
            I18nService.class, DefaultI18nService::new);

    private ServiceFactory() {
    }

    /** Returns the service of that type; null for an interface without a default. */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, ServiceFactory::createDefault));
    }

    private static Object createDefault(Class<?> type) {
        Supplier<?> supplier = DEFAULTS.get(type);
        if (supplier != null) {
            return supplier.get();
        }
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Service " + type.getName() + " has no usable no-arg constructor", e);
        }
    }
}
