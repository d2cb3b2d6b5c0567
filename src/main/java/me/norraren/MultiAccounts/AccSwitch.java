/*
 * Handles clicks in a player's account-chooser inventory and switches that player between a main
 * account and up to four extra accounts by swapping location, experience, game mode, inventory,
 * bed spawn, food, health, displayed name and skin. Each player's state lives in a YAML file in
 * the plugin folder, named after the player's current Mojang name. That file holds a "Current acc"
 * key, per-account "Acc N" sections, "Account N" display names and a "Main" snapshot taken when
 * leaving main. Accounts whose type is Real keep their state under their name in
 * RealAccountDataBase.yml instead. A switch first fetches the target skin with setSkin and stops
 * if that fails, then saves the state being left, loads the target's state or starts it fresh, and
 * renames and refreshes the player with changeName and reloadSkinForSelf. UUIDToName and setSkin
 * reach the Mojang API through openMojang on the calling thread.
 */
package me.norraren.MultiAccounts;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_14_R1.EntityPlayer;
import net.minecraft.server.v1_14_R1.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.org.apache.commons.io.IOUtils;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Bukkit listener with no fields; all per-player state is read from and written back to YAML files
 * on each click, so nothing survives in memory between clicks.
 */
public class AccSwitch implements Listener{
	
/**
 * Dispatches on the clicked slot: slot 0 returns to main, and slots 1 to 4 switch to "Acc 1" to
 * "Acc 4". Each slot handles its own cancel, close and message steps.
 */
@EventHandler
public void onClick(InventoryClickEvent e) {
	// Clicks on empty slots carry no item, and every later check reads the item's type, so they
	// are ignored here before any file is loaded.
	if(e.getCurrentItem() == null) {
		
		return;
	}
	Player p = (Player) e.getWhoClicked();
		// Only inventories whose title starts with the dark aqua "accounts of " prefix are
		// handled; clicks in any other view pass through untouched.
		if(e.getView().getTitle().startsWith(ChatColor.DARK_AQUA + "accounts of ")) {
			// Barrier items are not selectable, so the click is cancelled and the client inventory
			// resynced so the item does not appear moved.
			if(e.getCurrentItem().getType().equals(Material.BARRIER)) {
				e.setCancelled(true);
				p.updateInventory();
				return;
			}
			// The file is named by a fresh Mojang lookup of the UUID, not by p.getName(), because
			// changeName alters the player's name while on another account.
			File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + UUIDToName(p.getUniqueId().toString()) + ".yml");
			FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
			
			// Requires a player head clicked in the top inventory; heads in the player's own
			// inventory are ignored.
			if(e.getCurrentItem().getType().equals(Material.PLAYER_HEAD) && e.getClickedInventory() == e.getInventory()) {
			if(e.getSlot() == 0) {
				// The stored value is "MAIN" after a return to main, so the case-insensitive
				// comparison also matches it.
				if(config.getString("Current acc").equalsIgnoreCase("Main")) {
					p.sendMessage(ChatColor.RED + "You are already on your main account!");
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					return;
				}
				// The skin is fetched before any state is saved, so a failed request leaves the
				// current account and the file untouched.
				if(!setSkin(p, config.getString("MAIN"))) {
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					p.sendMessage(ChatColor.RED + "The mojang servers can't handle the amount of requests!");
					p.sendMessage(ChatColor.BLUE + "Please wait a moment and try it again.");
					return;
				}
				p.sendMessage(ChatColor.BLUE + "Switching account...");
					
					//Save the current acc information
					
				if(!config.getString("Acc " +  config.getString("Current acc").charAt(4) +  ".Account Type").equalsIgnoreCase("Real")) {
					
				String acc = "Acc " + config.getString("Current acc").charAt(4);
				
				// Marks the custom account as played so that a later switch to it restores this
				// state instead of starting fresh.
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
				
				}else {
					
					// A Real account's state is kept in the shared database under the player's
					// current name, which at this point is the real account's name set by
					// changeName.
					File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
					FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);
					
				
					
					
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
						// The database is a separate file from config, so it is saved here; none
						// of the config saves below cover it.
						config2.save(customYml2);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
					
				}
				//set his/her main account start stats
				p.setTotalExperience(config.getInt("Main.TotalLevelBeforSwitch"));
				p.setLevel(config.getInt("Main.LevelBeforSwitch"));
				
				// The stored name of the game mode maps back to an enum value; any value other
				// than CREATIVE, SURVIVAL or SPECTATOR falls through to ADVENTURE.
				GameMode gamemode = null;
				if(config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("CREATIVE")) gamemode = GameMode.CREATIVE;
				else if(config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("SURVIVAL"))gamemode = GameMode.SURVIVAL;
				else if(config.getString("Main.GamemodeBeforSwitch").equalsIgnoreCase("SPECTATOR"))gamemode = GameMode.SPECTATOR;
				else gamemode = GameMode.ADVENTURE;
				
				
				p.setGameMode(gamemode);
				
				
				try {
					// Puts back the saved armor and contents, then deletes those two keys and
					// saves the file.
					restoreInventory(p, config, customYml, "Main");
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				p.setBedSpawnLocation((Location) config.get("Main.BedLocationBeforSwitch"));
				p.setFoodLevel(config.getInt("Main.FoodBeforSwitch"));
				p.setHealth(config.getDouble("Main.HealthBeforSwitch"));
				
				// Resets the name to the UUID's current Mojang name at once; the task at tick 4
				// sets it again from the "MAIN" key.
				changeName(UUIDToName(p.getUniqueId().toString()), p);
				// Refreshes the player's own client at the present spot; the teleport on the next
				// line then moves the player to the saved main location.
				reloadSkinForSelf(p, p.getLocation());
                p.teleport((Location) config.get("Main.LocationBeforSwitch"));
                
				// Runs two ticks later, after the teleport above has taken effect. The flight
				// state is applied then, and "Current acc" and the removed "Main" section are
				// saved together.
				new BukkitRunnable() {

					@Override
					public void run() {
						p.setFlying(config.getBoolean("Main.WasFyingBeforSwitch"));
						config.set("Current acc", "MAIN");
						// Removing the whole snapshot makes the next switch away from main record
						// a new one.
						config.set("Main", null);
						try {
							config.save(customYml);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
				
				}.runTaskLater(MainClass.getPlugin(MainClass.class), 2);
				
				// Runs at tick 4, after the tick-2 task has saved the file, and applies the name
				// stored under "MAIN".
				new BukkitRunnable() {

					@Override
					public void run() {
						changeName(config.getString("MAIN"), p);
						
					}
				
				}.runTaskLater(MainClass.getPlugin(MainClass.class), 4);
				
				p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
				  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + p.getName() + " switched to his/her main account");
				
			}
			// Unlike slots 2 to 4, this slot cancels the click before any check, so a failed skin
			// fetch still leaves the item in place.
			if(e.getSlot() == 1) {
				e.setCancelled(true);
				p.updateInventory();
				
				if(config.getString("Current acc").equals("Acc 1")) {
					
					p.sendMessage(ChatColor.RED + "You are already on this account!");
					p.closeInventory();
					return;
				}
				// Each extra account takes its skin from the player named under "Acc N.Skin
				// owner".
				if(!setSkin(p, config.getString("Acc 1.Skin owner"))) {
					p.sendMessage(ChatColor.RED + "The mojang servers can't handle the amount of requests!");
					p.sendMessage(ChatColor.BLUE + "Please wait a moment and try it again.");
					return;
				}
				// Custom accounts are handled inline; anything else is passed to equipRealAcc
				// after the skin has already been set.
				if(config.getString("Acc 1.Account Type").equals("Custom")) {
					p.updateInventory();
					
					p.sendMessage(ChatColor.BLUE + "Switching account...");
				
					
					// Leaving another account saves its state first; the Main snapshot is taken only
					// when leaving main.
					boolean fromMain = config.getString("Current acc").equalsIgnoreCase("Main");
					// saveCurrentAcc writes into config (or the real database) before "Current
					// acc" changes, because it reads that key to find the section to fill.
					if(!fromMain) saveCurrentAcc(p, config);
					config.set("Current acc", "Acc 1");
					
					if(fromMain) {
						// The snapshot is written into config and saved below together with the
						// new "Current acc".
						config.set("Main.LocationBeforSwitch", p.getLocation());
						config.set("Main.TotalLevelBeforSwitch", p.getTotalExperience());
						config.set("Main.LevelBeforSwitch", p.getLevel());
						config.set("Main.WasFyingBeforSwitch", p.isFlying());
						config.set("Main.GamemodeBeforSwitch", p.getGameMode().name());
						//saveinv
						try {
							// saveInventory also saves the file, so the snapshot is on disk up to
							// this point even if the later save fails.
							saveInventory(p, config, customYml, "Main");
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						config.set("Main.BedLocationBeforSwitch", p.getBedSpawnLocation());
						config.set("Main.FoodBeforSwitch", p.getFoodLevel());
						config.set("Main.HealthBeforSwitch", p.getHealth());
					}
					try {
						config.save(customYml);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					//check if he/she has played on this acc befor
					if(config.getBoolean("Acc 1.HasPlayedBefor")) {
						// The restore reads the same keys that saveCurrentAcc writes for a custom
						// account.
						String AccName = "Acc 1";
						//set the account info
                        p.teleport((Location) config.get(AccName + ".Location"));
						p.setTotalExperience(config.getInt(AccName + ".TotalLevel"));
						p.setLevel(config.getInt(AccName + ".Level"));
						if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("CREATIVE")) p.setGameMode(GameMode.CREATIVE);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SPECTATOR")) p.setGameMode(GameMode.SPECTATOR);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SURVIVAL"))p.setGameMode(GameMode.SURVIVAL);
						else p.setGameMode(GameMode.ADVENTURE);
						p.setFlying(config.getBoolean(AccName + ".IsFlying"));
						// A section read back from the file gives a List, which is turned into the
						// array form that setArmorContents and setContents take.
						ItemStack[] content = ((List<ItemStack>) config.get(AccName + ".inventory.armor")).toArray(new ItemStack[0]);
						p.getInventory().setArmorContents(content);
						content = ((List<ItemStack>) config.get(AccName + ".inventory.content")).toArray(new ItemStack[0]);
						p.getInventory().setContents(content);
						
						p.setBedSpawnLocation((Location) config.get(AccName + ".BedSpawnLocation"));
						p.setFoodLevel(config.getInt(AccName + ".Food"));
						p.setHealth(config.getDouble(AccName + ".Health"));
						
						
					}else {
						
						// A fresh account keeps the current location, level and game mode; only
						// the inventory is cleared.
						p.sendMessage(ChatColor.BLUE + "This account hasn't been played befor so you will start from here");
						p.getInventory().clear();
					}
					// The displayed name for slot N is read from the top-level "Account N" key,
					// not from the "Acc N" section.
					changeName(config.getString("Account 1"), p);
					reloadSkinForSelf(p, p.getLocation());
					
					p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
					  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + UUIDToName(p.getUniqueId().toString()) + " is switched to " + p.getName());
				return;
				}
				// Real accounts are switched by equipRealAcc, which either completes the switch or
				// puts the previous skin back.
				equipRealAcc(p, config, customYml, "Acc 1");
				e.setCancelled(true);
				
			}
			// Same steps as slot 1 for "Acc 2", except that the click is cancelled only after the
			// checks pass.
			if(e.getSlot() == 2) {
				
				if(config.getString("Current acc").equals("Acc 2")) {
					p.sendMessage(ChatColor.RED + "You are already on this account!");
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					return;
				}
				if(!setSkin(p, config.getString("Acc 2.Skin owner"))) {
					p.sendMessage(ChatColor.RED + "The mojang servers can't handle the amount of requests!");
					p.sendMessage(ChatColor.BLUE + "Please wait a moment and try it again.");
					return;
				}
				if(config.getString("Acc 2.Account Type").equals("Custom")) {
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					
					p.sendMessage(ChatColor.BLUE + "Switching account...");
				
					
					// Same order as slot 1: the account being left is saved before "Current acc"
					// is overwritten.
					boolean fromMain = config.getString("Current acc").equalsIgnoreCase("Main");
					if(!fromMain) saveCurrentAcc(p, config);
					config.set("Current acc", "Acc 2");
					
					if(fromMain) {
						config.set("Main.LocationBeforSwitch", p.getLocation());
						config.set("Main.TotalLevelBeforSwitch", p.getTotalExperience());
						config.set("Main.LevelBeforSwitch", p.getLevel());
						config.set("Main.WasFyingBeforSwitch", p.isFlying());
						config.set("Main.GamemodeBeforSwitch", p.getGameMode().name());
						//saveinv
						try {
							saveInventory(p, config, customYml, "Main");
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					
						config.set("Main.BedLocationBeforSwitch", p.getBedSpawnLocation());
						config.set("Main.FoodBeforSwitch", p.getFoodLevel());
						config.set("Main.HealthBeforSwitch", p.getHealth());
					}
					try {
						config.save(customYml);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					//check if he/she has played on this acc befor
					if(config.getBoolean("Acc 2.HasPlayedBefor")) {
						String AccName = "Acc 2";
						//set the account info
						p.teleport((Location) config.get(AccName + ".Location"));
						p.setTotalExperience(config.getInt(AccName + ".TotalLevel"));
						p.setLevel(config.getInt(AccName + ".Level"));
						if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("CREATIVE")) p.setGameMode(GameMode.CREATIVE);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SPECTATOR")) p.setGameMode(GameMode.SPECTATOR);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SURVIVAL"))p.setGameMode(GameMode.SURVIVAL);
						else p.setGameMode(GameMode.ADVENTURE);
						p.setFlying(config.getBoolean(AccName + ".IsFlying"));
						ItemStack[] content = ((List<ItemStack>) config.get(AccName + ".inventory.armor")).toArray(new ItemStack[0]);
						p.getInventory().setArmorContents(content);
						content = ((List<ItemStack>) config.get(AccName + ".inventory.content")).toArray(new ItemStack[0]);
						p.getInventory().setContents(content);
						
						p.setBedSpawnLocation((Location) config.get(AccName + ".BedSpawnLocation"));
						p.setFoodLevel(config.getInt(AccName + ".Food"));
						p.setHealth(config.getDouble(AccName + ".Health"));
						
						
					}else {
						
						p.sendMessage(ChatColor.BLUE + "This account hasn't been played befor so you will start from here");
						p.getInventory().clear();
					}
					// Name comes from "Account 2"; the console line below then shows the real name
					// and the new one.
					changeName(config.getString("Account 2"), p);
					reloadSkinForSelf(p, p.getLocation());
					
					p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
					  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + UUIDToName(p.getUniqueId().toString()) + " is switched to " + p.getName());
				return;
				}
				// Reached when "Acc 2.Account Type" is anything other than "Custom".
				equipRealAcc(p, config, customYml, "Acc 2");
				e.setCancelled(true);
				
			}
			// Same steps as slot 2, for "Acc 3".
			if(e.getSlot() == 3) {
				
				if(config.getString("Current acc").equals("Acc 3")) {
					p.sendMessage(ChatColor.RED + "You are already on this account!");
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					return;
				}
				if(!setSkin(p, config.getString("Acc 3.Skin owner"))) {
					p.sendMessage(ChatColor.RED + "The mojang servers can't handle the amount of requests!");
					p.sendMessage(ChatColor.BLUE + "Please wait a moment and try it again.");
					return;
				}
				if(config.getString("Acc 3.Account Type").equals("Custom")) {
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					
					p.sendMessage(ChatColor.BLUE + "Switching account...");
				
					boolean fromMain = config.getString("Current acc").equalsIgnoreCase("Main");
					if(!fromMain) saveCurrentAcc(p, config);
					config.set("Current acc", "Acc 3");
					
					if(fromMain) {
						config.set("Main.LocationBeforSwitch", p.getLocation());
						config.set("Main.TotalLevelBeforSwitch", p.getTotalExperience());
						config.set("Main.LevelBeforSwitch", p.getLevel());
						config.set("Main.WasFyingBeforSwitch", p.isFlying());
						config.set("Main.GamemodeBeforSwitch", p.getGameMode().name());
						//saveinv
						try {
							saveInventory(p, config, customYml, "Main");
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					
						config.set("Main.BedLocationBeforSwitch", p.getBedSpawnLocation());
						config.set("Main.FoodBeforSwitch", p.getFoodLevel());
						config.set("Main.HealthBeforSwitch", p.getHealth());
					}
					try {
						config.save(customYml);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					//check if he/she has played on this acc befor
					if(config.getBoolean("Acc 3.HasPlayedBefor")) {
						String AccName = "Acc 3";
						//set the account info
						p.teleport((Location) config.get(AccName + ".Location"));
						p.setTotalExperience(config.getInt(AccName + ".TotalLevel"));
						p.setLevel(config.getInt(AccName + ".Level"));
						if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("CREATIVE")) p.setGameMode(GameMode.CREATIVE);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SPECTATOR")) p.setGameMode(GameMode.SPECTATOR);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SURVIVAL"))p.setGameMode(GameMode.SURVIVAL);
						else p.setGameMode(GameMode.ADVENTURE);
						p.setFlying(config.getBoolean(AccName + ".IsFlying"));
						ItemStack[] content = ((List<ItemStack>) config.get(AccName + ".inventory.armor")).toArray(new ItemStack[0]);
						p.getInventory().setArmorContents(content);
						content = ((List<ItemStack>) config.get(AccName + ".inventory.content")).toArray(new ItemStack[0]);
						p.getInventory().setContents(content);
						
						p.setBedSpawnLocation((Location) config.get(AccName + ".BedSpawnLocation"));
						p.setFoodLevel(config.getInt(AccName + ".Food"));
						p.setHealth(config.getDouble(AccName + ".Health"));
						
						
					}else {
						
						p.sendMessage(ChatColor.BLUE + "This account hasn't been played befor so you will start from here");
						p.getInventory().clear();
					}
					changeName(config.getString("Account 3"), p);
					reloadSkinForSelf(p, p.getLocation());
					
					p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
					  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + UUIDToName(p.getUniqueId().toString()) + " is switched to " + p.getName());
				return;
				}
				equipRealAcc(p, config, customYml, "Acc 3");
				e.setCancelled(true);
				
				
			}
			// Same steps as slot 2, for "Acc 4".
			if(e.getSlot() == 4) {
				
				if(config.getString("Current acc").equals("Acc 4")) {
					p.sendMessage(ChatColor.RED + "You are already on this account!");
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					return;
				}
				if(!setSkin(p, config.getString("Acc 4.Skin owner"))) {
					p.sendMessage(ChatColor.RED + "The mojang servers can't handle the amount of requests!");
					p.sendMessage(ChatColor.BLUE + "Please wait a moment and try it again.");
					return;
				}
				if(config.getString("Acc 4.Account Type").equals("Custom")) {
					e.setCancelled(true);
					p.closeInventory();
					p.updateInventory();
					
				p.sendMessage(ChatColor.BLUE + "Switching account...");
					
					
					boolean fromMain = config.getString("Current acc").equalsIgnoreCase("Main");
					if(!fromMain) saveCurrentAcc(p, config);
					config.set("Current acc", "Acc 4");
					
					if(fromMain) {
						config.set("Main.LocationBeforSwitch", p.getLocation());
						config.set("Main.TotalLevelBeforSwitch", p.getTotalExperience());
						config.set("Main.LevelBeforSwitch", p.getLevel());
						config.set("Main.WasFyingBeforSwitch", p.isFlying());
						config.set("Main.GamemodeBeforSwitch", p.getGameMode().name());
						//saveinv
						try {
							saveInventory(p, config, customYml, "Main");
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					
						config.set("Main.BedLocationBeforSwitch", p.getBedSpawnLocation());
						config.set("Main.FoodBeforSwitch", p.getFoodLevel());
						config.set("Main.HealthBeforSwitch", p.getHealth());
					}
					try {
						config.save(customYml);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					//check if he/she has played on this acc befor
					if(config.getBoolean("Acc 4.HasPlayedBefor")) {
						String AccName = "Acc 4";
						//set the account info
						p.teleport((Location) config.get(AccName + ".Location"));
						p.setTotalExperience(config.getInt(AccName + ".TotalLevel"));
						p.setLevel(config.getInt(AccName + ".Level"));
						if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("CREATIVE")) p.setGameMode(GameMode.CREATIVE);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SPECTATOR")) p.setGameMode(GameMode.SPECTATOR);
						else if(config.getString(AccName + ".Gamemode").equalsIgnoreCase("SURVIVAL"))p.setGameMode(GameMode.SURVIVAL);
						else p.setGameMode(GameMode.ADVENTURE);
						p.setFlying(config.getBoolean(AccName + ".IsFlying"));
						ItemStack[] content = ((List<ItemStack>) config.get(AccName + ".inventory.armor")).toArray(new ItemStack[0]);
						p.getInventory().setArmorContents(content);
						content = ((List<ItemStack>) config.get(AccName + ".inventory.content")).toArray(new ItemStack[0]);
						p.getInventory().setContents(content);
						
						p.setBedSpawnLocation((Location) config.get(AccName + ".BedSpawnLocation"));
						p.setFoodLevel(config.getInt(AccName + ".Food"));
						p.setHealth(config.getDouble(AccName + ".Health"));
						
						
					}else {
						
						p.sendMessage(ChatColor.BLUE + "This account hasn't been played befor so you will start from here");
						p.getInventory().clear();
					}
					changeName(config.getString("Account 4"), p);
					reloadSkinForSelf(p, p.getLocation());
					
					p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
					  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + UUIDToName(p.getUniqueId().toString()) + " is switched to " + p.getName());
				return;
					
				}
				equipRealAcc(p, config, customYml, "Acc 4");
				e.setCancelled(true);
			}
				
			}
			
			
			
		}
		
		
	}

	/**
	 * Forces the player's own client to redraw its skin by re-sending the tab-list entry and then
	 * moving through another world.
	 */
	public static final void reloadSkinForSelf(Player p, Location accLocation){
		
		EntityPlayer ep = ((CraftPlayer) p).getHandle();

		// A REMOVE_PLAYER then ADD_PLAYER pair for the same entity makes the client read the
		// profile again, including the textures set by setSkin.
		PacketPlayOutPlayerInfo removeInfo = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, ep);
		PacketPlayOutPlayerInfo addInfo = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, ep);

		ep.playerConnection.sendPacket(removeInfo);
		ep.playerConnection.sendPacket(addInfo);

		// The current world is removed from the list so that worlds.get(0) is a different world;
		// this needs at least one other loaded world.
		List<World> worlds = Bukkit.getWorlds();
		worlds.remove(p.getWorld());
		// The trip to another world and back to accLocation makes the client rebuild the player
		// with the new skin.
		p.teleport(new Location(worlds.get(0), 0, 0, 0));
		p.teleport(accLocation);
	}
	
	/**
	 * Shows the player under a new name: display name, tab-list name and the profile name that
	 * other clients see.
	 */
	public static void changeName(String name, Player player) {
		
		// The custom name keeps the player's name as it was before the profile is changed below.
		player.setCustomName(player.getName());
		player.setPlayerListName(name);
		player.setDisplayName(name);
		
		//change your name
		try {			
			// getHandle is called by reflection, so this works on any CraftPlayer class without a
			// version-bound cast.
			Method getHandle = player.getClass().getMethod("getHandle");
			Object entityPlayer = getHandle.invoke(player);
			// The GameProfile class is looked for under two package names; finding either one
			// means the name sits in the profile rather than in a field of the entity.
			boolean gameProfileExists = false;
			try {
				Class.forName("net.minecraft.util.com.mojang.authlib.GameProfile");
				gameProfileExists = true;
			} catch (ClassNotFoundException ex) {
				//ignore
			}
			try {
				Class.forName("com.mojang.authlib.GameProfile");
				gameProfileExists = true;
			} catch (ClassNotFoundException ex) {
				//ignore
			}
			if (!gameProfileExists) {
				// Without a GameProfile class, the name is the "name" field declared on the
				// entity's superclass.
				Field nameField = entityPlayer.getClass().getSuperclass().getDeclaredField("name");
				
				nameField.setAccessible(true);
				nameField.set(entityPlayer, name);
			} else {
				// With a GameProfile, its private "name" field is overwritten on the entity's own
				// profile object.
				Object profile = entityPlayer.getClass().getMethod("getProfile").invoke(entityPlayer);
				Field nameField = profile.getClass().getDeclaredField("name");
				nameField.setAccessible(true);
				nameField.set(profile, name);
			}
			// getOnlinePlayers has returned either a Collection or an array depending on the
			// server API, so the return type is checked before the result is cast.
			if (Bukkit.class.getMethod("getOnlinePlayers").getReturnType() == Collection.class) {
				Collection<? extends Player> players = (Collection<? extends Player>) Bukkit.class.getMethod("getOnlinePlayers").invoke(null);
				for (Player p : players) {
					// Hiding and showing the player to each online player, including the player,
					// makes their clients spawn the player again with the new name.
					p.hidePlayer(player);
					p.showPlayer(player);
				}
			} else {
				Player[] players = (Player[]) Bukkit.class.getMethod("getOnlinePlayers").invoke(null);
				for (Player p : players) {
					p.hidePlayer(player);
					p.showPlayer(player);
				}
			}
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Resolves the current Mojang name with a blocking HTTP call on the calling thread. onClick
	 * and the switch methods call it on every switch. If the request fails or times out, the
	 * server's cached name for the UUID is used, as AddAccountV2GUI.getName does.
	 */
	public static String UUIDToName(String uuid) {
		
		String url = System.getProperty("mojang.api", "https://api.mojang.com") + "/user/profiles/"+uuid.replace("-", "")+"/names";
		String nameJson = null;
		try {
			   nameJson = IOUtils.toString(openMojang(new URL(url)), "UTF-8");
			} catch (IOException e2) {
			   e2.printStackTrace();
			   // The offline-player lookup falls back to the server's cached name when the request
			   // fails or times out.
			   return Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
			}
		JSONArray nameValue = null;
		try {
			    nameValue = (JSONArray) JSONValue.parseWithException(nameJson);
			} catch (ParseException e2) {
			    e2.printStackTrace();
			}
		// The response is an array of name entries; the last one is taken as the current name.
		String currentNameEntry = nameValue.get(nameValue.size()-1).toString();
		 JSONObject nameObject = null;
		try {
		    nameObject = (JSONObject) JSONValue.parseWithException(currentNameEntry);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		// Each entry is an object, and its "name" field holds the name returned.
		return nameObject.get("name").toString();
		
	}
	
	/**
	 * Writes armor and contents under the given prefix and saves the file at once; a failed save
	 * is only printed, so callers' catch blocks are not reached from here.
	 */
	public void saveInventory(Player p, FileConfiguration c, File f, String acc) throws IOException{
		c.set(acc + ".inventory.armor", p.getInventory().getArmorContents());
		c.set(acc + ".inventory.content", p.getInventory().getContents());
		
		try {
			c.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reverses saveInventory for one prefix. The keys must have been saved earlier, as the List
	 * cast needs a value.
	 */
	public static void restoreInventory(Player p, FileConfiguration c, File f, String acc) throws IOException{
		ItemStack[] content = ((List<ItemStack>) c.get(acc + ".inventory.armor")).toArray(new ItemStack[0]);
		p.getInventory().setArmorContents(content);
		content = ((List<ItemStack>) c.get(acc + ".inventory.content")).toArray(new ItemStack[0]);
		p.getInventory().setContents(content);
		// The inventory keys are cleared after use, so a second restore without a new save finds
		// nothing.
		c.set(acc + ".inventory.armor", null);
		c.set(acc + ".inventory.content", null);
		try {
			c.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the state of the account the player is on, as slot 0 does before main is put back: a
	 * custom account under its "Acc N" keys in config, which the caller saves, and a real one under
	 * its name in RealAccountDataBase.yml.
	 */
	public void saveCurrentAcc(Player p, FileConfiguration config) {
		// Example: "Current acc" = "Acc 4" gives '4' at index 4, so acc is "Acc 4".
		String acc = "Acc " + config.getString("Current acc").charAt(4);
		File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
		// config2 starts as config itself; for a Real account it is replaced by the database, and
		// acc becomes the player's current name.
		FileConfiguration config2 = config;
		if(config.getString(acc + ".Account Type").equalsIgnoreCase("Real")) {
			config2 = YamlConfiguration.loadConfiguration(customYml2);
			acc = p.getName();
		}else {
			// Only custom accounts get the played flag; real ones are recognised by a stored
			// Location in the database.
			config.set(acc + ".HasPlayedBefor", true);
		}
		config2.set(acc + ".Location", p.getLocation());
		config2.set(acc + ".TotalLevel", p.getTotalExperience());
		config2.set(acc + ".Level", p.getLevel());
		config2.set(acc + ".Gamemode", p.getGameMode().name());
		config2.set(acc + ".IsFlying", p.isFlying());
		config2.set(acc + ".inventory.content", p.getInventory().getContents());
		config2.set(acc + ".inventory.armor", p.getInventory().getArmorContents());
		config2.set(acc + ".BedSpawnLocation", p.getBedSpawnLocation());
		config2.set(acc + ".Food", p.getFoodLevel());
		config2.set(acc + ".Health", p.getHealth());
		// The identity check tells whether the database was loaded; only then does this method
		// save, since the caller saves config.
		if(config2 != config) {
			try {
				config2.save(customYml2);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Switches to a Real account using the state last stored under its name in
	 * RealAccountDataBase.yml.
	 */
	public void equipRealAcc(Player p, FileConfiguration config, File customYml, String acc) {
		

		File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
		FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);	
		
		// Example: acc "Acc 2" gives charAt(4) = '2', so the database key is the value of "Account
		// 2".
		String AccName = config.getString("Account " + acc.charAt(4));
		// A stored Location is the sign that data exists for this account; without it the switch
		// is refused.
		if(config2.get(AccName + ".Location") != null) {
			
			p.closeInventory();
			p.updateInventory();			
			
			p.sendMessage(ChatColor.BLUE + "Switching account...");
		
			
			// The order matches the custom branches: the account being left is saved, then
			// "Current acc" changes, then the Main snapshot if leaving main.
			boolean fromMain = config.getString("Current acc").equalsIgnoreCase("Main");
			if(!fromMain) saveCurrentAcc(p, config);
			config.set("Current acc", acc);
			
			// Each switch from main overwrites the Main snapshot with the player's current state.
			// Slot 0 later restores from it.
			if(fromMain) {
				config.set("Main.LocationBeforSwitch", p.getLocation());
				config.set("Main.TotalLevelBeforSwitch", p.getTotalExperience());
				config.set("Main.LevelBeforSwitch", p.getLevel());
				config.set("Main.WasFyingBeforSwitch", p.isFlying());
				config.set("Main.GamemodeBeforSwitch", p.getGameMode().name());
				//saveinv
				try {
					saveInventory(p, config, customYml, "Main");
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				config.set("Main.BedLocationBeforSwitch", p.getBedSpawnLocation());
				config.set("Main.FoodBeforSwitch", p.getFoodLevel());
				config.set("Main.HealthBeforSwitch", p.getHealth());
			}
			try {
				config.save(customYml);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The refresh runs at the current spot, before the teleport to the saved Location
			// below.
			reloadSkinForSelf(p, p.getLocation());
			changeName(config.getString("Account " + acc.charAt(4)), p);
		
			//set the account info
			
			
			p.teleport((Location) config2.get(AccName + ".Location"));
			// All restored values come from the database, not from the player's file.
			p.setTotalExperience(config2.getInt(AccName + ".TotalLevel"));
			p.setLevel(config2.getInt(AccName + ".Level"));
			// Game modes other than CREATIVE, SPECTATOR or SURVIVAL fall to ADVENTURE, as in the
			// other restores.
			if(config2.getString(AccName + ".Gamemode").equalsIgnoreCase("CREATIVE")) p.setGameMode(GameMode.CREATIVE);
			else if(config2.getString(AccName + ".Gamemode").equalsIgnoreCase("SPECTATOR")) p.setGameMode(GameMode.SPECTATOR);
			else if(config2.getString(AccName + ".Gamemode").equalsIgnoreCase("SURVIVAL"))p.setGameMode(GameMode.SURVIVAL);
			else p.setGameMode(GameMode.ADVENTURE);
			p.setFlying(config2.getBoolean(AccName + ".IsFlying"));
			// Requires both inventory lists to be stored; they are written for every saved account
			// by saveCurrentAcc or onClick slot 0.
			ItemStack[] content = ((List<ItemStack>) config2.get(AccName + ".inventory.armor")).toArray(new ItemStack[0]);
			p.getInventory().setArmorContents(content);
			content = ((List<ItemStack>) config2.get(AccName + ".inventory.content")).toArray(new ItemStack[0]);
			p.getInventory().setContents(content);
			
			p.setBedSpawnLocation((Location) config2.get(AccName + ".BedSpawnLocation"));
			p.setFoodLevel(config2.getInt(AccName + ".Food"));
			p.setHealth(config2.getDouble(AccName + ".Health"));
			
			
			
			
			p.sendMessage(ChatColor.GREEN + "You have switched accounts!");
			  Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[MultiAccounts] " + ChatColor.DARK_AQUA + UUIDToName(p.getUniqueId().toString()) + " is switched to " + p.getName());
		return;
		}else {
			// The caller already put on this account's skin, so the current account's goes back on.
			String current = config.getString("Current acc");
			// On main the skin owner is stored under "MAIN"; otherwise it is under the current
			// section's "Skin owner". The result of this call is not checked.
			setSkin(p, current.equalsIgnoreCase("Main") ? config.getString("MAIN") : config.getString(current + ".Skin owner"));
			p.sendMessage(ChatColor.RED + "The real owner of account needs to be online ones since you have added it!");
			p.sendMessage(ChatColor.BLUE + "(This is so we can get his/her data.)");
			p.closeInventory();
		}
	}
	
	/**
	 * Opens a Mojang URL with connect and read timeouts, so a slow or unreachable service fails
	 * with an IOException instead of holding the server thread.
	 */
	public static InputStream openMojang(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}
	
	/**
	 * Returns true after the player's textures property has been replaced and shown to all online
	 * players, and false if either Mojang request fails.
	 */
	public boolean setSkin(Player player, String name) {
		// The chooser is closed first, so every caller leaves with the inventory shut, even when
		// the fetch fails.
		player.closeInventory();
		try{
			// The first request maps the account name to its UUID, read from the "id" field of the
			// reply.
			URL uuidUrl = new URL(System.getProperty("mojang.api", "https://api.mojang.com") + "/users/profiles/minecraft/"+ name);
			InputStreamReader uuidReader = new InputStreamReader(openMojang(uuidUrl));
			String uuid = new JsonParser().parse(uuidReader).getAsJsonObject().get("id").getAsString();
			uuidReader.close();
			
			// The second request asks for the profile with unsigned=false so the texture comes
			// with its signature, which clients need in order to accept it.
			URL profileUrl = new URL(System.getProperty("mojang.sessionserver", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + uuid + "?unsigned=false");
			InputStreamReader profileReader = new InputStreamReader(openMojang(profileUrl));
			// Only the first property in the profile is used, and it is taken to be the textures
			// entry.
			JsonObject textureProperty = new JsonParser().parse(profileReader).getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
			profileReader.close();
			String texture = textureProperty.get("value").getAsString();
			String signature = textureProperty.get("signature").getAsString();
			
			EntityPlayer ep = ((CraftPlayer) player).getHandle();
			GameProfile gp = ep.getProfile();
			PropertyMap pm = gp.getProperties();
			// Requires the player's profile to already hold a textures property; it is removed and
			// replaced, so only one stays.
			Property property = pm.get("textures").iterator().next();
			pm.remove("textures", property);
			pm.put("textures", new Property("textures", texture, signature));
			
			// Hide then show on every client, this player's own included, so other players see the
			// new skin; the player's own view is refreshed by reloadSkinForSelf.
			for(Player all : Bukkit.getOnlinePlayers()){
				all.hidePlayer(player);
				all.showPlayer(player);
			}
			return true;
		}catch(IOException e){
			// The cause is not passed on; callers only see false and tell the player to try again.
			System.err.println("Could not get skin data from session servers!");
			return false;
		} 

}
	
	

}
