// Stand-in for the Bukkit API: a player of the stand-in server. An operator has every permission,
// anyone else none.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final boolean playedBefore;
    private final PrintStream out;

    public Player(String name, boolean op, boolean playedBefore, PrintStream out) {
        this.name = name;
        this.op = op;
        this.playedBefore = playedBefore;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String name) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + ": " + message);
    }
}
