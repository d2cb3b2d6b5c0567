/*
 * Runs a menu-and-chat dialogue that adds up to four extra accounts to a player's YAML file in the
 * plugin data folder. A click on an 'Add account to' menu puts the clicker into one of three sets
 * of parallel lists. The chat handler then takes that player's next chat line as the answer,
 * builds the next menu and opens it on the main thread. The owner name passes between steps as the
 * last word of each menu title, and the chosen username and skin owner are kept in the lore of
 * slots 15 and 11. An emerald click writes the account into <name>.yml, and on new files and on
 * every real-account save it also appends the username to RealAccountDataBase.yml.
 */
package me.norraren.MultiAccounts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class AddAccountV2Events implements Listener {
	/**
	 * Target file and configuration for saveNewConfig. The click handler assigns both just before
	 * each call, so they only hold the most recent save.
	 */
	File newConfigFile;
	FileConfiguration newConfig;
	
	/**
	 * CustomPlayerList and CustomNameList are parallel: the player at index i will type a custom
	 * username for the owner named at index i. Slot 11 of the 'Add account to' menu adds to both,
	 * and the chat handler removes from both.
	 */
	ArrayList <Player> CustomPlayerList = new ArrayList<Player>();
	/**
	 * Parallel to RealNameList in the same way, for players about to type the name of an existing
	 * player to connect.
	 */
	ArrayList <Player> RealPlayerList = new ArrayList <Player>();
	
	ArrayList <String> CustomNameList = new ArrayList <String>();
	ArrayList <String> RealNameList = new ArrayList <String>();
	
	/**
	 * Three parallel lists for the skin step: the waiting player, the owner name from the title,
	 * and the custom username chosen earlier, all at the same index.
	 */
	ArrayList <Player> SkinPlayerList = new ArrayList <Player>();
	ArrayList <String> SkinNameList = new ArrayList <String>();
	ArrayList <String> SkinCustomName = new ArrayList<String>();
	
	/**
	 * Routes clicks by menu title prefix, and every prefix starts with DARK_AQUA. Each matching
	 * menu cancels the click so items cannot be moved. Clicks on empty slots are dropped by the
	 * null check.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if(!(e.getCurrentItem() == null)) {
			Player p = (Player)e.getWhoClicked();
			if(e.getView().getTitle().startsWith(ChatColor.DARK_AQUA + "Add account to ")) {
				e.setCancelled(true);
				// Resends the inventory so the client shows the item back in its slot after the
				// cancelled click.
				p.updateInventory();
				// Only clicks in the top menu go further. The click was already cancelled above,
				// so clicks in the player's own inventory are blocked as well.
				if(e.getClickedInventory() != e.getInventory()) return;
				
				if(e.getSlot() == 11) {
					// The owner name is the last space-separated word of the uncoloured title. For
					// example, 'Add account to Steve' splits into four words and n[3] is 'Steve'.
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					
					// The name and the player are appended together so both lists share one index
					// for the chat handler. Closing the menu lets the player type in chat.
					CustomNameList.add(AddingName);
					CustomPlayerList.add(p);
					
					p.closeInventory();
					p.sendMessage(ChatColor.BLUE + "Type your custom username in the chat.");
				}
				
				else if(e.getSlot() == 15) {
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					
					// Same as slot 11, but queues the player for the real-account prompt.
					RealNameList.add(AddingName);
					RealPlayerList.add(p);
					
					p.closeInventory();
					p.sendMessage(ChatColor.BLUE + "Type the username of the player you want to connect in the chat.");
				}
			}
			
			else if(e.getView().getTitle().startsWith(ChatColor.DARK_AQUA + "Create custom account for ")) {
				e.setCancelled(true);
				p.updateInventory();
				if(e.getClickedInventory() != e.getInventory()) return;
				
				// The barrier at slot 32 is the cancel button.
				if(e.getCurrentItem().getType().equals(Material.BARRIER)) {
					p.closeInventory();
				}
				
				else if(e.getCurrentItem().getType().equals(Material.PLAYER_HEAD)) {
					
					// The only head in this menu is the skin item at slot 11. Clicking it opens a
					// 27-slot picker with a username head at slot 11 and a database head at slot
					// 15.
					ItemStack Username = new ItemStack(Material.PLAYER_HEAD);
					SkullMeta UsernameMeta = (SkullMeta) Username.getItemMeta();
					UsernameMeta.setDisplayName(ChatColor.DARK_AQUA + "Type a username to get skin");
					Username.setItemMeta(UsernameMeta);
					
					ItemStack Database = new ItemStack(Material.PLAYER_HEAD);
					SkullMeta DatabaseMeta = (SkullMeta) Database.getItemMeta();
					DatabaseMeta.setDisplayName(ChatColor.DARK_AQUA + "Skin database");
					ArrayList <String> DatabaseLore = new ArrayList<String>();
					DatabaseLore.add(" ");
					DatabaseLore.add(ChatColor.AQUA + "Comming soon!");
					DatabaseMeta.setLore(DatabaseLore);
					Database.setItemMeta(DatabaseMeta);
					
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					
					// Slot 15 holds the paper built by the chat handler. Its first lore line,
					// stripped of colour, is the custom username typed earlier.
					String CustomName = ChatColor.stripColor(e.getInventory().getItem(15).getItemMeta().getLore().get(0));
					
					// The title carries both names so the picker's click branch can recover them
					// by word position.
					Inventory Skin = Bukkit.createInventory(null, 27, ChatColor.DARK_AQUA + "Select a skin for: " +CustomName+ " to add to " +AddingName);
					Skin.setItem(11, Username);
					Skin.setItem(15, Database);
					
					p.openInventory(Skin);
				}
				
				
				else if(e.getCurrentItem().getType().equals(Material.EMERALD)) {
					p.closeInventory();
					//Save
					
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					
					// Each owner has a <name>.yml holding MAIN, four Account slots, the current
					// account and per-slot 'Acc N' sections.
					File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + AddingName + ".yml");
					String CustomName = ChatColor.stripColor(e.getInventory().getItem(15).getItemMeta().getLore().get(0));
					// At this point slot 11's lore holds the skin owner name that was typed in
					// chat.
					String SkinOwner = ChatColor.stripColor(e.getInventory().getItem(11).getItemMeta().getLore().get(0));
					
					if(customYml.exists()) {
						FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
						
						// A file with no 'Account 1' key is treated as uninitialised and is
						// rebuilt as if it were new.
						if(config.getString("Account 1") == null) {
							// Loading and saving the same file writes back what was just read. The
							// delayed task below then fills it in.
							newConfigFile = new File(MainClass.getPlugin(MainClass.class).getDataFolder(),
									AddingName + ".yml");
							newConfig = YamlConfiguration.loadConfiguration(newConfigFile);
							saveNewConfig();
							
							// One tick later the task reloads the file, puts the custom name in
							// slot 1, marks slots 2 to 4 'Not set', sets the current account to
							// Main and saves. The player and the names come from the enclosing
							// method's locals.
							new BukkitRunnable() {
								public void run() {
									FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
									
									config.set("MAIN", AddingName);
									config.set("Account 1", CustomName);
									config.set("Account 2", "Not set");
									config.set("Account 3", "Not set");
									config.set("Account 4", "Not set");
									config.set("Current acc", "Main");
									
									config.set("Acc 1.Skin owner", SkinOwner);
									config.set("Acc 1.Account Type", "Custom");
									config.set("Acc 1.HasPlayedBefor", false);
									
									p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
									try {
										config.save(customYml);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}.runTaskLater(MainClass.getPlugin(MainClass.class), 1);
							
							// RealAccountDataBase.yml holds a shared 'Account need to be saved'
							// list, and the new username is appended to it. If the file is absent,
							// it is created with a one-item list.
							File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
							
							if(customYml2.exists()) {
								FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

								// getStringList returns an empty list when the key is missing, so
								// the append also works on a file without that key.
								List<String> stringList = config2.getStringList("Account need to be saved");
								stringList.add(CustomName);
								config2.set("Account need to be saved", stringList);
								try {
									config2.save(customYml2);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							
							else {
								// Loading a missing file gives an empty configuration, so the list
								// starts from scratch and the save creates the file.
								FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

								List<String> stringList = new ArrayList<String>();
								stringList.add(CustomName);
								config2.set("Account need to be saved", stringList);
								try {
									config2.save(customYml2);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}
						else {
							
							// For an existing file, the account goes into the first of slots 1 to
							// 4 whose value is 'Not set', compared ignoring case. For example, if
							// slots 1 and 2 hold names, slot 3 and 'Acc 3' receive this account.
							if(config.getString("Account 1").equalsIgnoreCase("Not set")) {
								config.set("Account 1", CustomName);
								config.set("Acc 1.Skin owner", SkinOwner);
								config.set("Acc 1.Account Type", "Custom");
								config.set("Acc 1.HasPlayedBefor", false);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 2").equalsIgnoreCase("Not set")) {
								config.set("Account 2", CustomName);
								config.set("Acc 2.Skin owner", SkinOwner);
								config.set("Acc 2.Account Type", "Custom");
								config.set("Acc 2.HasPlayedBefor", false);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 3").equalsIgnoreCase("Not set")) {
								config.set("Account 3", CustomName);
								config.set("Acc 3.Skin owner", SkinOwner);
								config.set("Acc 3.Account Type", "Custom");
								config.set("Acc 3.HasPlayedBefor", false);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 4").equalsIgnoreCase("Not set")) {
								config.set("Account 4", CustomName);
								config.set("Acc 4.Skin owner", SkinOwner);
								config.set("Acc 4.Account Type", "Custom");
								config.set("Acc 4.HasPlayedBefor", false);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else {
								// With all four slots taken nothing is set, but the unchanged
								// configuration is still saved below.
								p.sendMessage(ChatColor.RED + "All your account slots are full! Do " + ChatColor.DARK_RED + "/removeaccount "
										+ChatColor.RED+"to make some space.");
							}
							
							// This path saves right away and does not add the username to
							// RealAccountDataBase.yml.
							try {
								config.save(customYml);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
					
					else {
						// There is no file yet, so an empty file is written now and filled in one
						// tick later, as in the uninitialised case above.
						newConfigFile = new File(MainClass.getPlugin(MainClass.class).getDataFolder(),
								AddingName + ".yml");
						newConfig = YamlConfiguration.loadConfiguration(newConfigFile);
						saveNewConfig();
						
						new BukkitRunnable() {
							public void run() {
								FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
								
								config.set("MAIN", AddingName);
								config.set("Account 1", CustomName);
								config.set("Account 2", "Not set");
								config.set("Account 3", "Not set");
								config.set("Account 4", "Not set");
								config.set("Current acc", "Main");
								
								config.set("Acc 1.Skin owner", SkinOwner);
								config.set("Acc 1.Account Type", "Custom");
								config.set("Acc 1.HasPlayedBefor", false);
								
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
								try {
									config.save(customYml);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.runTaskLater(MainClass.getPlugin(MainClass.class), 1);
						
						File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
						
						if(customYml2.exists()) {
							FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

							List<String> stringList = config2.getStringList("Account need to be saved");
							stringList.add(CustomName);
							config2.set("Account need to be saved", stringList);
							try {
								config2.save(customYml2);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						
						else {
							FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

							List<String> stringList = new ArrayList<String>();
							stringList.add(CustomName);
							config2.set("Account need to be saved", stringList);
							try {
								config2.save(customYml2);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				
				
			}
			
			else if(e.getView().getTitle().startsWith(ChatColor.DARK_AQUA + "Adding real account to ")) {
				e.setCancelled(true);
				p.updateInventory();
				if(e.getClickedInventory() != e.getInventory()) return;
				
				if(e.getCurrentItem().getType().equals(Material.BARRIER)) {
					p.closeInventory();
				}
				
				else if(e.getCurrentItem().getType().equals(Material.EMERALD)) {
					// The chat handler only places the emerald when the typed name belongs to a
					// player who has joined before. The red pane matches no branch, so clicking it
					// only cancels the click.
					p.closeInventory();
					//Save
					
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					
					File customYml = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/" + AddingName + ".yml");
					// For real accounts, the name in slot 15 is both the account name and the skin
					// owner.
					String CustomName = ChatColor.stripColor(e.getInventory().getItem(15).getItemMeta().getLore().get(0));
					
					if(customYml.exists()) {
						FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
						
						if(config.getString("Account 1") == null) {
							newConfigFile = new File(MainClass.getPlugin(MainClass.class).getDataFolder(),
									AddingName + ".yml");
							newConfig = YamlConfiguration.loadConfiguration(newConfigFile);
							saveNewConfig();
							
							new BukkitRunnable() {
								public void run() {
									FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
									
									config.set("MAIN", AddingName);
									config.set("Account 1", CustomName);
									config.set("Account 2", "Not set");
									config.set("Account 3", "Not set");
									config.set("Account 4", "Not set");
									config.set("Current acc", "Main");
									
									// Real accounts store no HasPlayedBefor flag, unlike custom
									// ones.
									config.set("Acc 1.Account Type", "Real");
									config.set("Acc 1.Skin owner", CustomName);
									
									p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
									try {
										config.save(customYml);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}.runTaskLater(MainClass.getPlugin(MainClass.class), 1);
						}
						
						else {
							// Same first-free-slot search as the custom branch, but the slot is
							// tagged as Real.
							if(config.getString("Account 1").equalsIgnoreCase("Not set")) {
								config.set("Account 1", CustomName);
								config.set("Acc 1.Account Type", "Real");
								config.set("Acc 1.Skin owner", CustomName);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 2").equalsIgnoreCase("Not set")) {
								config.set("Account 2", CustomName);
								config.set("Acc 2.Account Type", "Real");
								config.set("Acc 2.Skin owner", CustomName);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 3").equalsIgnoreCase("Not set")) {
								config.set("Account 3", CustomName);
								config.set("Acc 3.Account Type", "Real");
								config.set("Acc 3.Skin owner", CustomName);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else if(config.getString("Account 4").equalsIgnoreCase("Not set")) {
								config.set("Account 4", CustomName);
								config.set("Acc 4.Account Type", "Real");
								config.set("Acc 4.Skin owner", CustomName);
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
							}
							
							else {
								p.sendMessage(ChatColor.RED + "All your account slots are full! Do " + ChatColor.DARK_RED + "/removeaccount "
										+ChatColor.RED+"to make some space.");
							}
							
							try {
								config.save(customYml);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
					
					else {
						newConfigFile = new File(MainClass.getPlugin(MainClass.class).getDataFolder(),
								AddingName + ".yml");
						newConfig = YamlConfiguration.loadConfiguration(newConfigFile);
						saveNewConfig();
						
						new BukkitRunnable() {
							public void run() {
								FileConfiguration config = YamlConfiguration.loadConfiguration(customYml);
								
								config.set("MAIN", AddingName);
								config.set("Account 1", CustomName);
								config.set("Account 2", "Not set");
								config.set("Account 3", "Not set");
								config.set("Account 4", "Not set");
								config.set("Current acc", "Main");
								
								config.set("Acc 1.Account Type", "Real");
								config.set("Acc 1.Skin owner", CustomName);
								
								p.sendMessage(ChatColor.GREEN + "Account added! Do" + ChatColor.DARK_GREEN + " /switchaccount " + ChatColor.GREEN + "to switch.");
								try {
									config.save(customYml);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.runTaskLater(MainClass.getPlugin(MainClass.class), 1);
					}
					
					// Unlike the custom branch, this append runs after every save path here,
					// including when all slots were full.
					File customYml2 = new File(MainClass.getPlugin(MainClass.class).getDataFolder() + "/RealAccountDataBase.yml");
					
					if(customYml2.exists()) {
						FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

						List<String> stringList = config2.getStringList("Account need to be saved");
						stringList.add(CustomName);
						config2.set("Account need to be saved", stringList);
						try {
							config2.save(customYml2);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					
					else {
						FileConfiguration config2 = YamlConfiguration.loadConfiguration(customYml2);

						List<String> stringList = new ArrayList<String>();
						stringList.add(CustomName);
						config2.set("Account need to be saved", stringList);
						try {
							config2.save(customYml2);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			
			else if(e.getView().getTitle().startsWith(ChatColor.DARK_AQUA +"Select a skin for: ")) {
				// The picker's items are matched by display name rather than material, because
				// both are player heads.
				e.setCancelled(true);
				p.updateInventory();
				if(e.getClickedInventory() != e.getInventory()) return;
				
				if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Type a username to get skin")) {
					String[] n = ChatColor.stripColor(e.getView().getTitle()).split(" ");
					String AddingName = n[n.length - 1];
					// The title 'Select a skin for: Bob to add to Alice' strips and splits into
					// nine words, so n[8] is 'Alice' and n[4] is 'Bob'. This works only if neither
					// name contains a space.
					String CustomName = n[n.length - 5];
					
					// The three skin lists are appended together so they keep one shared index.
					SkinPlayerList.add(p);
					SkinNameList.add(AddingName);
					SkinCustomName.add(CustomName);
					p.closeInventory();
					p.sendMessage(ChatColor.BLUE + "Type your the username of the skin owner in the chat.");
				}
				
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Skin database")) {

				}
			}
		}
	}
	
	/**
	 * HIGHEST priority runs this after lower-priority chat listeners. Chat from a player waiting
	 * in any queue is cancelled and used as the answer, and only the first space-separated word
	 * counts. Queues are checked in the order custom, real, skin, so a player in more than one is
	 * answered by the first match.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void ChatEvent(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		
		// Every menu this handler builds gets the cancel barrier at slot 32.
		ItemStack Cancel = new ItemStack(Material.BARRIER);
		ItemMeta CancelMeta = Cancel.getItemMeta();
		CancelMeta.setDisplayName(ChatColor.RED +"Cancel");
		Cancel.setItemMeta(CancelMeta);
		
		ItemStack Skin = null;
		ItemStack Username = null;
		
		ItemStack Confirm = null;
		
		if(CustomPlayerList.contains(p)) {
			// The index is read before removal so the matching name can be taken from the parallel
			// list.
			int index = CustomPlayerList.indexOf(p);
			
			String AddingName = CustomNameList.get(index);
			
			e.setCancelled(true);
			
			String[] message = e.getMessage().split(" ");
			
			Skin = new ItemStack(Material.PLAYER_HEAD);
			ItemMeta SkinMeta = Skin.getItemMeta();
			SkinMeta.setDisplayName(ChatColor.DARK_AQUA + "Skin owner:");
		
			ArrayList <String> SkinLore = new ArrayList<String>();
			
			SkinLore.add(ChatColor.RED +"Click to set a skin");
			
			SkinMeta.setLore(SkinLore);
			Skin.setItemMeta(SkinMeta);
			
			Username = new ItemStack(Material.PAPER);
			ItemMeta UsernameMeta = Username.getItemMeta();
			UsernameMeta.setDisplayName(ChatColor.DARK_AQUA +"Username:");
			
			ArrayList <String> UsernameLore = new ArrayList<String>();
			UsernameLore.add(ChatColor.AQUA +message[0]);
			
			UsernameMeta.setLore(UsernameLore);
			Username.setItemMeta(UsernameMeta);
			
			// Slot 30 gets a red pane rather than an emerald until a skin is chosen, so the click
			// handler has no save button to react to.
			Confirm = new ItemStack(Material.RED_STAINED_GLASS_PANE);
			ItemMeta ConfirmMeta = Confirm.getItemMeta();
			ConfirmMeta.setDisplayName(ChatColor.DARK_RED +"§lCan not confirm account");
			
			ArrayList <String> ConfirmLore = new ArrayList<String>();
			ConfirmLore.add(ChatColor.RED + "(Skin not set)");
			
			ConfirmMeta.setLore(ConfirmLore);
			Confirm.setItemMeta(ConfirmMeta);
			
			Inventory Custom = Bukkit.createInventory(null, 36, ChatColor.DARK_AQUA + "Create custom account for " +AddingName);
			Custom.setItem(11, Skin);
			Custom.setItem(15, Username);
			Custom.setItem(30, Confirm);
			Custom.setItem(32, Cancel);

			// remove(p) drops the first occurrence, which is the one indexOf found, so removing
			// the name at that index keeps the lists aligned.
			CustomPlayerList.remove(p);
			CustomNameList.remove(index);
			
			// AsyncPlayerChatEvent may fire off the server thread, so opening the menu is handed
			// to the scheduler, which runs it on the main thread.
			Bukkit.getScheduler().runTask(MainClass.getPlugin(MainClass.class), new Runnable() {
				@Override
				public void run() {
					p.openInventory(Custom);				
				}			
			});
		}
		
		else if(RealPlayerList.contains(p)) {
			int index = RealPlayerList.indexOf(p);
			
			String AddingName = RealNameList.get(index);
			
			e.setCancelled(true);
			
			String[] message = e.getMessage().split(" ");
			
			// Only a name the server has seen before gets a head with that player's skin and an
			// emerald. Otherwise the menu shows the typed name in red and a red pane at slot 30.
			if(Bukkit.getOfflinePlayer(message[0]).hasPlayedBefore()) {
				OfflinePlayer connected = Bukkit.getOfflinePlayer(message[0]);
				
				Skin = new ItemStack(Material.PLAYER_HEAD);
				SkullMeta SkinMeta = (SkullMeta) Skin.getItemMeta();
				SkinMeta.setOwningPlayer(connected);
				SkinMeta.setDisplayName(ChatColor.DARK_AQUA + "Skin owner:");
				
				ArrayList <String> SkinLore = new ArrayList<String>();
				// The shown name comes from AddAccountV2GUI.getName for the player's UUID rather
				// than the typed text. The click handler later reads it back from slot 15's lore.
				SkinLore.add(ChatColor.AQUA + AddAccountV2GUI.getName(connected.getUniqueId()));
				SkinMeta.setLore(SkinLore);
				Skin.setItemMeta(SkinMeta);
				
				Username = new ItemStack(Material.PAPER);
				ItemMeta UsernameMeta = Username.getItemMeta();
				UsernameMeta.setDisplayName(ChatColor.DARK_AQUA +"Username:");
				
				ArrayList <String> UsernameLore = new ArrayList<String>();
				UsernameLore.add(ChatColor.AQUA +AddAccountV2GUI.getName(connected.getUniqueId()));
				UsernameMeta.setLore(UsernameLore);
				Username.setItemMeta(UsernameMeta);
				
				Confirm = new ItemStack(Material.EMERALD);
				ItemMeta ConfirmMeta = Confirm.getItemMeta();
				ConfirmMeta.setDisplayName(ChatColor.GREEN +"§lClick to confirm");
				Confirm.setItemMeta(ConfirmMeta);
			}
			
			else {			
				Skin = new ItemStack(Material.PLAYER_HEAD);
				SkullMeta SkinMeta = (SkullMeta) Skin.getItemMeta();
				SkinMeta.setDisplayName(ChatColor.DARK_AQUA + "Skin owner:");
				
				ArrayList <String> SkinLore = new ArrayList<String>();
				SkinLore.add(ChatColor.RED + "Can't find player");
				SkinMeta.setLore(SkinLore);
				Skin.setItemMeta(SkinMeta);
				
				Username = new ItemStack(Material.PAPER);
				ItemMeta UsernameMeta = Username.getItemMeta();
				UsernameMeta.setDisplayName(ChatColor.DARK_RED +"Can't find player");
				ArrayList <String> UsernameLore = new ArrayList<String>();
				UsernameLore.add(ChatColor.RED +message[0]);
				UsernameMeta.setLore(UsernameLore);
				Username.setItemMeta(UsernameMeta);
				
				Confirm = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta ConfirmMeta = Confirm.getItemMeta();
				ConfirmMeta.setDisplayName(ChatColor.DARK_RED +"§lCan't find player");
				ArrayList <String> ConfirmLore = new ArrayList<String>();
				ConfirmLore.add(ChatColor.RED + "(player has never been online befor!)");
				
				ConfirmMeta.setLore(ConfirmLore);
				Confirm.setItemMeta(ConfirmMeta);
			}
			
			Inventory Real = Bukkit.createInventory(null, 36, ChatColor.DARK_AQUA + "Adding real account to " +AddingName);
			Real.setItem(11, Skin);
			Real.setItem(15, Username);
			Real.setItem(30, Confirm);
			Real.setItem(32, Cancel);
			
			Bukkit.getScheduler().runTask(MainClass.getPlugin(MainClass.class), new Runnable() {
				@Override
				public void run() {
					p.openInventory(Real);
				}
			});
			
			
			// Removing by object and then by the saved index keeps both real-account lists
			// aligned.
			RealPlayerList.remove(p);
			RealNameList.remove(index);
		}
	
		else if(SkinPlayerList.contains(p)) {
			e.setCancelled(true);

			String[] message = e.getMessage().split(" ");
			
			int Index = SkinPlayerList.indexOf(p);
			String AddingName = SkinNameList.get(Index);			
			String CustomName = SkinCustomName.get(Index);
			
			// Here the typed name is used without the hasPlayedBefore check that the real-account
			// branch makes.
			OfflinePlayer SkinOwner = Bukkit.getOfflinePlayer(message[0]);
			
			Skin = new ItemStack(Material.PLAYER_HEAD);
			SkullMeta SkinMeta = (SkullMeta) Skin.getItemMeta();
			SkinMeta.setOwningPlayer(SkinOwner);
			SkinMeta.setDisplayName(ChatColor.DARK_AQUA + "Skin owner:");
			
			ArrayList <String> SkinLore = new ArrayList <String>();
			SkinLore.add(ChatColor.AQUA + message[0]);
			
			SkinMeta.setLore(SkinLore);
			Skin.setItemMeta(SkinMeta);
			
			Username = new ItemStack(Material.PAPER);
			ItemMeta UsernameMeta = Username.getItemMeta();
			UsernameMeta.setDisplayName(ChatColor.DARK_AQUA + "Username:");
			
			ArrayList <String> UsernameLore = new ArrayList <String>();
			// Slot 15 keeps the custom username from the picker title, so the rebuilt menu differs
			// from the first one only in the skin head and the emerald.
			UsernameLore.add(ChatColor.AQUA + CustomName);
			
			UsernameMeta.setLore(UsernameLore);
			Username.setItemMeta(UsernameMeta);
			
			Confirm = new ItemStack(Material.EMERALD);
			ItemMeta ConfirmMeta = Confirm.getItemMeta();
			ConfirmMeta.setDisplayName(ChatColor.GREEN + "§lClick to confirm");
			Confirm.setItemMeta(ConfirmMeta);
			
			// This has the same title as the first custom menu, so clicks land in the same onClick
			// branch, and the emerald now triggers the save.
			Inventory Custom = Bukkit.createInventory(null, 36, ChatColor.DARK_AQUA + "Create custom account for " +AddingName);
			Custom.setItem(11, Skin);
			Custom.setItem(15, Username);
			Custom.setItem(30, Confirm);
			Custom.setItem(32, Cancel);

			SkinPlayerList.remove(p);
			SkinNameList.remove(Index);
			SkinCustomName.remove(Index);
			
			Bukkit.getScheduler().runTask(MainClass.getPlugin(MainClass.class), new Runnable() {
				@Override
				public void run() {
					p.openInventory(Custom);				
				}			
			});
		}
	}

	/**
	 * Writes newConfig to newConfigFile and prints any exception instead of throwing it. Both
	 * fields must be assigned before the call.
	 */
	public void saveNewConfig() {
		try {
			newConfig.save(newConfigFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
