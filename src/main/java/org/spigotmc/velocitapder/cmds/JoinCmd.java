/*
 * Handles the joincommands command for players: it shows the index, help pages and the stored
 * lists, and it edits the first-join and every-join command lists and their enable flags in the
 * plugin config, saving after each change. onCommand turns away non-player senders and other
 * command names, then switches on the lowercased first argument, and every subcommand checks for
 * op status or the joincommands.admin permission first. Add and delete rebuild the command text
 * from args[1] onward, putting a space after each word, so stored entries end in a space and
 * deletes must match that exact form. The config field is shared by all edits and is refreshed by
 * reload. Every path returns true, so Bukkit never prints its usage text.
 */
package org.spigotmc.velocitapder.cmds;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.spigotmc.velocitapder.JoinCommands;
import org.spigotmc.velocitapder.utils.Color;

public class JoinCmd implements CommandExecutor {
    /**
     * Taken from the static plugin instance when the executor is built, so that instance must
     * already be set, or the config field below throws during construction.
     */
    private JoinCommands plugin = JoinCommands.plugin;
    /**
     * Captured when the executor is constructed, and again by reload. Every subcommand reads and
     * writes this object, except the two view listings, which call plugin.getConfig() afresh.
     */
    private FileConfiguration config = plugin.getConfig();
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        try {
            // Console and command blocks get only this message, because the executor always
            // answers a player.
            if(!(sender instanceof Player)){
                sender.sendMessage(Color.format("&cOnly players can execute this command!"));
                return true;
            }
            // If the executor is registered under another command name, it quietly does nothing.
            if(!command.getName().equalsIgnoreCase("joincommands")){
                return true;
            }
            if(args.length == 0){
                showIndex(sender);
                return true;
            }
            // Lowercasing makes subcommand names case-insensitive, and an unknown subcommand
            // reaches default and sends no reply.
            switch (args[0].toLowerCase()) {
                case "help":
                    // The same gate opens each subcommand: op alone passes, as does
                    // joincommands.admin without op.
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    // With no page argument, page 1 is sent, and the following args[1] read throws
                    // into the empty catch. "help 1" sends page 1, "help 2" sends only page 2, and
                    // any other page argument sends nothing.
                    try {
                        if (args.length < 2 || args[1].equals("1")) {
                            showHelp1(sender);
                        }
                        if (args[1].equalsIgnoreCase("2")) {
                            showHelp2(sender);
                        }
                    }catch (ArrayIndexOutOfBoundsException e) {
                    }
                    return true;
                case "addf":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    if(args.length < 2){
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cTry: &a/joincommands addf <command>"));
                        return true;
                    }
                    // getStringList hands back a list that is changed here and then written back
                    // with set, so the stored list updates only when set runs.
                    List<String> addCmd = config.getStringList("first-join.commands");
                    String cmd = "";
                    // The length check above ensures args[1] exists. For example, "addf give
                    // [player] diamond 1" builds "give [player] diamond 1 ", with a trailing
                    // space.
                    for(int i = 1; i != args.length; i++){
                        cmd+=args[i] + " ";
                    }
                    // No duplicate check is made, so adding the same text twice stores it twice
                    // and the join listener runs it twice.
                    addCmd.add(cmd);
                    config.set("first-join.commands", addCmd);
                    // saveConfig writes the plugin's loaded config to config.yml, so the new entry
                    // outlasts a restart and is seen by the join listener, which reads the list at
                    // each join.
                    plugin.saveConfig();
                    sender.sendMessage(Color.format("&2Successfully added command: &f\n" + cmd));
                    return true;
                case "adde":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    if(args.length < 2){
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cTry: &a/joincommands adde <command>"));
                        return true;
                    }
                    // Same steps as addf, reusing the addCmd and cmd variables on the every-join
                    // list.
                    addCmd = config.getStringList("every-join.commands");
                    cmd = "";
                    for(int i = 1; i != args.length; i++){
                        cmd+=args[i] + " ";
                    }
                    addCmd.add(cmd);
                    config.set("every-join.commands", addCmd);
                    plugin.saveConfig();
                    sender.sendMessage(Color.format("&2Successfully added command: &f\n" + cmd));
                    return true;
                case "view":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    try {
                        // With no second argument, args[1] throws into the catch below, which
                        // shows the usage. A value other than first or every falls through with no
                        // reply.
                        if (args[1].equalsIgnoreCase("first")) {
                            sendFirstJoinCmdList(sender);
                            return true;
                        }
                        if (args[1].equalsIgnoreCase("every")) {
                            sendEveryJoinCmdList(sender);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cTry: &a/joincommands view <&efirst&a|&eevery&a>"));
                    }
                    return true;
                case "deletef":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    if(args.length < 2){
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cInvalid usage! &eTry: /jcmds deletef <command>"));
                        return true;
                    }
                    // Deletion builds the text the same way addf does, so "deletef give [player]
                    // diamond 1" matches "give [player] diamond 1 " as addf stored it. An entry
                    // typed into the file without the trailing space cannot be matched this way.
                    List<String> delCmd = config.getStringList("first-join.commands");
                    cmd = "";
                    for(int i = 1; i != args.length; i++){
                        cmd+=args[i] + " ";
                    }
                    if(delCmd.contains(cmd)) {
                        // remove(Object) drops only the first equal entry, so one copy of a
                        // duplicated command stays in the list.
                        delCmd.remove(cmd);
                    } else {
                        sender.sendMessage(Color.format("&cThat command does not exist in the config.yml"));
                        return true;
                    }
                    // The list is written back and saved only after a match, so a miss leaves both
                    // the config and the file unchanged.
                    config.set("first-join.commands", delCmd);
                    plugin.saveConfig();
                    sender.sendMessage(Color.format("&2Successfully deleted command: &f\n" + cmd));
                    return true;
                case "deletee":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    if(args.length < 2){
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cInvalid usage! &eTry: /jcmds deletee <command>"));
                        return true;
                    }
                    // Same matching and saving as deletef, applied to the every-join list.
                    delCmd = config.getStringList("every-join.commands");
                    cmd = "";
                    for (int i = 1; i != args.length; i++) {
                        cmd += args[i] + " ";
                    }
                    if (delCmd.contains(cmd)) {
                        delCmd.remove(cmd);
                    } else {
                        sender.sendMessage(Color.format("&cThat command does not exist in the config.yml"));
                        return true;
                    }
                    config.set("every-join.commands", delCmd);
                    plugin.saveConfig();
                    sender.sendMessage(Color.format("&2Successfully deleted command: &f\n" + cmd));
                    return true;
                case "reload":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    // Every change is saved when it is made, so reloading loads config.yml as it
                    // stands, hand edits included, and the subcommands then work on that copy.
                    plugin.reloadConfig();
                    // reloadConfig replaces the object that getConfig returns. Without re-reading
                    // it, later edits would go to the old object, while saveConfig would write the
                    // new one.
                    config = plugin.getConfig();
                    sender.sendMessage(Color.format("&2JoinCommands reloaded!"));
                    return true;
                case "enable":
                    if(!sender.hasPermission("joincommands.admin") && !sender.isOp()) {
                        sender.sendMessage(Color.format("&cYou lack the required permission!"));
                        return true;
                    }
                    try {
                        if (args[1].equalsIgnoreCase("first")) {
                            // enable acts as a toggle: a false or missing value (getBoolean gives
                            // false for a missing path) is set to true, and true is set to false.
                            if (!config.getBoolean("first-join.enable")) {
                                config.set("first-join.enable", true);
                                plugin.saveConfig();
                                sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l----"));
                                sender.sendMessage(Color.format("&3first-join: &aenabled &e(&atrue&e)"));
                            } else {
                                config.set("first-join.enable", false);
                                plugin.saveConfig();
                                sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l----"));
                                sender.sendMessage(Color.format("&3first-join: &cdisabled &e(&cfalse&e)"));
                            }
                            return true;
                        }
                        // Same toggle for every-join. As with view, a missing argument shows the
                        // usage below and any other word gets no reply.
                        if (args[1].equalsIgnoreCase("every")) {
                            if (!config.getBoolean("every-join.enable")) {
                                config.set("every-join.enable", true);
                                plugin.saveConfig();
                                sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l----"));
                                sender.sendMessage(Color.format("&3every-join: &aenabled &e(&atrue&e)"));
                            } else {
                                config.set("every-join.enable", false);
                                plugin.saveConfig();
                                sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l----"));
                                sender.sendMessage(Color.format("&3every-join: &cdisabled &e(&cfalse&e)"));
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &cERROR &e&l----"));
                        sender.sendMessage(Color.format("&cTry: &a/joincommands enable <&efirst&a|&eevery&a>"));
                    }
                    return true;
                default:
                    return true;
            }
        } catch (Exception e){
            // Other failures go to the server log as a stack trace, and the player sees nothing.
            e.printStackTrace();
            return true;
        }
    }

    /*
    Shows index of the plugin, how to get help and plugin version and author
     */
    private void showIndex(CommandSender sender){
        // Version and authors come from the plugin description. The authors list is printed in its
        // list form, for example "[name]".
        sender.sendMessage(Color.format("&e&l---- &3JoinCommands &e&l-- &3v"+plugin.getDescription().getVersion()+" &e&l----"));
        sender.sendMessage(Color.format("&3Author: &f" + plugin.getDescription().getAuthors()));
        sender.sendMessage(Color.format("&3Aliases: &f[&bjoinc&f|&bjcmds&f|&bjc&f]"));
        sender.sendMessage(Color.format("&b/joincommands help &7for help using this plugin."));
    }
    /*
    Help page 1
     */
    private void showHelp1(CommandSender sender){
        // Sent for a bare "help" and for "help 1", as the switch above decides.
        sender.sendMessage(Color.format("&e&l-- &3JoinCommands &e&l-- &6Help Page &c1&6/&c1 &e&l--"));
        sender.sendMessage(Color.format("&a/joincommands view <&efirst&a|&eevery&a> &fView the list of commands in the config.yml"));
        sender.sendMessage(Color.format("&a/joincommands enable <&efirst&a|&eevery&a> &fEnable or Disable JoinCommands. (will set 'enable' to true or false in the config.yml)"));
        sender.sendMessage(Color.format("&a/joincommands addf <command> &fAdd command to the &eFirst Join &flist."));
        sender.sendMessage(Color.format("&a/joincommands adde <command> &fAdd command to the &eEvery Join &flist."));
        sender.sendMessage(Color.format("&6Type &b/joincommands help 2 &6to view page 2."));
    }
    /*
    Help page 2
     */
    private void showHelp2(CommandSender sender){
        // Sent only when the page argument is exactly "2".
        sender.sendMessage(Color.format("&e&l-- &3JoinCommands &e&l-- &6Help Page &c2&6/&c2 &e&l--"));
        sender.sendMessage(Color.format("&a/joincommands deletef <command> &fDelete the command from the &eFirst Join &flist.\nBe sure to type command correctly. Use the view command to see available commands."));
        sender.sendMessage(Color.format("&a/joincommands deletee <command>  &d&o(yes two 'e') &fDelete the command from the &eEvery Join &flist.\nBe sure to type command correctly. Use the view command to see available commands."));
        sender.sendMessage(Color.format("&a/joincommands reload &fReload the plugin."));
    }

    /*
    First join list command
     */
    private void sendFirstJoinCmdList(CommandSender sender){
        sender.sendMessage(Color.format("&e&l--- &3JoinCommands &e&l- &3First Join &e&l- &3View List&e&l---"));
          // Reads plugin.getConfig() directly instead of the field. Each entry gets a yellow
          // prefix without Color.format, so '&' codes inside a command show as typed, and the
          // trailing space is invisible.
          List<String> cmdList = plugin.getConfig().getStringList("first-join.commands");
        for(String cmds : cmdList){
            sender.sendMessage(ChatColor.YELLOW + cmds);
        }
        sender.sendMessage(Color.format("&bEach line is one command. When deleting command type exactly as shown above."));
    }
    /*
    Every join list command
    */
    private void sendEveryJoinCmdList(CommandSender sender){
        sender.sendMessage(Color.format("&e&l--- &3JoinCommands &e&l- &3Every Join &e&l- &3View List&e&l---"));
          // Same listing for the every-join commands, with the same raw display of stored entries.
          List<String> cmdList = plugin.getConfig().getStringList("every-join.commands");
        for(String cmds : cmdList){
            sender.sendMessage(ChatColor.YELLOW + cmds);
        }
        sender.sendMessage(Color.format("&bEach line is one command. When deleting command type exactly as shown above."));
    }
}
