// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks by ticks; tasks due on the same tick run in the order they were scheduled. */
public class BukkitScheduler {
	private static final class Task {
		final Runnable runnable;
		final long period;
		final int id;
		long next;

		Task(Runnable runnable, long next, long period, int id) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
			this.id = id;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, Math.max(period, 1));
	}

	public int runTask(JavaPlugin plugin, Runnable task) {
		return schedule(task, 0, 0);
	}

	/** A period of 0 runs the task once. */
	public int schedule(Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, currentTick + Math.max(delay, 1), period, ++lastId);
		tasks.add(task);
		return task.id;
	}

	public void tick() {
		currentTick++;
		List<Task> due = new ArrayList<>();
		for (Task task : tasks) {
			if (task.next <= currentTick) {
				due.add(task);
			}
		}
		due.sort(Comparator.<Task>comparingLong(t -> t.next).thenComparingInt(t -> t.id));
		for (Task task : due) {
			if (task.period > 0) {
				task.next = currentTick + task.period;
			} else {
				tasks.remove(task);
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				System.err.println("Task threw an exception");
				e.printStackTrace();
			}
		}
	}
}
