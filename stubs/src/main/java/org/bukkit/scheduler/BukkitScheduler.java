// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks by ticks; tasks due on the same tick run in the order they were scheduled. */
public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, Math.max(period, 1));
	}

	public int runTask(JavaPlugin plugin, Runnable task) {
		return schedule(task, 0, 0);
	}

	/** A period of 0 runs the task once. */
	public int schedule(Runnable task, long delay, long period) {
		times.add(new long[] {currentTick + Math.max(delay, 1), period, tasks.size()});
		tasks.add(task);
		return tasks.size();
	}

	public void tick() {
		currentTick++;
		List<long[]> due = new ArrayList<>();
		for (long[] time : times) {
			if (time[0] <= currentTick) {
				due.add(time);
			}
		}
		due.sort(Comparator.<long[]>comparingLong(t -> t[0]).thenComparingLong(t -> t[2]));
		for (long[] time : due) {
			if (time[1] > 0) {
				time[0] = currentTick + time[1];
			} else {
				times.remove(time);
			}
			try {
				tasks.get((int) time[2]).run();
			} catch (RuntimeException e) {
				System.err.println("Task threw an exception");
				e.printStackTrace();
			}
		}
	}
}
