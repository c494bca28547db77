package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture file (pic_<n>.bin): an int length, then that many bytes of PNG.
 */
public final class Sprite {
    private SpriteBank bank;
    private Image image;

    static Sprite create(SpriteBank bank, InputStream is) {
        // The cast picks the Frame overload, which reads the picture with no transform.
        return create(bank, is, (Frame) null);
    }

    /**
     * A colour slot's recolouring; it declares IOException because the slot stage of
     * flushRequests catches read errors around it.
     */
    static Sprite create(SpriteBank bank, InputStream is, ByteTransform transform) throws IOException {
        // The cast sends this to the Frame overload rather than back into this method.
        return create(bank, is, (Frame) transform);
    }

    static Sprite create(SpriteBank bank, InputStream is, Frame frame) {
        DataReader reader = new DataReader(is);
        // The leading int sizes the buffer, which is then filled from the rest of the stream.
        byte[] bytes = new byte[reader.readInt()];
        reader.read(bytes);
        reader.close();
        // Without a frame the bytes reach createImage as read.
        if (frame != null)
            bytes = frame.transform(bytes);
        Sprite sprite = new Sprite();
        sprite.bank = bank;
        sprite.image = Image.createImage(bytes, 0, bytes.length);
        return sprite;
    }

    /**
     * Draws the region (sx, sy, w, h) turned by rotation, a SpriteBank rotation index (4 mirrors).
     */
    final void draw(Graphics g, int x, int y, int anchor, int sx, int sy, int w, int h, int rotation) {
        // rotation indexes bank.mirrorTable.
        g.drawRegion(image, sx, sy, w, h, bank.mirrorTable[rotation], x, y, anchor);
    }

    /**
     * Draws the region stretched to dw x dh, nearest pixel.
     */
    final void drawScaled(Graphics g, int x, int y, int anchor, int sx, int sy, int w, int h, int dw, int dh) {
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, sx, sy, w, h);
        int[] pixels = new int[dw * dh];
        // Nearest pixel: destination row r reads source row r * h / dh, column c reads c * w / dw;
        // stretching w 2 to dw 4 reads columns 0, 0, 1, 1.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = source[i / dw * h / dh * w + i % dw * w / dw];
        // processAlpha true keeps the picture's transparency.
        g.drawImage(Image.createRGBImage(pixels, dw, dh, true), x, y, anchor);
    }
}
