/*
 * Dotted-path YAML lookup falling back to defaults; copyDefaults ignores its flag, unlike
 * Bukkit's, which copies defaults in.
 */
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's YAML configuration with defaults.
public class FileConfiguration {

	private final Object data;
	private final FileConfiguration defaults;

	public FileConfiguration(InputStream in, FileConfiguration defaults) {
		this.data = in == null ? null : new Yaml().load(in);
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}

	public Object get(String path) {
		Object value = data;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value != null || defaults == null ? value : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
