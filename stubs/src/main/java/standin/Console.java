// Stand-in for the Minecraft 1.14 server's console, written for MultiAccounts: not the real
// server. Run from a folder holding plugins/; it loads each jar there, then reads lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;

public final class Console {
	private Console() {
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out::println);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line.trim());
				run(server, line.trim());
				// Time moves only here, 20 ticks after each line, where a real server ticks on its
				// own about 20 times a second.
				server.tick(20);
			}
		}
		server.stop();
	}

	private static void run(Server server, String line) {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (line.startsWith("/")) {
			server.command(server.console, line.substring(1));
			return;
		}
		if (words[0].equals("join")) {
			server.join(rest);
			return;
		}
		CraftPlayer p = server.player(words[0].equals("quit") ? rest : words[0]);
		if (p == null) {
			server.console.sendMessage("no such player online: " + line);
		} else if (words[0].equals("quit")) {
			server.quit(p);
		} else if (rest.startsWith("/")) {
			server.command(p, rest.substring(1));
		} else if (rest.matches("click \\d+")) {
			server.click(p, Integer.parseInt(rest.substring(6)));
		} else if (rest.equals("info")) {
			server.info(p);
		} else {
			server.chat(p, rest);
		}
	}
}
