package unnamed;

import java.io.InputStream;

import garredor.GameCanvas;
import garredor.GarreDorMidlet;

/**
 * The party, as battle/script/party.bin gives it: a count byte, then each member's unit file
 * name. The party stays empty while that file does not exist.
 */
public final class Party {
    private static Party instance;
    private PartyMember[] members = new PartyMember[0];

    /**
     * Built on first use, so party.bin is read then; after reset the next call reads it again.
     */
    public static Party getInstance() {
        if (instance == null) {
            instance = new Party();
        }
        return instance;
    }

    /**
     * A lost game starts again with the party the file gives.
     */
    public static void reset() {
        instance = null;
    }

    private Party() {
        InputStream stream = GarreDorMidlet.getInputStream(GameCanvas.resourcePath + "battle/script/party.bin");
        // A missing file leaves the empty array, so getMemberCount gives 0.
        if (stream != null) {
            DataReader reader = new DataReader(stream);
            // The member count is one byte; each name goes to PartyMember, which opens that unit
            // file.
            members = new PartyMember[reader.readByte()];
            for (int i = 0; i < members.length; i++) {
                members[i] = new PartyMember(reader.readString());
            }
            reader.close();
        }
    }

    public final int getMemberCount() {
        return members.length;
    }

    public final PartyMember getMember(int index) {
        return members[index];
    }
}
