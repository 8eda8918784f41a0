// Stand-in for the graph library's IlvIcon: an image drawn scaled into its rectangle.
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

public class IlvIcon extends RectShape {
	private Image image;

	public IlvIcon(Image image, IlvRect r) {
		super(r);
		setImage(image);
	}

	// the image is loaded at once (ImageIcon waits for it), so it shows on the next paint
	public void setImage(Image image) {
		if (image != null)
			new ImageIcon(image);
		this.image = image;
	}

	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = view(rect, t);
		if (image != null)
			g.drawImage(image, r.x, r.y, r.width, r.height, null);
	}
}
