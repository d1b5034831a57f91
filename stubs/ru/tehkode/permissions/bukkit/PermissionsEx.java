/*
 * Static getUser needs onEnable first; unknown users get no groups.
 */
package ru.tehkode.permissions.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

// Stand-in for the PermissionsEx plug-in: users.<name>.group in its config.yml.
public class PermissionsEx extends JavaPlugin {

	private static PermissionsEx instance;

	public void onEnable() {
		instance = this;
	}

	public static PermissionUser getUser(Player player) {
		List<?> groups = (List<?>) instance.getConfig().get("users." + player.getName() + ".group");
		return new PermissionUser(groups == null ? new String[0] : groups.stream().map(String::valueOf).toArray(String[]::new));
	}
}
