/* Stand-in for the server API's BukkitRunnable: a task the stand-in server runs by its tick clock. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(JavaPlugin plugin, long delay) {
        plugin.getServer().schedule(plugin, this, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().schedule(plugin, this, delay, period);
    }
}
