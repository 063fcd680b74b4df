// Part of the backend stand-in (see StubServer): draws a login image code as a PNG.
package stub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class ImageCode {
    public static String pngBase64(String code) {
        BufferedImage image = new BufferedImage(96, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 36);
        g.setColor(new Color(0x1E88E5));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 12, 27);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
