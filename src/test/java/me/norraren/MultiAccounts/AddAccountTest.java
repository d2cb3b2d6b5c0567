/*
 * Drives /addaccount the way a player would. Slot 11 starts a custom account and slot 15 links a
 * real one, chat supplies the names, and slot 30 confirms. Each test then reads the saved YAML
 * files to check what was stored.
 */
package me.norraren.MultiAccounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class AddAccountTest extends ServerTest {

    @Test
    void customAccountsFillTheFreeSlotsUntilAllAreFull() {
        CraftPlayer p = joinWithFile("Steve");
        command(p, "addaccount");
        click(p, 11);
        assertTrue(told(p, "Type your custom username in the chat."));
        chat(p, "Alt");
        assertEquals("Create custom account for Steve", p.getOpenInventory().getTitle().substring(2));
        assertEquals("PAPER \"Username:\" Alt", shown(p, 15));
        // In the create menu, the first click on 11 opens the skin selection and the second asks
        // for the skin owner in chat.
        click(p, 11);
        click(p, 11);
        assertTrue(told(p, "Type your the username of the skin owner in the chat."));
        chat(p, "Notch");
        assertEquals("PLAYER_HEAD \"Skin owner:\" (head of Notch) Notch", shown(p, 11));
        assertEquals("EMERALD \"Click to confirm\"", shown(p, 30));
        click(p, 30);
        assertTrue(told(p, "Account added! Do /switchaccount to switch."));
        // Together with Alt, these make five adds against four slots: Alt2 to Alt4 fill slots 2 to
        // 4, and Alt5 is refused with the full-slots message.
        for (int i = 2; i <= 5; i++) {
            addCustom(p, "Alt" + i, "Jeb");
        }
        assertTrue(told(p, "All your account slots are full! Do /removeaccount to make some space."));
        FileConfiguration config = file("Steve");
        assertEquals(Arrays.asList("Alt", "Alt2", "Alt3", "Alt4"), Arrays.asList(config.getString("Account 1"),
                config.getString("Account 2"), config.getString("Account 3"), config.getString("Account 4")));
        assertEquals("Notch", config.getString("Acc 1.Skin owner"));
        assertEquals("Custom", config.getString("Acc 1.Account Type"));
    }

    @Test
    void linkingAPlayerWhoHasPlayedHereSavesItAsReal() {
        // Alex joins and quits so the server knows him; Nobody has never joined, so linking him is
        // refused.
        quit(join("Alex"));
        CraftPlayer p = joinWithFile("Steve");
        command(p, "addaccount");
        click(p, 15);
        chat(p, "Nobody");
        assertEquals("RED_STAINED_GLASS_PANE \"Can't find player\" (player has never been online befor!)", shown(p, 30));
        command(p, "give EMERALD");
        click(p, 36 + 27);
        command(p, "addaccount");
        click(p, 15);
        chat(p, "Alex");
        assertEquals("PAPER \"Username:\" Alex", shown(p, 15));
        click(p, 30);
        FileConfiguration config = file("Steve");
        assertEquals("Alex", config.getString("Account 1"));
        assertEquals("Real", config.getString("Acc 1.Account Type"));
        assertEquals("Alex", config.getString("Acc 1.Skin owner"));
        // Linking a real account also lists its owner in RealAccountDataBase, so that owner's
        // state is saved on a later join.
        assertEquals(Arrays.asList("Alex"), file("RealAccountDataBase").getStringList("Account need to be saved"));
    }

    @Test
    void addingBeforeTheFirstSwitchaccountKeepsTheMainName() {
        // No /switchaccount runs first, so the file does not exist when the account is added, yet
        // the main entry still shows Steve and switching back restores his name.
        CraftPlayer p = join("Steve");
        addCustom(p, "Alt", "Notch");
        command(p, "switchaccount");
        assertEquals("PLAYER_HEAD \"(Main) Steve\" (head of Steve)", shown(p, 0));
        click(p, 1);
        switchTo(p, 0);
        assertEquals("Steve", p.getName());
    }
}
