/*
 * Keeps per-player account files in step with logins and logouts. On join, the player's file is
 * reset to the main account. If the player's name is listed under "Account need to be saved" in
 * RealAccountDataBase.yml, their location, experience, game mode, flight, inventory, bed spawn,
 * food and health are copied there. On quit, a player who is on a non-main account has that
 * account's state stored, unless it is a Real account. Their main-account state is then restored
 * from the Main "BeforSwitch" keys, and two ticks later the file is marked as MAIN and the Main
 * section is removed.
 */
package me.norraren.MultiAccounts;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class OnJoinQuit implements Listener {

    @EventHandler
    public void onPlayerJoin (PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The name here comes from the server's cached name for the UUID, while the quit handler
        // uses AccSwitch.UUIDToName. Both must yield the same name for the two handlers to use the
        // same file.
        File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + Bukkit.getOfflinePlayer(p.getUniqueId()).getName() + ".yml");

        // A player without a file gets none created on join.
        if (customYml.exists()) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
            // Each new session starts on the main account, whatever account was active before.
            config.set("Current acc", "Main");
            try {
                config.save(customYml);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
        FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);
        // The list is matched by exact, case-sensitive name.
        if (config2.getStringList("Account need to be saved").contains(p.getName())) {
            // The snapshot is stored under a section named after the player, and any earlier
            // snapshot for that name is overwritten.
            config2.set(p.getName() + ".Location", p.getLocation());
            config2.set(p.getName() + ".TotalLevel", p.getTotalExperience());
            config2.set(p.getName() + ".Level", p.getLevel());
            config2.set(p.getName() + ".Gamemode", p.getGameMode().name());
            config2.set(p.getName() + ".IsFlying", p.isFlying());
            config2.set(p.getName() + ".inventory.content", p.getInventory().getContents());
            config2.set(p.getName() + ".inventory.armor", p.getInventory().getArmorContents());
            config2.set(p.getName() + ".BedSpawnLocation", p.getBedSpawnLocation());
            config2.set(p.getName() + ".Food", p.getFoodLevel());
            config2.set(p.getName() + ".Health", p.getHealth());
            try {
                config2.save(customYml2);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @EventHandler
    public void onPlayerQuit (PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Loading a missing file gives an empty configuration, so players without a file end at
        // the null check below.
        File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + AccSwitch.UUIDToName(p.getUniqueId().toString()) + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);

        // This message is sent to every quitting player, before it is known whether any switch
        // happens.
        p.sendMessage(ChatColor.BLUE + "Switching account...");

        // The handler stops here when there is no file or no "Current acc" key.
        if (config.getString("Current acc") == null) {
            return;
        }

        // The comparison ignores case, so both "Main" from the join handler and "MAIN" from the
        // delayed task count as the main account.
        if (!config.getString("Current acc").equalsIgnoreCase("Main")) {
            // "Current acc" is expected in the form "Acc N": charAt(4) picks out the slot digit,
            // so "Acc 3" reads the key "Acc 3.Account Type". Real accounts are skipped, and any
            // other type has its state stored under its section.
            if (!config.getString("Acc " + config.getString("Current acc").charAt(4) + ".Account Type").equalsIgnoreCase("Real")) {
                String acc = "Acc " + config.getString("Current acc").charAt(4);
                config.set(acc + ".HasPlayedBefor", true);
                config.set(acc + ".Location", p.getLocation());
                config.set(acc + ".TotalLevel", p.getTotalExperience());
                config.set(acc + ".Level", p.getLevel());
                config.set(acc + ".Gamemode", p.getGameMode().name());
                config.set(acc + ".IsFlying", p.isFlying());
                config.set(acc + ".inventory.content", p.getInventory().getContents());
                config.set(acc + ".inventory.armor", p.getInventory().getArmorContents());
                config.set(acc + ".BedSpawnLocation", p.getBedSpawnLocation());
                config.set(acc + ".Food", p.getFoodLevel());
                config.set(acc + ".Health", p.getHealth());
            }

            // The main account's state comes from the "BeforSwitch" keys under Main, and a missing
            // number reads as 0.
            p.setTotalExperience(config.getInt("Main.TotalLevelBeforSwitch"));
            p.setLevel(config.getInt("Main.LevelBeforSwitch"));
            GameMode gamemode = null;
            // A missing Main.GamemodeBeforSwitch makes getString return null, and the comparison
            // would then throw. Any stored value other than the three names checked here,
            // ADVENTURE included, gives adventure mode.
            if (config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("CREATIVE")) {
                gamemode = GameMode.CREATIVE;
            } else if (config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("SURVIVAL")) {
                gamemode = GameMode.SURVIVAL;
            } else if (config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("SPECTATOR")) {
                gamemode = GameMode.SPECTATOR;
            } else {
                gamemode = GameMode.ADVENTURE;
            }
            p.setGameMode(gamemode);
            try {
                // An IO failure here is only printed, and the remaining main-account state is
                // still applied.
                AccSwitch.restoreInventory(p, config, customYml, "Main");
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // The stored value is cast straight to a Location, and a missing key passes null.
            p.setBedSpawnLocation((Location) config.get("Main.BedLocationBeforSwitch"));
            p.setFoodLevel(config.getInt("Main.FoodBeforSwitch"));
            p.setHealth(config.getDouble("Main.HealthBeforSwitch"));
            p.setFlying(config.getBoolean("Main.WasFyingBeforSwitch"));
            // Teleporting happens last, after all other main-account state has been restored.
            p.teleport((Location) config.get("Main.LocationBeforSwitch"));

            // The captured config object is saved two ticks later. This single save writes the
            // stored account state, the "Current acc" reset and the removal of the Main section.
            // Setting Main to null deletes the whole section, including its "BeforSwitch" keys.
            new BukkitRunnable() {
                @Override
                public void run() {
                    config.set("Current acc", "MAIN");
                    config.set("Main", null);
                    try {
                        config.save(customYml);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.runTaskLater(MainClass.getPlugin(MainClass.class), 2L);


        }
    }

}
