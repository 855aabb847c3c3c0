/*
 * Reads /quest.txt once, when the class is first used, into questsById; lookups by quest id, here
 * and in the quest list, use the same GameSettings.boxedBytes entry as the key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** A quest from /quest.txt ("id|name|description|reward|kill target|kill goal"; an empty reward for none, target 0 for none). */
final class QuestInfo {
	static final Hashtable questsById = new Hashtable();

	String name;
	String description;
	private String reward;
	private byte targetId;
	byte killGoal;

	static {
		Vector rows = TextBlock.readRows("/quest.txt");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			QuestInfo quest = new QuestInfo();
			quest.name = row[1];
			quest.description = row[2];
			// A row like "3|name|text||0|0" leaves an empty reward field, stored as null so
			// getReward gives null for no reward.
			quest.reward = row[3].length() == 0 ? null : row[3];
			quest.targetId = Byte.parseByte(row[4]);
			quest.killGoal = Byte.parseByte(row[5]);
			questsById.put(GameSettings.boxedBytes[Byte.parseByte(row[0])], quest);
		}
	}

	/**
	 * An id with no row gives null here, so getReward and getTargetId throw on it.
	 */
	private static QuestInfo get(byte id) {
		return (QuestInfo) questsById.get(GameSettings.boxedBytes[id]);
	}

	static String getReward(byte id) {
		return get(id).reward;
	}

	static byte getTargetId(byte id) {
		return get(id).targetId;
	}
}
