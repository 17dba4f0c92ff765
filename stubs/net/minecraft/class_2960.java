// Stand-in for Minecraft's identifier (intermediary class_2960): the game is not rebuilt here.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public class_2960 {
        // The game refuses an identifier with characters outside these sets.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
