package org.bukkit.event;

// Stand-in for Bukkit's event handler priority.
public enum EventPriority {
	HIGHEST
}
