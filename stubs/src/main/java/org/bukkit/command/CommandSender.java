// Stand-in for the Bukkit API: only the members that JoinCommands and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();
}
