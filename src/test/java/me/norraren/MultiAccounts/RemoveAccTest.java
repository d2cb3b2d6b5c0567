/*
 * Covers /removeaccount: removing one of two custom accounts frees only its own slot, and the
 * command or the click is refused when the player has no file or picks the account in use.
 */
package me.norraren.MultiAccounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class RemoveAccTest extends ServerTest {

    @Test
    void removingAnAccountFreesItsSlotOnly() {
        CraftPlayer p = joinWithFile("Steve");
        addCustom(p, "Alt", "Notch");
        addCustom(p, "Alt2", "Jeb");
        command(p, "removeaccount");
        assertEquals("Remove account from Steve", p.getOpenInventory().getTitle().substring(2));
        assertEquals("PLAYER_HEAD \"Alt2\" (head of Jeb)", shown(p, 2));
        assertEquals("BARRIER \"None\"", shown(p, 3));
        click(p, 1);
        assertTrue(told(p, "Account Alt removed!"));
        FileConfiguration config = file("Steve");
        assertEquals("Not set", config.getString("Account 1"));
        // The whole "Acc 1" section is gone, not only its name.
        assertNull(config.get("Acc 1"));
        assertEquals("Alt2", config.getString("Account 2"));
        command(p, "switchaccount");
        assertTrue(shown(p, 1).startsWith("BARRIER \"None\""));
    }

    @Test
    void theAccountInUseOrAMissingFileIsNotRemoved() {
        // join, not joinWithFile, so no file exists yet and the first /removeaccount only sends
        // the hint.
        CraftPlayer p = join("Steve");
        command(p, "removeaccount");
        assertTrue(told(p, "You don't have any accounts yet! Do /addaccount to add one."));
        addCustom(p, "Alt", "Notch");
        switchTo(p, 1);
        command(p, "removeaccount");
        click(p, 1);
        assertTrue(told(p, "You are on this account now! Switch back to your main account first."));
        assertEquals("Alt", file("Steve").getString("Account 1"));
    }
}
