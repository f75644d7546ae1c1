/*
 * Serialises a GameCanvas through data streams into record 1 of the store named save, which is
 * created on first use. restore pulls out only the leading stage, score and retries, and load
 * later hands the whole record to GameCanvas.load. Store failures are printed and swallowed, so
 * callers just see that there is no save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one saved game as the only record of one record store. GameCanvas.save writes it and
 * GameCanvas.load reads it back in the same order.
 */
public class SaveData {
	private static final String storeName = "save";

	public final void save(GameCanvas game) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		game.save(new DataOutputStream(bytes));
		writeRecord(storeName, bytes.toByteArray());
	}

	public final boolean hasSave() {
		return readRecord(storeName) != null;
	}

	/**
	 * Only stage, score and retries, so the loading steps build that stage before load runs.
	 */
	public final void restore(GameCanvas game) {
		byte[] data = readRecord(storeName);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The reads must keep this order. If the record ends early, the fields read before the
			// failure keep their new values and the rest keep their old ones.
			game.stage = in.readInt();
			game.score = in.readInt();
			game.retries = in.readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void load(GameCanvas game) {
		byte[] data = readRecord(storeName);
		if (data != null) {
			game.load(new DataInputStream(new ByteArrayInputStream(data)));
		}
	}

	/**
	 * The only record of the named store, or null when there is none or the store fails.
	 */
	static byte[] readRecord(String name) {
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// An empty or freshly created store leaves data null here, which hasSave reports as
			// false.
			if (store.getNumRecords() > 0) {
				data = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * Makes data the only record of the named store. The first record added to a store gets id 1,
	 * so later writes replace it.
	 */
	static void writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
