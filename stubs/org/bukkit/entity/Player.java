/*
 * Named player printing its messages to standard output.
 */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

// Stand-in for Bukkit's player, holding no permission.
public class Player implements CommandSender {

	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public boolean hasPermission(String name) {
		return false;
	}
}
