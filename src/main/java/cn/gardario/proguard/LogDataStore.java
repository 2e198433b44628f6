/*
 * A single shared queue of log lines guarded by its lock: append adds a line, load copies lines
 * from the front into a zip until it is full, and delete removes that many lines once sent.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the log records waiting for upload. load packs the waiting records into one zip; delete
 * drops them once they are sent.
 */
public class LogDataStore {
	private static final LogDataStore instance = new LogDataStore();
	private final List<String> records = new ArrayList<String>();

	public static LogDataStore getInstance() {
		return instance;
	}

	public synchronized void append(String record) {
		records.add(record);
	}

	/** Packs records until the zip is full; its offset is the count packed, which it returns. */
	public synchronized int load(ZipLogData data) {
		data.open();
		int count = 0;
		// Example: with 5 records and a zip that fills after 3, three lines are written and offset
		// becomes 3; the other two wait for the next load.
		while (count < records.size() && !data.isFull()) {
			data.writeString(records.get(count) + "\n");
			count++;
		}
		data.close();
		data.offset = count;
		return count;
	}

	/** Drops the first count records. */
	public synchronized void delete(long count) {
		// min keeps a count larger than the list from throwing.
		records.subList(0, (int) Math.min(count, records.size())).clear();
	}
}
