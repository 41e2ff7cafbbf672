package org.spigotmc.velocitapder;

import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.velocitapder.cmds.JoinCmd;
import org.spigotmc.velocitapder.events.PlayerJoin;

public class JoinCommands extends JavaPlugin {
    /**
     * Set first in onEnable: JoinCmd and PlayerJoin read it when they are constructed.
     */
    public static JoinCommands plugin;

    /*
    Saves the default config, then registers /joincommands and the join listener
     */
    @Override
    public void onEnable() {
        plugin = this;
        saveDefaultConfig();
        getCommand("joincommands").setExecutor(new JoinCmd());
        getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
    }
}
