/*
 * Stand-in for the server API's CommandSender. As it stands it is the console, which holds every
 * permission; Player extends it. Every message received is kept and printed by the server.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    /** Every message this sender has received, oldest first. */
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
