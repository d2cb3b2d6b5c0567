/*
 * Checks the menus' layout and the commands' first effects on a fresh server. Each test acts
 * through ServerTest's helpers and asserts on the console transcript, on the open menu's slots as
 * shown() prints them, or on the saved file.
 */
package me.norraren.MultiAccounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.time.Duration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {

    @Test
    void startBindsTheCommandsThatRefuseTheConsole() {
        assertTrue(server.transcript.contains("[console] Enabling MultiAccounts v1.0"));
        for (String command : new String[] {"switchaccount", "addaccount", "removeaccount"}) {
            // The transcript is cleared for each command, so index 0 is that command's first line,
            // before any usage lines a false return adds.
            server.transcript.clear();
            command(null, command);
            assertEquals("[console] you need to be a player to do this!", server.transcript.get(0));
        }
    }

    @Test
    void firstSwitchaccountMakesTheFileAndTheSecondShowsTheMenu() {
        CraftPlayer p = join("Steve");
        command(p, "switchaccount");
        assertTrue(told(p, "Do the command again and it works perfectly."));
        // The first /switchaccount only writes the file with all four slots "Not set" and opens no
        // menu.
        assertNull(p.menu);
        FileConfiguration config = file("Steve");
        assertEquals("Steve", config.getString("MAIN"));
        for (int i = 1; i <= 4; i++) {
            assertEquals("Not set", config.getString("Account " + i));
        }
        assertEquals("Main", config.getString("Current acc"));

        command(p, "switchaccount");
        // substring(2) drops the two-character colour code that starts the title.
        assertEquals("accounts of Steve", p.getOpenInventory().getTitle().substring(2));
        assertEquals("PLAYER_HEAD \"(Main) Steve\" (head of Steve)", shown(p, 0));
        for (int i = 1; i <= 4; i++) {
            assertTrue(shown(p, i).startsWith("BARRIER \"None\""));
        }
    }

    @Test
    void barrierClickIsCancelled() {
        CraftPlayer p = joinWithFile("Steve");
        command(p, "switchaccount");
        click(p, 2);
        assertTrue(shown(p, 2).startsWith("BARRIER"));
        // The cancelled click leaves the barrier in the menu and the player's first inventory slot
        // empty.
        assertNull(p.getInventory().getContents()[0]);
    }

    @Test
    void addaccountMenuNamesTheOwnOrGivenPlayer() {
        CraftPlayer p = join("Steve");
        command(p, "addaccount");
        assertEquals("Add account to Steve", p.getOpenInventory().getTitle().substring(2));
        assertEquals("PLAYER_HEAD \"Create custom account\" (head of CustomHeadSkin)", shown(p, 11));
        assertEquals("PLAYER_HEAD \"Link a real account\" (head of LinkHeadSkin)", shown(p, 15));
        // Without an argument the menu opens for the sender and no usage line is sent, so the
        // command returned true.
        assertFalse(told(p, "/addaccount [username]"));
        command(p, "addaccount Alex");
        assertEquals("Add account to Alex", p.getOpenInventory().getTitle().substring(2));
    }

    @Test
    void addaccountMenuOpensWhenTheNameServiceHangs() throws Exception {
        CraftPlayer p = join("Steve");
        // The socket is bound but never answers, so a request to it waits; the 30-second limit
        // fails the test if opening the menu waits with it.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("mojang.api", "http://127.0.0.1:" + silent.getLocalPort());
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> command(p, "addaccount"));
        }
        assertEquals("Add account to Steve", p.getOpenInventory().getTitle().substring(2));
    }

    @Test
    void skinSelectionViewersAreRefreshedEveryTick() {
        CraftPlayer p = join("Steve");
        command(p, "addaccount");
        click(p, 11);
        chat(p, "Alt");
        click(p, 11);
        assertTrue(p.getOpenInventory().getTitle().contains("Select a skin for: Alt to add to Steve"));
        // updates counts menu refreshes: five ticks with the skin selection open give five, and
        // after the click on 11 leaves it, none.
        p.updates = 0;
        server.tick(5);
        assertEquals(5, p.updates);
        click(p, 11);
        p.updates = 0;
        server.tick(5);
        assertFalse(p.updates > 0);
    }
}
