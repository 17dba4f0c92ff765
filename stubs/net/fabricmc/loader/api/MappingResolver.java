// Stand-in for Fabric Loader's MappingResolver: the host is not rebuilt here. As in a Fabric install,
// the runtime namespace is intermediary, so a name given in it comes back unchanged; no other
// namespace has mappings here.
package net.fabricmc.loader.api;

public final class MappingResolver {
    private static final String RUNTIME_NAMESPACE = "intermediary";

    public String mapClassName(String namespace, String className) {
        return map(namespace, className);
    }

    public String mapMethodName(String namespace, String owner, String name, String descriptor) {
        return map(namespace, name);
    }

    public String mapFieldName(String namespace, String owner, String name, String descriptor) {
        return map(namespace, name);
    }

    private static String map(String namespace, String name) {
        if (!RUNTIME_NAMESPACE.equals(namespace)) {
            throw new IllegalArgumentException("Unknown namespace: " + namespace);
        }
        return name;
    }
}
