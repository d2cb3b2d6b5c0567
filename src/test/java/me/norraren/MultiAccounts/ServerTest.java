/*
 * Each test gets a fresh server in a JUnit temporary folder, and the server is stopped after the
 * test. Each input helper sends one input and then runs 20 ticks, so the plug-in's scheduled work
 * is done before the test asserts. addCustom, linkReal and switchTo replay the menus' click
 * sequences, and told, shown and file read the transcript, the open menu and the YAML under
 * plugins/MultiAccounts.
 */
package me.norraren.MultiAccounts;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/**
 * Starts the stand-in server in a new folder with the plug-in loaded by its plugin.yml, and plays
 * lines as its console does: each followed by 20 ticks.
 */
abstract class ServerTest {
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Console output is dropped here; tests read server.transcript instead.
        server = new Server(dir, line -> { });
        server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    CraftPlayer join(String name) {
        CraftPlayer p = server.join(name);
        server.tick(20);
        return p;
    }

    void quit(CraftPlayer p) {
        server.quit(p);
        server.tick(20);
    }

    void command(CraftPlayer p, String line) {
        // A null player stands for the console.
        server.command(p != null ? p : server.console, line);
        server.tick(20);
    }

    void click(CraftPlayer p, int slot) {
        server.click(p, slot);
        server.tick(20);
    }

    void chat(CraftPlayer p, String message) {
        server.chat(p, message);
        server.tick(20);
    }

    /** A player who has run /switchaccount once, so their file exists. */
    CraftPlayer joinWithFile(String name) {
        CraftPlayer p = join(name);
        command(p, "switchaccount");
        return p;
    }

    /**
     * Clicks 11 to create a custom account, types its name, clicks 11 twice to reach the
     * skin-owner prompt, types the owner and confirms at 30; this needs a free slot.
     */
    void addCustom(CraftPlayer p, String account, String skinOwner) {
        command(p, "addaccount");
        click(p, 11);
        chat(p, account);
        click(p, 11);
        click(p, 11);
        chat(p, skinOwner);
        click(p, 30);
    }

    /**
     * The name must be a player who has joined before, or the confirm at 30 is not offered.
     */
    void linkReal(CraftPlayer p, String name) {
        command(p, "addaccount");
        click(p, 15);
        chat(p, name);
        click(p, 30);
    }

    void switchTo(CraftPlayer p, int slot) {
        command(p, "switchaccount");
        click(p, slot);
    }

    boolean told(CraftPlayer p, String message) {
        // Lines are keyed by login name, which switching does not change, so messages sent after a
        // switch still match.
        return server.transcript.contains("[" + p.loginName + "] " + message);
    }

    /** The menu slot as the console shows it. */
    String shown(CraftPlayer p, int slot) {
        // String.valueOf prints an empty slot as "null"; a menu must be open, since p.menu is null
        // otherwise.
        return String.valueOf(p.menu.getItem(slot));
    }

    FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/MultiAccounts/" + name + ".yml"));
    }
}
