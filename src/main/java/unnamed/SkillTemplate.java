package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class SkillTemplate {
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
    
    private SkillTemplate(DataInputStream stream) throws IOException {
        SkillTemplate self = this;
        self.templateId = stream.readByte();
        self.name = stream.readUTF();
        self.kind = stream.readByte();
        stream.readByte();
        self.iconId = stream.readShort();
        self.targetType = stream.readByte();
        self.requiredLevel = stream.readByte();
        self.description = stream.readUTF();
        self.subType = stream.readByte();
        self.targetId = stream.readShort();
        self.price = stream.readShort();
        self.limit = stream.readShort();
        stream.readShort();
        self.bonusStat = stream.readShort();
        stream.readShort();
        stream.readShort();
        self.baseBonus = stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readByte();
        self.rarity = stream.readByte();
        stream.readByte();
        if (self.kind == 1 || self.kind == 2) {
            sharedBuffer.delete(0, sharedBuffer.length());
            SkillTemplate s = this;
            sharedBuffer.append(s.description);
            sharedBuffer.append("；要求:" + s.requiredLevel + "级");
            if (s.targetType != -1) {
                StringBuffer append = sharedBuffer.append("；适用对象:");
                String[] targets = targetNames;
                byte idx = s.targetType;
                append.append(targets[idx]);
            }
            s.description = sharedBuffer.toString();
            sharedBuffer.delete(0, sharedBuffer.length());
        }
    }
    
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
    
    final short getTotalBonus() {
        return (short) (this.bonusStat + this.baseBonus);
    }
    
    final short getLimit() {
        return this.limit;
    }
    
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
    
    public static SkillTemplate getById(byte id) {
        return (SkillTemplate) templatesById.get(GameSettings.boxedBytes[id]);
    }
    
    public static int getCount() {
        return templatesById.size();
    }
}
