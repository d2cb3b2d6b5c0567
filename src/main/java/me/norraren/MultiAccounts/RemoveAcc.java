/*
 * Lets a player free one of their added accounts through a hopper menu. onCommand loads the
 * player's YAML file and draws accounts 1 to 4 as heads or barriers. onClick recognises the menu
 * by its title, reloads the same file and takes the clicked slot number as the account number, so
 * the menu layout and the "Account n" and "Acc n" keys have to stay in step.
 */
package me.norraren.MultiAccounts;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Frees one of the four account slots: the command shows them in a hopper menu, and a click on a
 * filled slot sets it back to "Not set". The command and the listener are separate instances, so
 * nothing is kept in fields.
 */
public class RemoveAcc implements CommandExecutor, Listener {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.DARK_RED + "you need to be a player to do this!");
            // Returning false also makes the server send this command's usage lines after the
            // message.
            return false;
        }

        Player p = (Player) sender;
        // The file is found through the UUID rather than getName(); RemoveAccTest relies on this
        // when the player, switched to Alt, still reaches Steve's file.
        String name = AccSwitch.UUIDToName(p.getUniqueId().toString());
        File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + name + ".yml");
        // A player with no file yet gets this hint and no menu; the tests create the file with
        // /switchaccount or /addaccount.
        if (!customYml.exists()) {
            p.sendMessage(ChatColor.RED + "You don't have any accounts yet! Do " + ChatColor.DARK_RED + "/addaccount " + ChatColor.RED + "to add one.");
            return true;
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);

        ItemStack None = new ItemStack(Material.BARRIER);
        ItemMeta NoneMeta = None.getItemMeta();
        NoneMeta.setDisplayName(ChatColor.RED + "None");
        None.setItemMeta(NoneMeta);

        // Slots 1 to 4 hold accounts 1 to 4, as in the /switchaccount menu; slot 0 stays empty
        // since the main account can't be removed.
        Inventory accounts = Bukkit.createInventory(null, InventoryType.HOPPER, ChatColor.DARK_AQUA + "Remove account from " + name);
        for (int i = 1; i <= 4; i++) {
            if (config.getString("Account " + i).equals("Not set")) {
                accounts.setItem(i, None);
                continue;
            }
            ItemStack Acc = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta AccMeta = (SkullMeta) Acc.getItemMeta();
            // Custom accounts show the head of their stored skin owner, and other accounts the
            // head of the account name itself; in RemoveAccTest, Alt2 with skin owner Jeb shows
            // Jeb's head.
            if (config.getString("Acc " + i + ".Account Type").equals("Custom")) {
                AccMeta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Acc " + i + ".Skin owner")));
            } else {
                AccMeta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Account " + i)));
            }
            AccMeta.setDisplayName(ChatColor.RESET + config.getString("Account " + i));
            Acc.setItemMeta(AccMeta);
            accounts.setItem(i, Acc);
        }
        p.openInventory(accounts);
        return true;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The menu is created with no holder, so this title prefix is the only thing that marks
        // it.
        if (!e.getView().getTitle().startsWith(ChatColor.DARK_AQUA + "Remove account from ")) {
            return;
        }
        // Cancelling before the item checks keeps every item of this menu, barriers too, from
        // being taken.
        e.setCancelled(true);
        // Only heads in the menu itself go further; barriers, empty slots and clicks in the
        // player's own inventory below stop here.
        if (e.getCurrentItem() == null || !e.getCurrentItem().getType().equals(Material.PLAYER_HEAD) || e.getClickedInventory() != e.getInventory()) {
            return;
        }
        Player p = (Player) e.getWhoClicked();
        File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + AccSwitch.UUIDToName(p.getUniqueId().toString()) + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
        p.closeInventory();

        // The account in use keeps the main account's snapshot, so it has to be left first.
        if (config.getString("Current acc").equals("Acc " + e.getSlot())) {
            p.sendMessage(ChatColor.RED + "You are on this account now! Switch back to your main account first.");
            return;
        }
        // The slot number is the account number: a click on slot 2 reports and clears "Account 2"
        // and then drops the whole "Acc 2" section, so the next account added there starts without
        // old data.
        p.sendMessage(ChatColor.GREEN + "Account " + config.getString("Account " + e.getSlot()) + " removed!");
        config.set("Account " + e.getSlot(), "Not set");
        config.set("Acc " + e.getSlot(), null);
        try {
            config.save(customYml);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

}
