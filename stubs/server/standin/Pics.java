/*
 * Pictures for the stand-in of the app's back-end server: the seed images (solid colours made from
 * their paths) and the image captcha (digits drawn as segments, so no font is needed headless).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pics {
    /** Segments a-g of each digit, as in a seven-segment display. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private Pics() {
    }

    /** A 320x240 picture in one colour derived from the path, so each path keeps its colour. */
    static byte[] solid(String path) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        return png(image);
    }

    static byte[] captcha(String digits, Random random) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        for (int i = 0; i < digits.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            drawDigit(g, digits.charAt(i) - '0', 10 + i * 27, 6 + random.nextInt(4));
        }
        g.dispose();
        return png(image);
    }

    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int w = 16, h = 14, t = 3;
        int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] & (1 << s)) != 0) {
                g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
            }
        }
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
