// Stand-in for the print engine: the registry of services the engine looks up (keyed by service interface).
package kd.bos.print.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one implementation per service interface; registering a service replaces the one held
 * for every interface it implements.
 */
public class PrintServiceProxy {

    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Registers the service under each interface it (or a superclass) implements.
     */
    public void register(Object service) {
        for (Class<?> type = service.getClass(); type != null; type = type.getSuperclass()) {
            registerInterfaces(type.getInterfaces(), service);
        }
    }

    private void registerInterfaces(Class<?>[] interfaces, Object service) {
        for (Class<?> itf : interfaces) {
            services.put(itf, service);
            // interfaces extended by this one count too
            registerInterfaces(itf.getInterfaces(), service);
        }
    }

    /**
     * The service registered for the interface, or null.
     */
    public <T> T getService(Class<T> serviceType) {
        return serviceType.cast(services.get(serviceType));
    }

    /**
     * The registered client service, or null.
     */
    public IClientService getClientService() {
        return getService(IClientService.class);
    }

    /**
     * The registered user service, or null.
     */
    public IUserService getUserService() {
        return getService(IUserService.class);
    }

    /**
     * The registered privacy service, or null.
     */
    public ISensitiveService getSensitiveService() {
        return getService(ISensitiveService.class);
    }

    /**
     * The registered formula service, or null.
     */
    public IFormulaService getFormulaService() {
        return getService(IFormulaService.class);
    }

    /**
     * The registered attachment service, or null.
     */
    public IAttachmentService getAttachService() {
        return getService(IAttachmentService.class);
    }

    /**
     * The registered cache service, or null.
     */
    public ICacheService getCacheService() {
        return getService(ICacheService.class);
    }
}
