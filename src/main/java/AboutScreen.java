/*
 * Paints a static credits screen: a black fill over the clip area, three lines of small white text
 * centred at y 50, 70 and 90, and an image centred near the top.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends Canvas {
	public void paint(Graphics g) {
		int SizeX = g.getClipWidth(), SizeY = g.getClipHeight();
		Font smFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		String[] s = { "C\u0442\u0432\u043E\u0440\u0438\u0432 Example Author",
				"e-mail: author@mail.example", "ICQ#: 123456789" };
		g.setColor(0);
		g.fillRect(0, 0, SizeX, SizeY);
		g.setColor(0xFFFFFF);
		g.setFont(smFont);
		g.drawString(s[0], SizeX / 2, 50, Graphics.HCENTER | Graphics.TOP);
		g.drawString(s[1], SizeX / 2, 70, Graphics.HCENTER | Graphics.TOP);
		g.drawString(s[2], SizeX / 2, 90, Graphics.HCENTER | Graphics.TOP);
		// The IOException is swallowed, so the text still shows when the image resource cannot be
		// loaded.
		try {
			g.drawImage(Image.createImage("/c.png"), SizeX / 2, 3,
					Graphics.HCENTER | Graphics.TOP);
		} catch (IOException exc) {
		}
	}
}
