/*
 * Indexes sprites, actor frame sets and animation banks described by a table file and loads their
 * data files lazily. load reads the table, sizing every lookup and flag array and recording, per
 * global frame id, a (set or bank, local frame) pair. The request methods only set dirty flags and
 * remember pending Frame objects; flushRequests then loads the flagged items from numbered .bin
 * files under a given folder and clears the flags. The get and draw methods translate a global id
 * through those pairs and forward to the loaded object, so that object must have been flushed in
 * first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteBank {
    private Sprite[] sprites;
    private ActorSet[] actorSets;
    private AnimBank[] animBanks;
    private SpriteSlot[] slots;

    private short[] actorSetIds;
    private short[] actorFrameIds;
    private short[] animBankIds;
    private short[] animFrameIds;

    /**
     * Shared bank: getInstance builds one on first use, and setInstance can swap it out.
     */
    private static SpriteBank instance;

    // drawRegion transform codes, indexed by rotation
    final int[] mirrorTable = {0, 5, 3, 6, 2, 7, 1, 4};

    private boolean[] spriteDirty;
    private boolean[][] actorDirty;
    private boolean[][] animDirty;
    private boolean[] slotDirty;

    private static String spritePrefix = "pic_";
    private static String actorPrefix = "actor_";
    private static String animPrefix = "ani_";
    private static String colorPrefix = "color_";
    private static String binSuffix = ".bin";

    private Frame[] pendingSprites;
    private Frame[][] pendingActorFrames;
    private Frame[][] pendingAnimFrames;

    private LoadListener loader;

    private boolean loaded = false;
    private Vector observers;
    // folder of table.bin, where the files it indexes lie
    String dir;

    public SpriteBank() {
        loader = new DefaultLoadListener(this);
    }

    public static SpriteBank getInstance() {
        if (instance == null)
            instance = new SpriteBank();
        return instance;
    }

    public static void setInstance(SpriteBank bank) {
        instance = bank;
    }

    public final Scene getScene() {
        return null;
    }

    /**
     * Reads the table in order: sprite count, actor set count with one frame count per set, the
     * global actor frame map, then the same for anim banks, then the slot count; on any exception
     * the trace is printed and loaded stays false.
     */
    public final void load(String path) {
        try {
            InputStream is = getClass().getResourceAsStream(path);
            // Keeps everything through the last slash: /data/table.bin gives /data/.
            dir = path.substring(0, path.lastIndexOf('/') + 1);
            DataReader reader = new DataReader(is);

            // Sprites
            int spriteCount = reader.readInt();
            sprites = new Sprite[spriteCount];
            spriteDirty = new boolean[spriteCount];
            pendingSprites = new Frame[spriteCount];

            // Actors
            short setCount = reader.readShort();
            actorSets = new ActorSet[setCount];
            actorDirty = new boolean[setCount][];
            pendingActorFrames = new Frame[setCount][];
            for (int i = 0; i < setCount; i++) {
                short frameCount = reader.readShort();
                actorDirty[i] = new boolean[frameCount];
                pendingActorFrames[i] = new Frame[frameCount];
            }
            // Entry i of the map turns global frame id i into a set and local frame; stored ids 2
            // and 5 send global id i to actorSets[2], frame 5.
            int globalFrameCount = reader.readInt();
            actorSetIds = new short[globalFrameCount];
            actorFrameIds = new short[globalFrameCount];
            for (int i = 0; i < globalFrameCount; i++) {
                actorSetIds[i] = reader.readShort();
                actorFrameIds[i] = reader.readShort();
            }

            // Anims
            short animCount = reader.readShort();
            animBanks = new AnimBank[animCount];
            animDirty = new boolean[animCount][];
            pendingAnimFrames = new Frame[animCount][];
            for (int i = 0; i < animCount; i++) {
                short frameCount = reader.readShort();
                animDirty[i] = new boolean[frameCount];
                pendingAnimFrames[i] = new Frame[frameCount];
            }
            globalFrameCount = reader.readInt();
            animBankIds = new short[globalFrameCount];
            animFrameIds = new short[globalFrameCount];
            for (int i = 0; i < globalFrameCount; i++) {
                animBankIds[i] = reader.readShort();
                animFrameIds[i] = reader.readShort();
            }


            // Read color slots
            short slotCount = reader.readShort();
            slots = new SpriteSlot[slotCount];
            slotDirty = new boolean[slotCount];

            // Close file
            is.close();
            // flushRequests iterates observers, so it relies on a load that got this far.
            observers = new Vector();
            loaded = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestActorFrame(int globalFrameId, Frame pendingFrame) {
        // A null pendingFrame keeps any Frame recorded by an earlier request.
        actorDirty[actorSetIds[globalFrameId]][actorFrameIds[globalFrameId]] = true;
        if (pendingFrame != null) {
            pendingActorFrames[actorSetIds[globalFrameId]][actorFrameIds[globalFrameId]] = pendingFrame;
        }
    }

    public final void requestAnimFrame(int globalFrameId, Frame pendingFrame) {
        animDirty[animBankIds[globalFrameId]][animFrameIds[globalFrameId]] = true;
    }

    public final void requestSlot(int slotId) {
        slotDirty[slotId] = true;
    }

    public final void requestSprite(int spriteId) {
        spriteDirty[spriteId] = true;
    }

    public final void requestSpriteWith(int spriteId, Frame pendingFrame) {
        spriteDirty[spriteId] = true;
        if (pendingFrame != null) {
            pendingSprites[spriteId] = pendingFrame;
        }
    }

    /**
     * Slots are handled before sprites, so a recoloured sprite that replaces the plain one is in
     * place and unflagged before stage 4 looks. Each file path is spriteDir plus prefix, id and
     * .bin, such as ani_3.bin, and loaded objects are kept for later flushes.
     */
    public final void flushRequests(String spriteDir) {
        StringBuffer path = new StringBuffer();

        // Stage 1: load anim banks
        for (int bankId = 0; bankId < animDirty.length; bankId++) {
            for (int frameId = 0; frameId < animDirty[bankId].length; frameId++) {
                if (!animDirty[bankId][frameId]) continue;
                // A bank file is read only the first time any of its frames is flagged; later
                // frames reuse the loaded bank.
                if (animBanks[bankId] == null) {
                    // The one buffer is emptied before each path is built.
                    path.delete(0, path.length());
                    path.append(spriteDir);
                    path.append(animPrefix);
                    path.append(bankId);
                    path.append(binSuffix);
                    animBanks[bankId] =
                            AnimBank.create(
                                    this,
                                    getClass().getResourceAsStream(path.toString())
                            );
                }

                // Load pending frame
                animBanks[bankId].requestFrame(frameId, pendingAnimFrames[bankId][frameId]);

                // Shift the bank once per registered observer
                for(int obsId = 0; obsId < observers.size(); obsId++) {
                    Observer observer = (Observer) observers.elementAt(obsId);
                    // Runs the shift once per observer and passes fixed zero arguments; no
                    // observer data is used.
                    animBanks[bankId].shift(0, 0);
                }

                // Reset dirty flag + remove scheduled frame
                animDirty[bankId][frameId] = false;
                pendingAnimFrames[bankId][frameId] = null;
            }
        }

        // Stage 2: load actor sets
        for(int actorId = 0; actorId < actorDirty.length; actorId++) {
            for(int frameId = 0; frameId < actorDirty[actorId].length; frameId++) {
                if(!actorDirty[actorId][frameId]) continue;
                if(actorSets[actorId] == null) {
                    path.delete(0, path.length());
                    path.append(spriteDir);
                    path.append(actorPrefix);
                    path.append(actorId);
                    path.append(binSuffix);
                    actorSets[actorId] =
                            ActorSet.create(
                                    this,
                                    getClass().getResourceAsStream(path.toString())
                            );
                }

                // Load pending frame
                actorSets[actorId].requestFrame(frameId, pendingActorFrames[actorId][frameId]);

                // Reset dirty flag + remove scheduled frame
                actorDirty[actorId][frameId] = false;
                pendingActorFrames[actorId][frameId] = null;
            }
        }

        // Stage 3: use scheduled color slots
        for (int slotId = 0; slotId < slotDirty.length; slotId++) {
            // Slots already built are skipped, so each color file is read once.
            if(!slotDirty[slotId] || slots[slotId] != null) continue;

            path.delete(0, path.length());
            path.append(spriteDir);
            path.append(colorPrefix);
            path.append(slotId);
            path.append(binSuffix);
            InputStream stream = getClass().getResourceAsStream(path.toString());
            DataReader reader = new DataReader(stream);

            try {
                // Read relevant color slot data
                short spriteId = reader.readShort();
                int mapLen = reader.readInt();
                byte[] transform = new byte[mapLen];
                reader.read(transform);
                boolean replacesSprite = reader.readBoolean();
                reader.close();

                // Load modified sprite
                path.delete(0, path.length());
                path.append(spriteDir);
                path.append(spritePrefix);
                path.append(spriteId);
                path.append(binSuffix);
                // The slot's sprite is built from the same pic_ file as the plain sprite, passed
                // through a ByteTransform of the map.
                Sprite sprite = Sprite.create(
                        this,
                        getClass().getResourceAsStream(path.toString()),
                        new ByteTransform(transform)
                );
                slots[slotId] = new SpriteSlot(
                        sprite,
                        spriteId,
                        replacesSprite
                );

                // A replacing slot installs its sprite as the shared one and clears that sprite's
                // flag, so stage 4 does not load the plain file over it.
                if(replacesSprite) {
                    sprites[spriteId] = sprite;
                    spriteDirty[spriteId] = false;
                }
            } catch (IOException ioex) {
                // On a read failure the slot stays empty while its flag is still cleared below, so
                // it is tried again only if requested again.
                ioex.printStackTrace();
            }

            // Reset dirty flag
            slotDirty[slotId] = false;
        }

        // Stage 4: load sprites themselves
        for (int spriteId = 0; spriteId < spriteDirty.length; spriteId++) {
            if(!spriteDirty[spriteId]) continue;
            // A loaded sprite is rebuilt only when a pending Frame is waiting; otherwise it is
            // kept as is.
            if (sprites[spriteId] == null || pendingSprites[spriteId] != null) {
                path.delete(0, path.length());
                path.append(spriteDir);
                path.append(spritePrefix);
                path.append(spriteId);
                path.append(binSuffix);
                if (pendingSprites[spriteId] != null) {
                    sprites[spriteId] =
                            Sprite.create(this, getClass().getResourceAsStream(path.toString()),
                                    pendingSprites[spriteId]);
                    pendingSprites[spriteId] = null;
                } else {
                    sprites[spriteId] =
                            Sprite.create(this, getClass().getResourceAsStream(path.toString()));
                }
            }

            // Reset dirty flag
            spriteDirty[spriteId] = false;
        }
    }

    /**
     * Drops loaded objects but keeps the table arrays and flags, so new requests and a flush load
     * them again; the null checks let it run before load.
     */
    public final void unloadAll() {
        for(int i = 0; sprites != null && i < sprites.length; i++) sprites[i] = null;
        for(int i = 0; actorSets != null && i < actorSets.length; i++) actorSets[i] = null;
        for(int i = 0; animBanks != null && i < animBanks.length; i++) animBanks[i] = null;
        for(int i = 0; slots != null && i < slots.length; i++) slots[i] = null;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Directions 0-3 and 4-7 form two groups of four. Direction 1 with rotation 2 gives 3, and
     * direction 2 with rotation 5 gives (5+2)%4+4 = 7. For 4-7, rotation is counted back from 8:
     * direction 5 with rotation 2 uses 6 and gives 7, and rotation 0 returns the direction
     * unchanged. A direction outside 0-7 returns -1.
     */
    static int rotateDirection(int direction, int rotation) {
        switch(direction) {
            case 0:
            case 1:
            case 2:
            case 3: {
                if(rotation<4) return (rotation + direction) % 4;
                else return (rotation + direction) % 4 + 4;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                int facedDir = 8 - rotation;
                direction -= 4;
                if(facedDir<=4) return (facedDir + direction) % 4;
                else return (facedDir + direction) % 4 + 4;
            }
        }
        return -1;
    }

    /**
     * Null until the sprite has been flushed in.
     */
    final Sprite getSprite(int spriteId) {
        return sprites[spriteId];
    }

    public final void drawImageRotated(Graphics g, Image img, int x, int y, int anchor, int rotation) {
        // Rotation 0 draws the whole image as is; 1 to 7 go through mirrorTable.
        if(rotation==0) g.drawImage(img, x, y, anchor);
        else g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), mirrorTable[rotation], x, y, anchor);
    }

    /**
     * Each getter maps the global id to its bank or set and local frame as load recorded, then
     * forwards; the actor getters always pass 0 as the last argument.
     */
    public final short[] getAnimFrames(int globalFrameId) {
        return animBanks[animBankIds[globalFrameId]].animFrames[animFrameIds[globalFrameId]];
    }

    public final byte[] getAnimDelays(int globalFrameId) {
        return animBanks[animBankIds[globalFrameId]].animDelays[animFrameIds[globalFrameId]];
    }

    public final int getFrameWidth(int globalFrameId, int frameIndex, int flip) {
        return animBanks[animBankIds[globalFrameId]].width(frameIndex, flip);
    }

    public final int getFrameHeight(int globalFrameId, int frameIndex, int flip) {
        return animBanks[animBankIds[globalFrameId]].height(frameIndex, flip);
    }

    public final int getFrameAnchorX(int globalFrameId, int frameIndex, int flip) {
        return animBanks[animBankIds[globalFrameId]].offsetX(frameIndex, flip);
    }

    public final int getFrameAnchorY(int globalFrameId, int frameIndex, int flip) {
        return animBanks[animBankIds[globalFrameId]].offsetY(frameIndex, flip);
    }

    public final int getActorWidth(int globalFrameId) {
        return actorSets[actorSetIds[globalFrameId]].width(actorFrameIds[globalFrameId], 0);
    }

    public final int getActorHeight(int globalFrameId) {
        return actorSets[actorSetIds[globalFrameId]].height(actorFrameIds[globalFrameId], 0);
    }

    public final int getActorOffsetX(int globalFrameId) {
        return actorSets[actorSetIds[globalFrameId]].offsetX(actorFrameIds[globalFrameId], 0);
    }

    public final int getActorOffsetY(int globalFrameId) {
        return actorSets[actorSetIds[globalFrameId]].offsetY(actorFrameIds[globalFrameId], 0);
    }

    public final void drawSpriteFrame(Graphics g, int spriteId, int x, int y, int anchor, int sx, int sy, int w, int h, int rotation) {
        getSprite(spriteId).draw(g, x, y, anchor, sx, sy, w, h, rotation);
    }

    public final void drawActorFrame(Graphics g, int globalFrameId, int x, int y, int anchor) {
        actorSets[actorSetIds[globalFrameId]].drawFrame(g, actorFrameIds[globalFrameId], x, y, anchor);
    }

    public final void drawActorFrameScaled(Graphics g, int globalFrameId, int x, int y, int anchor, int desiredWidth, int desiredHeight, int frameWidth, int frameHeight) {
        actorSets[actorSetIds[globalFrameId]].drawFrameScaled(g, actorFrameIds[globalFrameId], x, y, anchor, desiredWidth, desiredHeight, frameWidth, frameHeight);
    }

    /**
     * animId is a global frame id, looked up through the same anim map.
     */
    public final void drawAnimFrame(Graphics g, int animId, int frameIndex, int x, int y, int flip) {
        animBanks[animBankIds[animId]].draw(g, frameIndex, x, y, flip);
    }
}
