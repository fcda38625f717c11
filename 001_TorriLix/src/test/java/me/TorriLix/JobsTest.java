/*
 * Runs the shared checks of WelcomesJobs with welcomes.basic as the shop permission, and adds
 * checks on the player file and the first join. Each test starts from a freshly enabled plugin. It
 * joins players on the test server and moves the tick clock. It then reads the player files back
 * from disk to see what the plugin wrote.
 */
package me.TorriLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The shared jobs in this part, and the player file and first join, which 002 takes from here. */
class JobsTest extends WelcomesJobs {
    /**
     * The greeting a first-time joiner receives, with its & codes turned into colour codes so it
     * compares equal to the message as sent.
     */
    static final String GREETING = colour("&aWelcome to the server, Steve!");

    @Override
    protected String shopPermission() {
        return "welcomes.basic";
    }

    @Test
    void playerFileGetsItsDefaultsFiveTicksAfterAJoin() {
        // Uses server.join rather than the join helper, so the clock has not moved yet and the
        // file setup can be watched tick by tick: still absent after four ticks, written on the
        // fifth.
        Player steve = server.join("Steve");
        server.advance(4);
        assertNull(file(steve).get("WelcomePoints"));
        server.advance(1);
        FileConfiguration data = file(steve);
        assertEquals(0, data.get("WelcomePoints"));
        assertEquals(false, data.get("ReceievedDailyReward"));
        assertEquals(true, data.get("FirstTimeJoin"));
    }

    @Test
    void firstJoinOfARunClearsWelcomesAndTheDailyFlagButKeepsPoints() throws Exception {
        // A file saved before the player ever joins. dataFile works here because server.player
        // creates the one Player for the name, and the later join reuses its id.
        FileConfiguration old = new YamlConfiguration();
        old.set("WelcomePoints", 7);
        old.set("ReceievedDailyReward", true);
        old.set("WelcomedPlayers.0.Name", "Alex");
        old.save(dataFile("Steve"));
        Player steve = join("Steve");
        assertNull(file(steve).getString("WelcomedPlayers.0"));
        assertFalse(file(steve).getBoolean("ReceievedDailyReward"));
        assertEquals(7, points(steve));
        // Setting the flag by hand and rejoining shows that the clearing happens only on the first
        // join of a run, not on every join.
        edit("PlayerData/" + steve.getUniqueId() + ".yml", "ReceievedDailyReward", true);
        server.quit("Steve");
        join("Steve");
        assertTrue(file(steve).getBoolean("ReceievedDailyReward"));
    }

    @Test
    void firstJoinGreetsBroadcastsAndRunsTheCommandsOnce() throws Exception {
        Player alex = join("Alex");
        Player steve = join("Steve");
        String broadcast = colour("&eSteve joined for the first time. Welcome them for Welcome Points!");
        assertTrue(steve.messages.contains(GREETING));
        assertTrue(alex.messages.contains(broadcast));
        assertTrue(console.messages.contains(broadcast));
        // No plugin owns the give command, so the server only prints it, and that printed line is
        // how the test sees it ran.
        assertTrue(printed().contains("[CONSOLE runs] /give Steve bread 5"));
        server.quit("Steve");
        steve.messages.clear();
        // A second join in the same run must bring no greeting at all.
        join("Steve");
        assertTrue(steve.messages.isEmpty());
    }

    @Test
    void firstJoinDoesNothingWhenDisabled() {
        // Changed in memory only, with no reload, so the plugin reads this setting from its live
        // config when the player joins.
        plugin.getConfig().set("FirstTimeJoin.Enabled", false);
        Player steve = join("Steve");
        assertTrue(steve.messages.isEmpty());
        assertEquals(false, file(steve).get("FirstTimeJoin"));
    }
}
