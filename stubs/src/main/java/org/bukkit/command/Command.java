// Stand-in for the Bukkit API: only the members that JoinCommands calls.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    /*
    The name the command has in plugin.yml, even when an alias was typed
     */
    public String getName() {
        return name;
    }
}
