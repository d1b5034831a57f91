/*
 * Builds the plug-in named in plugin.yml, enabling PermissionsEx first when its folder exists, and
 * turns text lines into join, quit, stop or command calls.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

// Stand-in for the Bukkit server, run from console lines.
public class Server {

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server(File folder) throws Exception {
		this.folder = folder;
		if (new File(folder, "plugins/PermissionsEx").isDirectory()) {
			enable("PermissionsEx", new PermissionsEx());
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		commands = (Map<?, ?>) description.get("commands");
		enable((String) description.get("name"), plugin);
	}

	private void enable(String name, JavaPlugin plugin) {
		plugin.init(this, new File(folder, "plugins/" + name));
		pluginManager.enablePlugin(name, plugin);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public boolean dispatch(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "stop":
			pluginManager.disablePlugins();
			return false;
		case "join":
			System.out.println(pluginManager.callEvent(new PlayerJoinEvent(new Player(words[1]), words[1] + " joined the game")).getJoinMessage());
			break;
		case "quit":
			System.out.println(pluginManager.callEvent(new PlayerQuitEvent(new Player(words[1]), words[1] + " left the game")).getQuitMessage());
			break;
		case "as":
			command(new Player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			break;
		default:
			command(console, words);
		}
		return true;
	}

	private void command(CommandSender sender, String[] words) {
		String name = words[0].toLowerCase();
		if (commands.containsKey(name)) {
			plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.dispatch(line == null ? "stop" : line));
	}
}
