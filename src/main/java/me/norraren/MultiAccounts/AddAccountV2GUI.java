/*
 * Handles the addaccount command by opening a 27-slot chest for the sending player that offers two
 * player-head buttons, one to create a custom account and one to link a real account. The chest
 * title names the target account: the first argument when one is given, otherwise the sender's
 * current name from getName. getName asks the profile-name web API for the sender's UUID and falls
 * back to the server's cached name.
 */
package me.norraren.MultiAccounts;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.org.apache.commons.io.IOUtils;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class AddAccountV2GUI implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Returning false makes Bukkit show the command's usage text as well as this message.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.DARK_RED + "you need to be a player to do this!");
            return false;
        }

        // Any other command name routed here opens nothing and still returns true.
        if (cmd.getName().equalsIgnoreCase("addaccount")) {
            Player p = (Player) sender;

            ItemStack Link = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta LinkMeta = (SkullMeta) Link.getItemMeta();
            // Each head's skin comes from the offline-player profile looked up by a fixed name.
            LinkMeta.setOwningPlayer(Bukkit.getOfflinePlayer("LinkHeadSkin"));
            LinkMeta.setDisplayName(ChatColor.BLUE + "Link a real account");
            Link.setItemMeta(LinkMeta);
            ItemStack Custom = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta CustomMeta = (SkullMeta) Custom.getItemMeta();
            CustomMeta.setOwningPlayer(Bukkit.getOfflinePlayer("CustomHeadSkin"));
            CustomMeta.setDisplayName(ChatColor.BLUE + "Create custom account");
            Custom.setItemMeta(CustomMeta);

            // The first argument goes into the title unchecked, and any further arguments are
            // ignored. For example, "/addaccount Steve" gives a title of "Add account to Steve"
            // after the colour code.
            if (args.length >= 1) {
                Inventory addAccounts = Bukkit.createInventory(null, 27, ChatColor.DARK_AQUA + "Add account to " + args[0]);

                // In a 27-slot chest, slots 9 to 17 form the middle row, so 11 and 15 sit in the
                // third and seventh columns of that row.
                addAccounts.setItem(11, Custom);
                addAccounts.setItem(15, Link);
                p.openInventory(addAccounts);
            } else {
                // With no argument, the title waits on getName, which makes a network request
                // while the command runs.
                Inventory addAccounts = Bukkit.createInventory(null, 27, ChatColor.DARK_AQUA + "Add account to " + getName(p.getUniqueId()));

                addAccounts.setItem(11, Custom);
                addAccounts.setItem(15, Link);
                p.openInventory(addAccounts);
            }
        }

        return true;
    }

    /**
     * Looks up the player's current name from the Mojang profile-name API. On an IO or parse
     * failure, a timeout included, it falls back to the server's cached name for the UUID, which
     * may be null.
     */
    public static String getName(UUID ID) {
        // The base URL can be overridden with the mojang.api system property. Removing the dashes
        // turns the 36-character UUID into its 32 hex digits, as the path expects.
        String url = System.getProperty("mojang.api", "https://api.mojang.com") + "/user/profiles/" + ID.toString().replace("-", "") + "/names";
        try {
            String nameJson = IOUtils.toString(AccSwitch.openMojang(new URL(url)), "UTF-8");
            JSONArray nameValue = (JSONArray) JSONValue.parseWithException(nameJson);
            // The response is a JSON array of name entries, and the last entry is taken as the
            // current name.
            String currentNameEntry = nameValue.get(nameValue.size() - 1).toString();
            // The entry is turned back into text and parsed again so that it can be read as a JSON
            // object.
            JSONObject nameObject = (JSONObject) JSONValue.parseWithException(currentNameEntry);
            return nameObject.get("name").toString();
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
        return Bukkit.getOfflinePlayer(ID).getName();

    }

}
