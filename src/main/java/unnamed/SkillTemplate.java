/*
 * Loads item and skill templates from the /i.dat resource. The file starts with a count byte,
 * followed by that many records in a fixed layout that the private constructor parses. Templates
 * are stored in a static Hashtable keyed by a Byte of templateId and looked up through
 * GameSettings.boxedBytes, so loadTemplates must run before getById. isApplicableTo checks a
 * hero's level and its character index against the target set chosen by targetType.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class SkillTemplate {
    /**
     * These two arrays are parallel and indexed by targetType, with the names used in descriptions
     * and the index digits used for matching. A targetType of -1 means any hero.
     */
    private static String[] targetNames = {"全部", "王越", "童渊", "杜文雁", "颜雨", "王越+童渊", "杜文雁+颜雨"};
    private static String[] targetIndexSets = {"0123", "0", "1", "2", "3", "01", "23"};
    
    byte templateId;
    String name;
    String description;
    short iconId;
    private byte targetType;
    private byte requiredLevel;
    byte kind;
    byte subType;
    private short baseBonus;
    short limit;
    short bonusStat;
    short targetId;
    short price;
    byte rarity;
    
    private static Hashtable templatesById = new Hashtable();
    public static StringBuffer sharedBuffer = new StringBuffer();
    
    /**
     * Fields are read in the file's fixed order. Reads whose value is not stored only advance the
     * stream, so adding or removing a read shifts every later field.
     */
    private SkillTemplate(DataInputStream stream) throws IOException {
        this.templateId = stream.readByte();
        this.name = stream.readUTF();
        this.kind = stream.readByte();
        stream.readByte();
        this.iconId = stream.readShort();
        this.targetType = stream.readByte();
        this.requiredLevel = stream.readByte();
        this.description = stream.readUTF();
        this.subType = stream.readByte();
        this.targetId = stream.readShort();
        this.price = stream.readShort();
        this.limit = stream.readShort();
        stream.readShort();
        this.bonusStat = stream.readShort();
        stream.readShort();
        stream.readShort();
        this.baseBonus = stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readByte();
        this.rarity = stream.readByte();
        stream.readByte();
        // For kinds 1 and 2, the required level and, when targetType is set, the target names are
        // appended to the description. The shared buffer is emptied before and after each use.
        if (this.kind == 1 || this.kind == 2) {
            sharedBuffer.delete(0, sharedBuffer.length());
            sharedBuffer.append(this.description);
            sharedBuffer.append("；要求:" + this.requiredLevel + "级");
            if (this.targetType != -1) {
                sharedBuffer.append("；适用对象:").append(targetNames[this.targetType]);
            }
            this.description = sharedBuffer.toString();
            sharedBuffer.delete(0, sharedBuffer.length());
        }
    }
    
    /**
     * Matches the hero's characterIndex as text inside the target's digit string. For example,
     * targetType 5 gives "01", so heroes 0 and 1 qualify once their level reaches requiredLevel.
     */
    final boolean isApplicableTo(Hero hero) {
        boolean result = false;
        if (hero.level >= this.requiredLevel) {
            String targetStr = hero.characterIndex + "";
            if (this.targetType == -1 || targetIndexSets[this.targetType].indexOf(targetStr) != -1) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * The sum is cast back to short, so it wraps above 32767.
     */
    final short getTotalBonus() {
        return (short) (this.bonusStat + this.baseBonus);
    }
    
    final short getLimit() {
        return this.limit;
    }
    
    /**
     * An exception is printed and stops loading, and the templates read before the failure stay in
     * the table.
     */
    public static void loadTemplates() {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/i.dat"));
        
        try {
            byte count = stream.readByte();
            for (byte i = 0; i < count; i++) {
                SkillTemplate tmpl = new SkillTemplate(stream);
                templatesById.put(new Byte(tmpl.templateId), tmpl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Hashtable compares keys with equals, so the shared boxed Byte finds an entry that was stored
     * with a new Byte of the same value.
     */
    public static SkillTemplate getById(byte id) {
        return (SkillTemplate) templatesById.get(GameSettings.boxedBytes[id]);
    }
    
    public static int getCount() {
        return templatesById.size();
    }
}
