// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file through SnakeYAML. Locations and item stacks are kept as maps marked with "==",
 * arrays as lists.
 */
public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Object data = new Yaml().load(reader);
				if (data instanceof Map) {
					config.root = castMap(fromYaml(data));
				}
			} catch (IOException | RuntimeException e) {
				// Errors go to standard error; Bukkit logs them at SEVERE through its logger.
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toYaml(root), writer);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> castMap(Object map) {
		return (Map<String, Object>) map;
	}

	private static Object toYaml(Object value) {
		if (value instanceof Location || value instanceof ItemStack) {
			Map<String, Object> map = new LinkedHashMap<>();
			// Writes the short class name under "=="; Bukkit writes the full one, such as
			// org.bukkit.Location, so files made by either side are marked differently.
			map.put("==", value.getClass().getSimpleName());
			map.putAll(value instanceof Location ? ((Location) value).serialize() : ((ItemStack) value).serialize());
			return map;
		}
		if (value instanceof Object[] || value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value)) {
				list.add(toYaml(item));
			}
			return list;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), toYaml(entry.getValue()));
			}
			return map;
		}
		return value;
	}

	private static Object fromYaml(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) value) {
				list.add(fromYaml(item));
			}
			return list;
		}
		if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			if ("Location".equals(map.get("=="))) {
				return Location.deserialize(map);
			}
			if ("ItemStack".equals(map.get("=="))) {
				return ItemStack.deserialize(map);
			}
			Map<String, Object> section = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				section.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
			}
			return section;
		}
		return value;
	}
}
