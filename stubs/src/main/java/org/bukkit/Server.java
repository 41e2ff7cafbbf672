// Stand-in for a Minecraft server: it loads plug-ins, keeps their commands and listeners, and takes
// console lines. It has no built-in commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> joined = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };

    /*
    A server in this folder, printing to out; it becomes the one that Bukkit hands out
     */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    /*
    Loads a plug-in jar (or class folder): plugin.yml's main class, its commands, data folder
    plugins/<name>/, then onEnable
     */
    @SuppressWarnings("unchecked")
    public void load(URL jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar}, Server.class.getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name.toLowerCase(), command);
            for (Object alias : (List<Object>) properties.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    /*
    One console line: join <name>, op <name>, as <name> <command line>, stop (lets running tasks
    end), or a console command
     */
    public void console(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join":
                pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
                joined.add(words[1]);
                break;
            case "op":
                ops.add(words[1]);
                out.println("Made " + words[1] + " a server operator");
                break;
            case "as":
                dispatchCommand(player(words[1]), words[2]);
                break;
            case "stop":
                scheduler.stop();
                break;
            default:
                dispatchCommand(console, line);
        }
    }

    private Player player(String name) {
        return new Player(name, ops.contains(name), joined.contains(name), out);
    }

    /*
    Hands a plugin.yml command (by name or alias, any case) to its executor; any other command is
    printed as run by the sender
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            out.println(sender.getName() + " issued command: " + commandLine);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
