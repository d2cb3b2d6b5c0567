// Stand-in for the commons-io copy that CraftBukkit 1.14 bundles, written for MultiAccounts: it
// hands on to commons-io.
package org.bukkit.craftbukkit.libs.org.apache.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class IOUtils {
	private IOUtils() {
	}

	public static String toString(URL url) throws IOException {
		return org.apache.commons.io.IOUtils.toString(url, StandardCharsets.UTF_8);
	}

	public static String toString(InputStream in, String charset) throws IOException {
		return org.apache.commons.io.IOUtils.toString(in, charset);
	}
}
