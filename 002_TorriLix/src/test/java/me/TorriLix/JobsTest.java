/*
 * Runs the shared checks with welcomes.shop as the shop permission and adds tests for behaviour
 * that depends on settings, permissions, server version or another plugin. Most tests change one
 * input in place, such as a config value in memory, a denied permission, the server version or a
 * PlaceholderAPI registration. They then compare messages, printed console lines or balances. The
 * PlaceholderAPI test builds a second server in a subfolder, which replaces the one built before
 * the test.
 */
package me.TorriLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The shared jobs in this part, and its own: the earn permission, console commands, hex colours, PlaceholderAPI and tab completion. */
class JobsTest extends WelcomesJobs {

    /**
     * A different node from the other part's; the shared shop test denies this one to check the
     * refusal.
     */
    @Override
    protected String shopPermission() {
        return "welcomes.shop";
    }

    @Test
    void headerShowsThePlayersOwnPoints() {
        Player steve = join("Steve");
        setPoints(steve, 4);
        // The header is the second reply line and shows the player's own balance, 4.
        assertTrue(run(steve, "welcomes").get(1).contains(colour("[ &3&lPyroWelcomes - &9&l4&8 ]")));
    }

    @Test
    void withPointPermissionOnlyHoldersOfWelcomesEarnEarn() {
        // Set in memory with no reload. Steve is then denied welcomes.earn while Bob keeps it, so
        // only Bob's double welcome of Alex pays: 2 against 0.
        plugin.getConfig().set("Settings.PointPermission", true);
        Player steve = join("Steve");
        Player bob = join("Bob");
        steve.setPermission("welcomes.earn", false);
        join("Alex");
        server.chat(steve, "hi alex");
        server.chat(bob, "hi alex");
        assertEquals(0, points(steve));
        assertEquals(2, points(bob));
    }

    @Test
    void buyingRunsTheConsoleCommandsAfterTheCommands() throws Exception {
        Player steve = join("Steve");
        setPoints(steve, 10);
        run(steve, "welcomes shop");
        server.click(steve, 0);
        String printed = printed();
        // The give line from the entry's commands is printed before the say line from its console
        // commands; buying the 10-point diamond leaves 0.
        assertTrue(printed.indexOf("/give Steve diamond 1") < printed.indexOf("[CONSOLE runs] /say Steve bought a diamond"));
        assertEquals(0, points(steve));
    }

    @Test
    void hexColoursOnlyOnA116Server() throws Exception {
        // On the default 1.16.5 version the hex code becomes that colour. Once the version reads
        // 1.15.2, the same message keeps the code as written, with no reload in between.
        edit("messages.yml", "NoPermission", "#ff0000Nope");
        run(console, "welcomes reload");
        Player steve = join("Steve");
        assertTrue(run(steve, "welcomes reload").get(0).endsWith(ChatColor.of("#ff0000") + "Nope"));
        server.setVersion("stand-in (MC: 1.15.2)");
        assertTrue(run(steve, "welcomes reload").get(0).endsWith("#ff0000Nope"));
    }

    @Test
    void placeholderAPIIsHookedAndShowsThePoints() throws Exception {
        // Collects the text of every record logged to the plugin's logger while the second server
        // starts.
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Held here, so that the logger and its handler are not collected before the plugin logs.
        Logger logger = Logger.getLogger("PyroWelcomes");
        logger.addHandler(handler);
        try {
            // A fresh folder inside the test's own, with PlaceholderAPI added first. This replaces
            // server and plugin, so the join and setPoints below act on the new server.
            start(new File(folder, "with-papi"), true);
        } finally {
            // Removed even when start fails, so the handler collects nothing from later tests.
            logger.removeHandler(handler);
        }
        assertEquals(Arrays.asList("Hooked into PAPI"), logged);
        Player steve = join("Steve");
        setPoints(steve, 6);
        // The expansion registered under the plugin's identifier answers points with the balance,
        // 6.
        assertEquals("6 points", PlaceholderAPI.setPlaceholders(steve, "%PyroWelcomes_points% points"));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        Player steve = join("Steve");
        join("Sam");
        join("Alex");
        // The player lacks the admin permission, so only help, points and shop are offered. The
        // trailing space leaves an empty last word, which every option starts with.
        assertEquals(Arrays.asList("help", "points", "shop"), server.tabComplete(steve, "welcomes "));
        steve.setOp(true);
        // As an operator the player sees the admin words too; only remove and reload start with
        // re.
        assertEquals(Arrays.asList("remove", "reload"), server.tabComplete(steve, "welcomes re"));
        // Names come in join order, and Alex is left out because it does not start with s.
        assertEquals(Arrays.asList("Steve", "Sam"), server.tabComplete(steve, "welcomes add s"));
        // shop takes no player name, so nothing is offered after it.
        assertEquals(Arrays.asList(), server.tabComplete(steve, "welcomes shop s"));
    }
}
