/*
 * Runs configured console commands when a player joins, and tells admins when the version reported
 * by an update service differs from the running one. Three handlers each receive the same join
 * event on their own. The enable flags are read once when the listener is built, while command
 * lists and messages are read from plugin.getConfig() at each join. Each command has "[player]"
 * replaced by the joining name and is dispatched as the console.
 */
package org.spigotmc.velocitapder.events;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.spigotmc.velocitapder.JoinCommands;
import org.spigotmc.velocitapder.utils.Color;

public class PlayerJoin implements Listener {

	private JoinCommands plugin = JoinCommands.plugin;
	/**
	 * These flags are fixed at construction, so toggling enable or reloading leaves this instance
	 * running as before.
	 */
	private boolean firstJoinEnabled = plugin.getConfig().getBoolean("first-join.enable");
	private boolean everyJoinEnabled = plugin.getConfig().getBoolean("every-join.enable");
	private boolean updateMessageEnabled = plugin.getConfig().getBoolean("op-message.enable");

	/*
	First join execution
	*/
	@EventHandler
	public void playerFirstJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		if(firstJoinEnabled) {
			// hasPlayedBefore is false only on a player's first join to this server.
			if (!player.hasPlayedBefore()) {
				for (String commands : plugin.getConfig().getStringList("first-join.commands")) {
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commands.replace("[player]", player.getName()));
				}
			}
		}
	}

	/*
	Every join execution
	 */
	@EventHandler
	public void everyJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		if(everyJoinEnabled) {
			for (String commands : plugin.getConfig().getStringList("every-join.commands")) {
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commands.replace("[player]", player.getName()));
			}
		}
	}

	/*
	OP notification when new update available
	 */
	@EventHandler
	public void opVersionCheck(PlayerJoinEvent event){
		Player player = event.getPlayer();
		if(updateMessageEnabled) {
			if(player.isOp() || player.hasPermission("joincommands.admin")) {
				// The check runs off the main thread, so a slow or silent update host holds up no join.
				Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
					HttpURLConnection c = null;
					try {
						// The endpoint can be overridden with the joincommands.update-url system
						// property, and the default is used otherwise.
						c = (HttpURLConnection) new URL(System.getProperty("joincommands.update-url", "https://www.spigotmc.org/api/general.php")).openConnection();
						c.setDoOutput(true);
						c.setRequestMethod("POST");
						c.getOutputStream().write(("key=YOUR_API_KEY&resource=" + 58175).getBytes("UTF-8"));
						String oldVersion = plugin.getDescription().getVersion();
						// Only the response's first line is used, with letters and spaces removed,
						// so "v1.2 beta" becomes "1.2". Any difference from the running version,
						// not only a newer one, sends the message.
						String newVersion = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine().replaceAll("[a-zA-Z ]", "");
						if (!newVersion.equals(oldVersion)) {
							for (String messages : plugin.getConfig().getStringList("op-message.message")) {
								player.sendMessage(Color.format(messages).replace("[currentVersion]", oldVersion).replace("[availableVersion]", newVersion));
							}
						}
					} catch (Exception e) {
						plugin.getServer().getConsoleSender().sendMessage(Color.format("&e[&bJoinCommands&e] &cAttempted to check for update,"));
						plugin.getServer().getConsoleSender().sendMessage(Color.format("&e[&bJoinCommands&e] &ccould not connect to spigotmc.org!"));
					} finally {
						if (c != null) {
							c.disconnect();
						}
					}
				});
			}
		}
	}

}
