/*
 * Exercises switching between the main account, custom accounts and linked real accounts. Each
 * test builds accounts through ServerTest's helpers, changes the player's state with console
 * commands, switches by menu slot and then checks the name, skin, level, game mode, inventory and
 * location, together with the saved YAML. Slot 0 is the main account and slots 1 to 4 are the
 * added ones. While the player is away from main, main's state waits under "Main" and comes back
 * on return or on quit.
 */
package me.norraren.MultiAccounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import standin.MojangApi;

class SwitchTest extends ServerTest {

    String skin(CraftPlayer p) {
        // The skin is read from the profile's properties, which a switch replaces.
        return MojangApi.skinOf(p.getHandle().getProfile());
    }

    /** Steve, level 7 with a diamond, with the custom account Alt wearing Notch's skin. */
    CraftPlayer steveWithAlt() {
        CraftPlayer p = joinWithFile("Steve");
        // Level 7 and a diamond in the first slot are the main values later checked after
        // returning.
        command(p, "xp 7");
        command(p, "give DIAMOND");
        addCustom(p, "Alt", "Notch");
        return p;
    }

    @Test
    void switchingToACustomAccountPutsOnItsNameAndSkin() {
        CraftPlayer p = steveWithAlt();
        switchTo(p, 1);
        assertTrue(told(p, "This account hasn't been played befor so you will start from here"));
        assertEquals("Alt", p.getName());
        assertEquals("Notch", skin(p));
        FileConfiguration config = file("Steve");
        assertEquals("Acc 1", config.getString("Current acc"));
        // Main's level and inventory are saved when the player leaves main.
        assertEquals(7, config.getInt("Main.LevelBeforSwitch"));
        assertTrue(String.valueOf(config.get("Main.inventory.content")).startsWith("[DIAMOND,"));
    }

    @Test
    void switchingBackToMainKeepsEachAccountsOwnState() {
        CraftPlayer p = steveWithAlt();
        switchTo(p, 1);
        command(p, "tp 10 70 10 world_nether");
        command(p, "xp 3");
        command(p, "gamemode creative");
        command(p, "give STONE");
        switchTo(p, 0);
        assertEquals("Steve", p.getName());
        assertEquals("Steve", skin(p));
        assertEquals(7, p.getLevel());
        assertEquals(GameMode.SURVIVAL, p.getGameMode());
        // "[DIAMOND, null" is 14 characters: the diamond is back in the first slot and the second
        // is empty, so Alt's stone did not come along.
        assertEquals("[DIAMOND, null", Arrays.toString(p.getInventory().getContents()).substring(0, 14));
        assertEquals("world 0.0 64.0 0.0", p.getLocation().toString());
        // After a return the file holds "MAIN", while the first /switchaccount wrote "Main"; both
        // spellings occur.
        assertEquals("MAIN", file("Steve").getString("Current acc"));

        // Level 8 set on main shows up as LevelBeforSwitch below, so main's snapshot is taken
        // again on each switch away.
        command(p, "xp 8");
        switchTo(p, 1);
        assertEquals(3, p.getLevel());
        assertEquals(GameMode.CREATIVE, p.getGameMode());
        assertEquals("[STONE, null", Arrays.toString(p.getInventory().getContents()).substring(0, 12));
        assertEquals("world_nether 10.0 70.0 10.0", p.getLocation().toString());
        assertEquals(8, file("Steve").getInt("Main.LevelBeforSwitch"));
    }

    @Test
    void switchingFromOneAccountToAnotherSavesItAndKeepsMain() {
        CraftPlayer p = steveWithAlt();
        addCustom(p, "Second", "Jeb");
        switchTo(p, 1);
        command(p, "xp 3");
        // Going from Acc 1 to Acc 2 saves Acc 1 (level 3) but leaves Main's level of 7 as it was.
        switchTo(p, 2);
        assertEquals("Second", p.getName());
        FileConfiguration config = file("Steve");
        assertEquals(3, config.getInt("Acc 1.Level"));
        assertEquals(7, config.getInt("Main.LevelBeforSwitch"));
        switchTo(p, 0);
        assertEquals(7, p.getLevel());
        assertEquals("[DIAMOND, null", Arrays.toString(p.getInventory().getContents()).substring(0, 14));
        switchTo(p, 1);
        assertEquals(3, p.getLevel());
    }

    @Test
    void aFailedNameLookupStillAnswersTheClick() throws Exception {
        CraftPlayer p = steveWithAlt();
        command(p, "switchaccount");
        // The socket closes at the end of the try, so the port then refuses connections and the
        // lookup fails at once; the menu was opened before the property changed.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("mojang.api", "http://127.0.0.1:" + closed.getLocalPort());
        }
        click(p, 1);
        assertTrue(told(p, "The mojang servers can't handle the amount of requests!"));
        assertEquals("Steve", p.getName());
    }

    @Test
    void switchingToALinkedRealAccountUsesTheOwnersSnapshot() {
        CraftPlayer alex = join("Alex");
        command(alex, "xp 9");
        command(alex, "tp 10 70 10 world_nether");
        quit(alex);
        CraftPlayer p = join("Steve");
        linkReal(p, "Alex");
        switchTo(p, 1);
        // Alex has not been online since he was linked, so the first switch is refused and Steve
        // keeps his name.
        assertTrue(told(p, "The real owner of account needs to be online ones since you have added it!"));
        assertEquals("Steve", p.getName());

        // Alex joining again, now listed in RealAccountDataBase, saves his level 9 and nether
        // position for Steve to take on.
        join("Alex");
        switchTo(p, 1);
        assertEquals("Alex", p.getName());
        assertEquals("Alex", skin(p));
        assertEquals(9, p.getLevel());
        assertEquals("world_nether 10.0 70.0 10.0", p.getLocation().toString());
        command(p, "xp 4");
        switchTo(p, 0);
        assertEquals("Steve", p.getName());
        // Leaving the real account writes its level, 4, back under the owner's name in
        // RealAccountDataBase.
        assertEquals(4, file("RealAccountDataBase").getInt("Alex.Level"));
    }

    @Test
    void switchingToWhereThePlayerIsOrToAnUnknownSkinIsRefused() {
        CraftPlayer p = steveWithAlt();
        // This skin owner cannot be resolved, so the switch to slot 2 fails with the name-service
        // message and nothing changes.
        addCustom(p, "Ghost", "no_such_skin_owner");
        switchTo(p, 0);
        assertTrue(told(p, "You are already on your main account!"));
        switchTo(p, 2);
        assertTrue(told(p, "The mojang servers can't handle the amount of requests!"));
        assertEquals("Steve", p.getName());
        assertEquals("Main", file("Steve").getString("Current acc"));
        switchTo(p, 1);
        switchTo(p, 1);
        assertTrue(told(p, "You are already on this account!"));
        assertEquals("Alt", p.getName());
    }

    @Test
    void joiningStartsOnMainAndSnapshotsListedPlayers() throws Exception {
        CraftPlayer p = steveWithAlt();
        quit(p);
        FileConfiguration config = file("Steve");
        // The file is edited offline so that Steve seems to have left on Acc 1 while listed for
        // saving; joining resets "Current acc" to Main and saves his level 7 to the database.
        config.set("Current acc", "Acc 1");
        config.save(new File(dir, "plugins/MultiAccounts/Steve.yml"));
        FileConfiguration database = file("RealAccountDataBase");
        database.set("Account need to be saved", Arrays.asList("Steve"));
        database.save(new File(dir, "plugins/MultiAccounts/RealAccountDataBase.yml"));
        join("Steve");
        assertEquals("Main", file("Steve").getString("Current acc"));
        assertEquals(7, file("RealAccountDataBase").getInt("Steve.Level"));
    }

    @Test
    void quittingOnAnotherAccountSavesItAndPutsMainBack() {
        CraftPlayer p = steveWithAlt();
        switchTo(p, 1);
        command(p, "xp 3");
        command(p, "give STONE");
        quit(p);
        // After the quit the player holds main's level 7 and only the diamond, "Main" is removed,
        // and Acc 1 keeps level 3 and is marked as played.
        assertEquals(7, p.getLevel());
        assertEquals(1, Arrays.stream(p.getInventory().getContents()).filter(i -> i != null).count());
        FileConfiguration config = file("Steve");
        assertEquals("MAIN", config.getString("Current acc"));
        assertNull(config.get("Main"));
        assertEquals(3, config.getInt("Acc 1.Level"));
        assertTrue(config.getBoolean("Acc 1.HasPlayedBefor"));
    }
}
