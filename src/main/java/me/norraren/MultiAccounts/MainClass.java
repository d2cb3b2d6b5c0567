/*
 * Serves as the plugin entry point. onEnable wires the three commands and the listeners and starts
 * a repeating main-thread task that refreshes any open skin-selection screen. onCommand handles
 * switchaccount using a per-player YAML file in the data folder. If that file is missing, it
 * writes an empty file, fills in default keys one tick later and asks the player to repeat the
 * command. Otherwise it builds a five-slot hopper holding the main account and four account slots,
 * each shown as a head or as a "None" barrier. The newConfigFile and newConfig fields exist only
 * to pass the new file to saveNewConfig.
 */
package me.norraren.MultiAccounts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MainClass extends JavaPlugin {

    /**
     * These fields live on the single plugin instance and are overwritten by whichever player last
     * triggered file creation. They must be assigned before saveNewConfig is called.
     */
    File newConfigFile;
    FileConfiguration newConfig;


    @Override
    public void onEnable() {
        // getCommand returns null for a command that plugin.yml does not declare, so each of these
        // three names must be declared there.
        getCommand("switchaccount").setExecutor(this);
        getCommand("addaccount").setExecutor(new AddAccountV2GUI());
        getCommand("removeaccount").setExecutor(new RemoveAcc());
        Bukkit.getPluginManager().registerEvents(new AccSwitch(), this);
        // This RemoveAcc listener is a separate instance from the one registered as the
        // removeaccount executor above.
        Bukkit.getPluginManager().registerEvents(new RemoveAcc(), this);
        Bukkit.getPluginManager().registerEvents(new AddAccountV2Events(), this);
        Bukkit.getPluginManager().registerEvents(new OnJoinQuit(), this);
        // The task runs on the main server thread, starting at once and repeating for as long as
        // the plugin is enabled.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run () {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // The title goes on after ": " with the account's name and the player's.
                    if (p.getOpenInventory().getTitle().startsWith(ChatColor.DARK_AQUA + "Select a skin for: ")) {
                        // Resends the open view to the client so that item changes made to it
                        // become visible.
                        p.updateInventory();
                    }
                }
            }
        }, 0L, 0L);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.DARK_RED + "you need to be a player to do this!");
            return false;
        }

        Player p = (Player) sender;

        if (cmd.getName().equalsIgnoreCase("switchaccount")) {
            // The file is named after AccSwitch.UUIDToName for the player's UUID. For example, a
            // result of "Steve" means the file Steve.yml in the plugin's data folder.
            File customYml = new File(this.getDataFolder() + "/" + AccSwitch.UUIDToName(p.getUniqueId().toString()) + ".yml");

            if (!customYml.exists()) {
                // Loading a file that does not exist yields an empty configuration, so
                // saveNewConfig writes an empty file under the same name.
                newConfigFile = new File(this.getDataFolder(), AccSwitch.UUIDToName(p.getUniqueId().toString()) + ".yml");
                newConfig = YamlConfiguration.loadConfiguration(newConfigFile);
                saveNewConfig();
                // The defaults are written one tick later by reloading the file just saved. This
                // command call returns without showing the menu.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        File customYml1 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + AccSwitch.UUIDToName(p.getUniqueId().toString()) + ".yml");
                        FileConfiguration config1 = YamlConfiguration.loadConfiguration(customYml1);
                        // MAIN stores the player's in-game name. The file name, by contrast, comes
                        // from UUIDToName.
                        config1.set("MAIN", p.getName());
                        // "Not set" is the marker for an empty slot, and every check below
                        // compares against this exact string. "Current acc" starts as "Main".
                        config1.set("Account 1", "Not set");
                        config1.set("Account 2", "Not set");
                        config1.set("Account 3", "Not set");
                        config1.set("Account 4", "Not set");
                        config1.set("Current acc", "Main");
                        try {
                            config1.save(customYml1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.runTaskLater(getPlugin(MainClass.class), 1L);
                p.sendMessage(ChatColor.RED + "You didn't have a ''account configuration'' so we made one for you!");
                p.sendMessage(ChatColor.BLUE + "Do the command again and it works perfectly.");
                return true;
            }

            // Every "Account N" key must be present: getString returns null for a missing key, and
            // the equals call would then throw.
            FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
            OfflinePlayer acc1 = null;
            OfflinePlayer acc2 = null;
            OfflinePlayer acc3 = null;
            OfflinePlayer acc4 = null;
            // Any value other than "Not set" is treated as a player name. The name is resolved to
            // an offline player so that Real accounts can use that player's skin.
            if (!config.getString("Account 1").equals("Not set")) {
                acc1 = Bukkit.getOfflinePlayer(config.getString("Account 1"));
            }
            if (!config.getString("Account 2").equals("Not set")) {
                acc2 = Bukkit.getOfflinePlayer(config.getString("Account 2"));
            }
            if (!config.getString("Account 3").equals("Not set")) {
                acc3 = Bukkit.getOfflinePlayer(config.getString("Account 3"));
            }
            if (!config.getString("Account 4").equals("Not set")) {
                acc4 = Bukkit.getOfflinePlayer(config.getString("Account 4"));
            }
            ItemStack Main = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta MainMeta = (SkullMeta) Main.getItemMeta();
            MainMeta.setOwningPlayer(Bukkit.getOfflinePlayer(AccSwitch.UUIDToName(p.getUniqueId().toString())));
            // The section sign followed by "l" is the Minecraft bold formatting code, so the
            // "(Main)" prefix is shown in bold blue.
            MainMeta.setDisplayName(ChatColor.BLUE + "\u00A7l(Main) " + ChatColor.RESET + config.getString("MAIN"));
            Main.setItemMeta(MainMeta);
            ItemStack Acc1 = null;
            ItemStack Acc2 = null;
            ItemStack Acc3 = null;
            ItemStack Acc4 = null;
            if (!config.getString("Account 1").equals("Not set")) {
                Acc1 = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta Acc1Meta = (SkullMeta) Acc1.getItemMeta();
                // Once a slot is set, its "Acc N" section must contain an Account Type. "Custom"
                // takes the skin from the "Skin owner" name, and any other value uses the player
                // named by the account.
                if (config.getString("Acc 1.Account Type").equals("Custom")) {
                    Acc1Meta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Acc 1.Skin owner")));
                } else {
                    Acc1Meta.setOwningPlayer(acc1);
                }
                Acc1Meta.setDisplayName(ChatColor.RESET + config.getString("Account 1"));
                Acc1.setItemMeta(Acc1Meta);
            }
            if (!config.getString("Account 2").equals("Not set")) {
                Acc2 = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta Acc2Meta = (SkullMeta) Acc2.getItemMeta();
                if (config.getString("Acc 2.Account Type").equals("Custom")) {
                    Acc2Meta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Acc 2.Skin owner")));
                } else {
                    Acc2Meta.setOwningPlayer(acc2);
                }
                Acc2Meta.setDisplayName(ChatColor.RESET + config.getString("Account 2"));
                Acc2.setItemMeta(Acc2Meta);
            }
            if (!config.getString("Account 3").equals("Not set")) {
                Acc3 = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta Acc3Meta = (SkullMeta) Acc3.getItemMeta();
                if (config.getString("Acc 3.Account Type").equals("Custom")) {
                    Acc3Meta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Acc 3.Skin owner")));
                } else {
                    Acc3Meta.setOwningPlayer(acc3);
                }
                Acc3Meta.setDisplayName(ChatColor.RESET + config.getString("Account 3"));
                Acc3.setItemMeta(Acc3Meta);
            }
            if (!config.getString("Account 4").equals("Not set")) {
                Acc4 = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta Acc4Meta = (SkullMeta) Acc4.getItemMeta();
                if (config.getString("Acc 4.Account Type").equals("Custom")) {
                    Acc4Meta.setOwningPlayer(Bukkit.getOfflinePlayer(config.getString("Acc 4.Skin owner")));
                } else {
                    Acc4Meta.setOwningPlayer(acc4);
                }
                Acc4Meta.setDisplayName(ChatColor.RESET + config.getString("Account 4"));
                Acc4.setItemMeta(Acc4Meta);
            }
            // A single barrier item, carrying usage hints as lore, fills every empty account slot.
            ItemStack None = new ItemStack(Material.BARRIER);
            ItemMeta NoneMeta = None.getItemMeta();
            NoneMeta.setDisplayName(ChatColor.RED + "None");
            ArrayList<String> NoneLore = new ArrayList<>();
            NoneLore.add(" ");
            NoneLore.add(ChatColor.DARK_AQUA + "Do " + ChatColor.AQUA + "/addaccount [username] " + ChatColor.DARK_AQUA + "To add");
            NoneLore.add(ChatColor.DARK_AQUA + "account to you or others.");
            NoneMeta.setLore(NoneLore);
            None.setItemMeta(NoneMeta);

            // A hopper has exactly five slots, numbered 0 to 4, which matches one main slot plus
            // four accounts.
            Inventory accounts = Bukkit.createInventory(null, InventoryType.HOPPER, ChatColor.DARK_AQUA + "accounts of " + AccSwitch.UUIDToName(p.getUniqueId().toString()));

            // On a new, empty inventory, addItem places the main head in slot 0, leaving slots 1
            // to 4 for accounts 1 to 4.
            accounts.addItem(Main);
            if (Acc1 != null) {
                accounts.setItem(1, Acc1);
            } else {
                accounts.setItem(1, None);
            }
            if (Acc2 != null) {
                accounts.setItem(2, Acc2);
            } else {
                accounts.setItem(2, None);
            }
            if (Acc3 != null) {
                accounts.setItem(3, Acc3);
            } else {
                accounts.setItem(3, None);
            }
            if (Acc4 != null) {
                accounts.setItem(4, Acc4);
            } else {
                accounts.setItem(4, None);
            }
            p.openInventory(accounts);
        }

        // Every call that gets past the player check returns true, including calls for other
        // command names.
        return true;
    }

    /**
     * Saves newConfig to newConfigFile. Any failure is only printed, so the file may be left
     * unwritten.
     */
    public void saveNewConfig() {
        try {
            this.newConfig.save(this.newConfigFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
