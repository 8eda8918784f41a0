package com.lanvebex.PPRNBGraphApplet.element;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.PPRNBGraphApplet.element.selection.GraphSelection;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvShadowLabel;

import java.awt.Color;
import java.awt.Image;

/**
 * Children are added in order: the optional 18x18 icon, the label, then the expand icon. Code
 * below reads the expand icon back as the last child.
 */
public class GraphElement extends IlvGraphicSet implements GraphElementInterface
{
	/**
	 * Expansion status: 2 shows the minus image and 3 the plus image. It starts at 1.
	 */
	private int					expanded	= 1;
	private boolean				selected	= false;
	IlvShadowLabel				label;														// Je creais toujours un label, que je peux réutiliser pour mettre un texte
	Image						img_moins, img_plus;
	private String				_uid;

	public GraphElement(ImageAccessInterface iai, String uid, String label, Image image)
	{
		int decalage = 0;

		if (image != null)
		{
			IlvRect graphicBounds = new IlvRect(0.0f, 0.0f, 18.0f, 18.0f);
			IlvGraphic icon = new IlvIcon(image, graphicBounds);
			addObject(icon, true);

			// The label starts 22 pixels in: 18 for the icon plus a 4-pixel gap. With no image it
			// starts at 0.
			decalage = decalage + 18 + 4;

		}

		// Je creais le label centré sur le décalage en hauteur et qui va être positionné juste à droite de l'image
		IlvRect graphicBounds = new IlvRect(decalage, 0.0f, 30, 20);
		this.label = new IlvShadowLabel(graphicBounds, label, 3, 10);
		this.label.fitToLabel(4, 4);
		this.label.setBackground(Color.white);
		// Read after fitToLabel, so the expand icon sits 4 pixels right of the fitted label, not
		// of the initial 30-wide box.
		IlvRect box = this.label.getDefinitionRect();
		addObject(this.label, true);

		// J'active les images
		img_plus = iai.getImage("plusExpandPSN");
		img_moins = iai.getImage("moinsExpandPSN");

		// Je creais le plus pour l'expand
		IlvRect graphicBoundsPlus = new IlvRect(box.x + box.width + 4, 0.0f, 18.0f, 18.0f);
		IlvGraphic plus = new IlvIcon(img_plus, graphicBoundsPlus);
		addObject(plus, true);

		// Je stock l'id
		this._uid = uid;

	}

	public IlvGraphic getGraphRep()
	{
		return this;
	}

	public void setBackground(Color c)
	{
		this.label.setBackground(c);
	}

	public void resetExpandedStatus()
	{
		// Status 1 leaves the icon image unchanged.
		setExpandedStatus(null, 1);
	}

	public boolean getExpandImmediately()
	{
		return false;
	}

	public void setExpandedStatus(String role, int expStatus)
	{
		expanded = expStatus;
		// The expand icon is the last child, with or without an image.
		IlvIcon icon = (IlvIcon) getObject(getCardinal() - 1);
		// Any status other than 2 or 3 keeps the current image but still redraws.
		if (expanded == 2)
		{
			icon.setImage(img_moins);
		}
		else if (expanded == 3)
		{
			icon.setImage(img_plus);
		}
		icon.reDraw();
	}

	public IlvSelection makeSelection()
	{
		System.out.println("makeSelection");
		return new GraphSelection(this);
	}

	public int getExpandedStatus(String s)
	{
		return getExpandedStatus();
	}

	public int getExpandedStatus()
	{
		return this.expanded;
	}

	public boolean getSelectedStatus()
	{
		return this.selected;
	}

	public void setSelectedStatus(boolean b)
	{
		this.selected = b;
	}

	public boolean clickOnExpandZone(IlvPoint p, IlvPoint tp, IlvTransformer t)
	{
		IlvIcon iconPlus = (IlvIcon) getObject(getCardinal() - 1);
		return iconPlus.contains(p, tp, t);
	}

	public boolean clickOnLabelZone(IlvPoint p, IlvPoint tp, IlvTransformer t)
	{
		return this.label.contains(p, tp, t);
	}

	public IlvGraphic getSelectZone()
	{
		return this.label;
	}

	public boolean isOnZone(IlvPoint p, IlvPoint tp, IlvTransformer t, String name)
	{
		return false;
	}

	public String[] getExpandedRels(int status)
	{
		return new String[0];
	}

	public String getUID()
	{
		return this._uid;
	}
}
