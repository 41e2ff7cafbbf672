/*
 * Static helpers that translate '&' colour codes into Bukkit chat colours for a string or a list,
 * treating null input as empty.
 */
package org.spigotmc.velocitapder.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.ChatColor;

public class Color {

    private Color() {}

    public static String format(String message) {
        // A null message becomes "", so the result is never null.
        return ChatColor.translateAlternateColorCodes('&', orElse(message, ""));
    }

    public static List<String> format(List<String> messages) {
        // A null list yields an empty list, and null elements become "".
        return orElse(messages, new ArrayList<String>()).stream().map(Color::format).collect(Collectors.toList());
    }

    @SafeVarargs
    public static <T> boolean notNull(T... values) {
        // With no arguments, allMatch returns true.
        return Stream.of(values).allMatch(Objects::nonNull);
    }

    public static <T> T orElse(T value, T other) {
        return notNull(value) ? value : other;
    }
}
