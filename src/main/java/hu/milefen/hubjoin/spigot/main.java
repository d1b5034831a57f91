/*
 * Sets the join and quit broadcast messages on a Bukkit server from the plugin config, choosing a
 * per-player entry, a per-group entry or a global template. On enable, the plugin registers itself
 * as listener, writes the default config if none exists and caches the two global templates in
 * fields through loadConfig; the reload command refreshes that cache. When PermissionsEx is
 * loaded, each handler compares the player's priority with their group's to pick a template;
 * otherwise only a player entry or the global one is used. Templates have & turned into § and %s
 * replaced with the player's display name.
 */
package hu.milefen.hubjoin.spigot;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class main extends JavaPlugin implements Listener {

	/**
	 * Global join template with & already turned into §; set by loadConfig and used by the join
	 * handler when no player or group entry applies.
	 */
	private String playerJoin;
	private String playerLeave;

	public void onEnable() {
		getServer().getConsoleSender().sendMessage(
				"§0[§f §bHUBJoinSpigot§f §0]§f §2Succesfully started this plugin.");
		getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults merges the bundled defaults into the loaded config and saveDefaultConfig
		// writes the bundled file only when none is on disk, so loadConfig can read the global
		// keys.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		loadConfig();

		// Only logs the outcome; both handlers check for PermissionsEx again on every event.
		if (pluginExists("PermissionsEx")) {
			this.getServer()
					.getConsoleSender()
					.sendMessage(
							"§0[§f §bHUBJoinSpigot§f §0]§f §2Succesfully hooked with PermissionsEx");
		} else {
			this.getServer()
					.getConsoleSender()
					.sendMessage(
							"§0[§f §bHUBJoinSpigot§f §0]§f §4PermissionsEx doesn't found. I can't hook.");
		}

	}

	/**
	 * Any one of the three permission nodes admits the sender, and the only accepted subcommand is
	 * reload. Returns true on every path, so Bukkit never prints the command's registered usage
	 * text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (!sender.hasPermission("HUBJoin.commands.*")
				&& !sender.hasPermission("HUBJoin.*")
				&& !sender.hasPermission("HUBJoin.commands.hubJoin")) {

			sender.sendMessage("§0[§f §bHUBJoinSpigot§f §0]§f §c"
					+ "You don't have permission to do that!");

		} else if (cmd.getName().equalsIgnoreCase("hubjoin")) {
			if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {

				sender.sendMessage("§0[§f §bHUBJoinSpigot§f §0]§f §c"
						+ "Usage: /hubJoin reload");

			} else {
				if (args[0].equalsIgnoreCase("reload")) {
					this.reloadConfig();
					loadConfig();
					sender.sendMessage("§0[§f §bHUBJoinSpigot§f §0]§f §2"
							+ "Succesfully reloaded configuration file!");
				}
			}
		}
		return true;

	}

	/**
	 * Must run after the config is loaded or reloaded, since the handlers read these cached fields
	 * instead of the global keys.
	 */
	private void loadConfig() {
		playerJoin = this.getConfig().getString("HUBJoin.global.playerJoin");
		// Turns every & into §, so a value like &aWelcome %s becomes §aWelcome %s, § being
		// Minecraft's colour code prefix.
		playerJoin = playerJoin.replaceAll("&", "§");

		playerLeave = this.getConfig().getString("HUBJoin.global.playerLeave");
		playerLeave = playerLeave.replaceAll("&", "§");
	}

	public void onDisable() {
		this.getServer().getConsoleSender()
				.sendMessage("§0[§f §bHUBJoinSpigot§f §0]§f §4"
						+ "Succesfully stopped this plugin.");
	}

	/**
	 * True whenever the path holds any value, section or scalar; callers use it to default
	 * priorities to 0 and to fall back to the global templates.
	 */
	public boolean configContains(String string) {
		if (this.getConfig().get(string) != null) {
			return true;
		} else {
			return false;
		}
	}

	private boolean pluginExists(String pluginName) {
		if (getServer().getPluginManager().getPlugin(pluginName) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * HIGHEST runs this after lower-priority listeners, so the message set here replaces theirs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void playerJoin(PlayerJoinEvent e) {

		if (this.pluginExists("PermissionsEx")) {
			PermissionUser user = PermissionsEx.getUser(e.getPlayer());
			String[] groups = user.getGroupNames();
			String playerRank = "";
			// Keeps the last name in the group array, so groups [default, vip] give rank vip; with
			// no groups the rank stays empty.
			for (int i = 0; i < groups.length; i++) {
				playerRank = groups[i];
			}

			// A missing priority counts as 0, for the group and for the player alike.
			int rankPriority = 0;
			if (playerRank != "") {
				rankPriority = this.configContains("HUBJoin.ranks."
						+ playerRank + ".priority") ? this.getConfig().getInt(
						"HUBJoin.ranks." + playerRank + ".priority") : 0;
			}

			int userPriority = this.configContains("HUBJoin.players."
					+ e.getPlayer().getName() + ".priority") ? this.getConfig()
					.getInt(
							"HUBJoin.players." + e.getPlayer().getName()
									+ ".priority") : 0;

			// The player's own message wins unless the rank outranks the player or the player has none
			if (userPriority < rankPriority
					|| !this.configContains("HUBJoin.players."
							+ e.getPlayer().getName() + ".playerJoin")) {
				// Example: player priority 1, group vip priority 5, so 1 < 5 and vip's playerJoin
				// is used if present, else the global template; with equal priorities the player's
				// own entry wins.
				if (playerRank != "" && this.configContains("HUBJoin.ranks."
						+ playerRank + ".playerJoin")) {
					e.setJoinMessage(this.getConfig()
							.getString(
									"HUBJoin.ranks."
											+ playerRank + ".playerJoin")
						.replaceAll("&", "§").replace("%s",
								e.getPlayer().getDisplayName()));
				} else {
					// The cached template is already converted, so this replaceAll only touches &
					// characters coming from the display name.
					e.setJoinMessage(playerJoin.replace("%s",
							e.getPlayer().getDisplayName()).replaceAll("&", "§"));
				}
			} else {
				e.setJoinMessage(
						this.getConfig().getString(
								"HUBJoin.players."
										+ e.getPlayer().getName()
										+ ".playerJoin")
								.replaceAll("&", "§")
								.replace("%s",
										e.getPlayer().getDisplayName()));
			}
		} else {
			// Without PermissionsEx, groups and priorities are ignored: a player entry wins,
			// otherwise the global template.
			if (this.configContains("HUBJoin.players."
					+ e.getPlayer().getName() + ".playerJoin")) {
				e.setJoinMessage(this
						.getConfig()
						.getString(
								"HUBJoin.players." + e.getPlayer().getName()
										+ ".playerJoin").replaceAll("&", "§")
						.replace("%s", e.getPlayer().getDisplayName()));
			} else {
				e.setJoinMessage(playerJoin.replace("%s",
						e.getPlayer().getDisplayName()).replaceAll("&", "§"));
			}
		}
	}

	/**
	 * Mirrors playerJoin using the playerLeave keys, setQuitMessage and the cached global leave
	 * template, with the same priority rule.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void playerLeave(PlayerQuitEvent e) {

		if (this.pluginExists("PermissionsEx")) {
			PermissionUser user = PermissionsEx.getUser(e.getPlayer());
			String[] groups = user.getGroupNames();
			String playerRank = "";
			for (int i = 0; i < groups.length; i++) {
				playerRank = groups[i];
			}

			int rankPriority = 0;
			// Group priority is looked up only when the player belongs to at least one group.
			if (playerRank != "") {
				rankPriority = this.configContains("HUBJoin.ranks."
						+ playerRank + ".priority") ? this.getConfig().getInt(
						"HUBJoin.ranks." + playerRank + ".priority") : 0;
			}

			int userPriority = this.configContains("HUBJoin.players."
					+ e.getPlayer().getName() + ".priority") ? this.getConfig()
					.getInt(
							"HUBJoin.players." + e.getPlayer().getName()
									+ ".priority") : 0;

			// The player's own message wins unless the rank outranks the player or the player has none
			if (userPriority < rankPriority
					|| !this.configContains("HUBJoin.players."
							+ e.getPlayer().getName() + ".playerLeave")) {
				// Example: player priority 3 and group priority 2 with a player entry present, so
				// the else branch below applies the player's own leave message.
				if (playerRank != "" && this.configContains("HUBJoin.ranks."
						+ playerRank + ".playerLeave")) {
					e.setQuitMessage(this.getConfig()
							.getString(
									"HUBJoin.ranks."
											+ playerRank + ".playerLeave")
									.replaceAll("&", "§").replace("%s",
											e.getPlayer().getDisplayName()));
				} else {
					e.setQuitMessage(playerLeave.replace("%s",
							e.getPlayer().getDisplayName()).replaceAll("&", "§"));
				}
			} else {
				e.setQuitMessage(
						this.getConfig().getString("HUBJoin.players."
										+ e.getPlayer().getName() + ".playerLeave")
								.replaceAll("&", "§").replace("%s",
										e.getPlayer().getDisplayName()));
			}

		} else {
			if (this.configContains("HUBJoin.players."
					+ e.getPlayer().getName() + ".playerLeave")) {
				e.setQuitMessage(this
						.getConfig()
						.getString(
								"HUBJoin.players." + e.getPlayer().getName()
										+ ".playerLeave").replaceAll("&", "§")
						.replace("%s", e.getPlayer().getDisplayName()));
			} else {
				// Falls back to the cached global leave template when the player has no entry of
				// their own.
				e.setQuitMessage(playerLeave.replace("%s",
						e.getPlayer().getDisplayName()).replaceAll("&", "§"));
			}

		}

	}

}
