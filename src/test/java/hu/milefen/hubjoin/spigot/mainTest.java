/*
 * Tests the HUBJoinSpigot plug-in by running it in the stub server over a temporary folder,
 * feeding it console lines and checking what gets printed. The run helper swaps System.out for a
 * buffer, builds the server only on its first call in a test, and restores the real stream even
 * when dispatch throws. Config files written before that first call already exist when the plug-in
 * is enabled. A test that needs a fresh start clears the server field, so the next run builds a
 * new one.
 */
package hu.milefen.hubjoin.spigot;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class mainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;

	private void write(String path, String yaml) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), yaml.getBytes("UTF-8"));
	}

	private String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			if (server == null) {
				// Built once per test, so later run calls reuse the same enabled plug-in and the
				// config it has loaded.
				server = new Server(folder.getRoot());
			}
			for (String line : lines) {
				server.dispatch(line);
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void start() throws Exception {
		assertTrue(run().contains("§4PermissionsEx doesn't found. I can't hook."));
		assertTrue(new File(folder.getRoot(), "plugins/HUBJoinSpigot/config.yml").isFile());
		// Clearing the server makes the next run build a new one, which now enables PermissionsEx
		// first because its folder exists.
		server = null;
		new File(folder.getRoot(), "plugins/PermissionsEx").mkdirs();
		assertTrue(run().contains("§2Succesfully hooked with PermissionsEx"));
	}

	@Test
	public void ownMessageBeatsGlobal() throws Exception {
		// Alex has no entry, so his lines are expected to come from the defaults.
		write("plugins/HUBJoinSpigot/config.yml", "HUBJoin: {players: {Steve: {playerJoin: '&a%s is here', playerLeave: '&a%s has gone'}}}");
		assertTrue(run("join Steve", "quit Steve", "join Alex", "quit Alex").endsWith(
				"§aSteve is here\n§aSteve has gone\n§eAlex joined the hub\n§eAlex left the hub\n"));
	}

	@Test
	public void priorities() throws Exception {
		write("plugins/PermissionsEx/config.yml", "users: {Steve: {group: [vip, admin]}, Alex: {group: [admin]}, Bob: {group: [admin]}}");
		write("plugins/HUBJoinSpigot/config.yml", "HUBJoin: {ranks: {admin: {playerJoin: 'A+ %s', playerLeave: 'A- %s', priority: 2}},"
				+ " players: {Steve: {playerJoin: S+, playerLeave: S-, priority: 1}, Alex: {playerJoin: X+, playerLeave: X-, priority: 2}}}");
		// Steve's own priority 1 loses to the admin rank's 2, giving "A+ Steve". Alex's own 2 ties
		// admin's 2 and his own message wins. Bob has only the rank, and Eve has nothing, so she
		// gets the default.
		assertTrue(run("join Steve", "quit Steve", "join Alex", "quit Alex", "join Bob", "quit Bob", "join Eve", "quit Eve").endsWith(
				"A+ Steve\nA- Steve\nX+\nX-\nA+ Bob\nA- Bob\n§eEve joined the hub\n§eEve left the hub\n"));
	}

	@Test
	public void reload() throws Exception {
		String printed = run("hubjoin", "hubjoin save", "as Alex hubjoin reload");
		// The bare command and "save" each print the usage line once, so splitting on it gives 3
		// pieces.
		assertEquals(3, printed.split("§cUsage: /hubJoin reload\n", -1).length);
		assertTrue(printed.endsWith("Alex: §0[§f §bHUBJoinSpigot§f §0]§f §cYou don't have permission to do that!\n"));
		write("plugins/HUBJoinSpigot/config.yml", "HUBJoin: {global: {playerJoin: 'Hello %s'}}");
		// Called directly because stub players deny every permission; this sender grants only the
		// reload permission.
		server.getPluginManager().getPlugin("HUBJoinSpigot").onCommand(new Player("Op") {
			public boolean hasPermission(String name) {
				return name.equals("HUBJoin.commands.hubJoin");
			}
		}, new Command("hubjoin"), "hubjoin", new String[] {"reload"});
		assertEquals("Hello Steve\n", run("join Steve"));
	}

	@Test
	public void stop() throws Exception {
		assertTrue(run("stop").endsWith("§4Succesfully stopped this plugin.\n"));
	}
}
