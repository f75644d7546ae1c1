/*
 * Stores five ints as the only record of the store named scores, through the same single-record
 * helpers as SaveData. If a record is short, read leaves the missing trailing entries at 0, since
 * the failing readInt is caught.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The five best scores, highest first, kept as the only record of one record store.
 */
public class ScoreData {
	private static final String storeName = "scores";

	/**
	 * Always five entries, all 0 while nothing is stored.
	 */
	public final int[] read() {
		int[] scores = new int[5];
		byte[] data = SaveData.readRecord(storeName);
		if (data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				for (int i = 0; i < scores.length; i++) {
					scores[i] = in.readInt();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return scores;
	}

	/**
	 * Sorts the five scores highest first before storing them, so slot 4 always holds the lowest
	 * and a new score written there moves up to its rank.
	 */
	public final void write(int[] scores) {
		for (int i = 1; i < scores.length; i++) {
			// This is an insertion sort, descending, done in place on the caller's array:
			// {900,800,600,500,700} moves 700 past 500 and then past 600, giving
			// {900,800,700,600,500}.
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int higher = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = higher;
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int i = 0; i < scores.length; i++) {
				out.writeInt(scores[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SaveData.writeRecord(storeName, bytes.toByteArray());
	}
}
