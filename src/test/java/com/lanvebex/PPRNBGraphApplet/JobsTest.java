/*
 * Each test opens a fresh AppletHost on a data file, by default product.xml. It drives the applet
 * with clicks on node zones and popup menu picks, then checks the grapher, the node elements and
 * what the server recorded, such as its selection and last command. Nodes are named by the text
 * after "Nickname=" in their UIDs, and the @After method closes the host.
 */
package com.lanvebex.PPRNBGraphApplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBGraphApplet.command.GraphToggleButton;
import com.lanvebex.PPRNBGraphApplet.element.GraphElement;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.PPRNBGraphApplet.element.RelNavBaseElement;
import com.lanvebex.PPRNBGraphApplet.element.RelNavNodeElement;
import com.lanvebex.PPRNBGraphApplet.interactor.RelNavAttachInteractor;
import com.lanvebex.PPRNBGraphApplet.interactor.Selector;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvGraphicSet;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job, through the applet and the PPR server stand-in.
 */
public class JobsTest {
	static final File PRODUCT = new File("stubs/pprserver/product.xml");
	/**
	 * Shift extends a selection and toggles a node already in it, as selectionIsSentToTheServer
	 * shows.
	 */
	static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;
	AppletHost host;

	/**
	 * Sets the field that close() later uses.
	 */
	AppletHost open(File data) throws Exception {
		host = new AppletHost(data);
		host.open();
		return host;
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	IlvGraphic zone(String nickname, String name) {
		// The element itself is the IlvGraphicSet; a named sub-graphic is a zone, such as
		// NODE_LINK1, which expands, or NODE_LINK2, which opens the relation menu.
		return ((IlvGraphicSet) host.node(nickname)).getObject(name);
	}

	void select(String nickname, int modifiers) throws Exception {
		host.click(host.node(nickname).getSelectZone(), false, modifiers);
	}

	void popup(String nickname) throws Exception {
		// A right-button press flagged as a popup trigger, at the select zone's centre.
		host.click(host.node(nickname).getSelectZone(), true, 0);
	}

	Vector selection() {
		Vector nicknames = new Vector();
		for (Enumeration e = host.grapher().getSelectedObjects(); e.hasMoreElements();)
			nicknames.addElement(nickname((GraphElementInterface) e.nextElement()));
		return nicknames;
	}

	Vector roots() {
		Vector nicknames = new Vector();
		for (Enumeration e = host.viewer().getGrapherAdapter().getNodes(); e.hasMoreElements();) {
			GraphElementInterface node = (GraphElementInterface) e.nextElement();
			// A root is a node with no incoming link in the grapher.
			if (host.grapher().getLinksToCount(node.getGraphRep()) == 0)
				nicknames.addElement(nickname(node));
		}
		return nicknames;
	}

	static String nickname(GraphElementInterface node) {
		// 9 is the length of "Nickname=", so "...&Nickname=BIKE" gives "BIKE".
		return node.getUID().substring(node.getUID().indexOf("Nickname=") + 9);
	}

	@Test
	public void startShowsTheRootsTheToolbarAndTheTheme() throws Exception {
		open(PRODUCT);
		assertEquals(Arrays.asList("BIKE", "TRAILER"), roots());
		assertTrue(host.node("BIKE") instanceof RelNavNodeElement);
		IlvRect bike = host.node("BIKE").getGraphRep().boundingBox(), trailer = host.node("TRAILER").getGraphRep().boundingBox();
		// TRAILER is laid out wholly below BIKE.
		assertTrue(trailer.y >= bike.y + bike.height);
		assertEquals(15f, host.viewer().layout.getSiblingOffset(), 0f);
		GraphToggleButton button = (GraphToggleButton) AppletHost.find(host.viewer(), GraphToggleButton.class);
		assertEquals("Attach nodes", button.getToolTipText());
		assertEquals(new Color(0x3F, 0x00, 0x77), host.applet.getBackground());
	}

	@Test
	public void expandCollapseAndTooltipsWithTheDefaultBuilder() throws Exception {
		File data = File.createTempFile("product", ".xml");
		data.deleteOnExit();
		String xml = new String(Files.readAllBytes(PRODUCT.toPath()), "UTF-8");
		// Removes every self-closing UIRenderer element, so nodes come from the default builder as
		// GraphElement instead of RelNavNodeElement.
		Files.write(data.toPath(), xml.replaceAll("<UIRenderer[^>]*/>", "").getBytes("UTF-8"));
		open(data);
		GraphElement bike = (GraphElement) host.node("BIKE");
		// Sub-graphic 2 toggles: the first click expands (status 2), the second collapses, and the
		// third expands again.
		host.click(bike.getObject(2), false, 0);
		GraphElementInterface wheel = host.node("WHEEL");
		assertTrue(wheel instanceof GraphElement);
		assertEquals(2, bike.getExpandedStatus());
		assertTrue(wheel.getGraphRep().boundingBox().x > bike.boundingBox().x + bike.boundingBox().width);
		host.click(bike.getObject(2), false, 0);
		// Collapsing drops WHEEL from the adapter's nodes, and the filter hides its graphic.
		assertNull(host.node("WHEEL"));
		assertFalse(host.grapher().isVisible(wheel.getGraphRep()));
		host.click(bike.getObject(2), false, 0);
		assertSame(wheel, host.node("WHEEL"));
		// Re-expanding reuses the same element with a single incoming link, not a duplicate.
		assertEquals(1, host.grapher().getLinksToCount(wheel.getGraphRep()));
		// One call expands both nodes; SPEC lies below TRAILER.
		AppletHost.onEDT(() -> host.viewer().expandElements(new GraphElementInterface[] { bike, host.node("TRAILER") }));
		assertNotNull(host.node("SPEC"));

		IlvManagerView view = host.viewer().getManagerView();
		IlvRect box = bike.boundingBox(view.getTransformer());
		host.mouse(MouseEvent.MOUSE_MOVED, (int) (box.x + box.width / 2), (int) (box.y + box.height / 2), 0, false);
		// Hovering over BIKE sets the tooltip of the view's parent component to the node's
		// properties.
		String tooltip = ((JComponent) view.getParent()).getToolTipText();
		assertTrue(tooltip, tooltip.contains("Revision:B") && tooltip.contains("Owner:demo"));
	}

	@Test
	public void secondaryExpandAddsTheChildrenOfTheChosenRelation() throws Exception {
		open(PRODUCT);
		RelNavNodeElement bike = (RelNavNodeElement) host.node("BIKE");
		host.click(zone("BIKE", RelNavBaseElement.NODE_LINK2), false, 0);
		// The secondary zone lists each relation type by its label; picking one expands only that
		// relation, so BENCH appears, WHEEL does not, and only Resource's status becomes 2.
		assertEquals(Arrays.asList("Made by (process)", "Uses (resource)"), host.menuLabels());
		host.pick("Uses (resource)");
		assertNotNull(host.node("BENCH"));
		assertNull(host.node("WHEEL"));
		assertEquals(2, bike.getExpandedStatus("Resource"));
		assertEquals(1, bike.getExpandedStatus("Process"));
	}

	@Test
	public void selectionIsSentToTheServer() throws Exception {
		open(PRODUCT);
		String bike = host.node("BIKE").getUID(), trailer = host.node("TRAILER").getUID();
		select("BIKE", 0);
		assertEquals(Arrays.asList(bike), host.server.getData().getSelection());
		select("TRAILER", SHIFT);
		assertEquals(Arrays.asList(bike, trailer), host.server.getData().getSelection());
		select("BIKE", SHIFT);
		assertEquals(Arrays.asList(trailer), host.server.getData().getSelection());
		select("BIKE", 0);
		// A plain click replaces the selection and a shift click adds or removes; each change
		// reaches the server in selection order.
		assertEquals(Arrays.asList(bike), host.server.getData().getSelection());
	}

	@Test
	public void contextMenuRunsTheServersCommands() throws Exception {
		open(PRODUCT);
		select("BIKE", 0);
		popup("BIKE");
		assertEquals(Arrays.asList("Expand branch", "Select documents below", "Select same type", "Graph", "Open as new graph",
				"Add as root", "Delete", "Remove from Graph", "Reload Node"), host.menuLabels());
		host.pick("Select same type");
		// A menu command goes out through showDocument on CmdURL; the server then selects every
		// node of BIKE's type, both roots here.
		assertEquals(host.getParameter("CmdURL"), host.shown.toString());
		assertEquals("SelectSameType", host.server.getData().getLastCommand());
		assertEquals(Arrays.asList("BIKE", "TRAILER"), selection());

		host.click(zone("BIKE", RelNavBaseElement.NODE_LINK1), false, 0);
		select("WHEEL", 0);
		popup("WHEEL");
		// WHEEL is no root, so it has no Remove from Graph, and DOCS gets an empty menu.
		assertFalse(host.menuLabels().contains("Remove from Graph"));
		assertTrue(host.menuLabels().contains("Reload Node"));
		select("DOCS", 0);
		popup("DOCS");
		assertTrue(host.menuLabels().isEmpty());
	}

	@Test
	public void removeFromGraphRemovesTheRootAndItsSubtree() throws Exception {
		open(PRODUCT);
		host.click(zone("TRAILER", RelNavBaseElement.NODE_LINK1), false, 0);
		IlvGraphic spec = host.node("SPEC").getGraphRep();
		select("TRAILER", 0);
		popup("TRAILER");
		host.pick("Remove from Graph");
		assertFalse(host.grapher().isNode(spec));
		// Removing TRAILER also drops SPEC, which lay below it.
		assertEquals(Arrays.asList("BIKE"), roots());
	}

	@Test
	public void reloadNodeReplacesTheNodeAndDropsItsSubtrees() throws Exception {
		open(PRODUCT);
		GraphElementInterface bike = host.node("BIKE");
		host.click(zone("BIKE", RelNavBaseElement.NODE_LINK1), false, 0);
		IlvGraphic wheel = host.node("WHEEL").getGraphRep();
		select("BIKE", 0);
		popup("BIKE");
		host.pick("Reload Node");
		// Reload builds a new element back at status 1 and removes the old children; the node
		// stays selected and its tooltip is rebuilt.
		assertNotSame(bike, host.node("BIKE"));
		assertEquals(1, host.node("BIKE").getExpandedStatus());
		assertFalse(host.grapher().isNode(wheel));
		assertEquals(Arrays.asList("BIKE"), selection());
		String tooltip = host.node("BIKE").getGraphRep().getToolTipText();
		assertTrue(tooltip, tooltip.contains("Revision:B"));
		popup("BIKE");
		host.pick("Delete");
		assertNull(host.node("BIKE"));
	}

	@Test
	public void branchAndFilterEventsFromCommands() throws Exception {
		open(PRODUCT);
		select("BIKE", 0);
		select("TRAILER", SHIFT);
		popup("TRAILER");
		host.pick("Expand branch");
		assertNotNull(host.node("TUBE"));
		assertNotNull(host.node("HITCH"));
		// The shift click takes TRAILER out, so the next command applies to BIKE alone.
		select("TRAILER", SHIFT);
		popup("BIKE");
		host.pick("Select documents below");
		Vector selected = selection();
		assertTrue(selected.toString(), selected.contains("DRAWING") && selected.contains("MANUAL"));
		// Only document nodes below BIKE get selected; BIKE itself, TUBE and TRAILER's SPEC stay
		// out.
		assertFalse(selected.contains("BIKE") || selected.contains("SPEC") || selected.contains("TUBE"));
	}

	@Test
	public void deleteAndRootEventsFromCommands() throws Exception {
		open(PRODUCT);
		host.click(zone("TRAILER", RelNavBaseElement.NODE_LINK1), false, 0);
		select("SPEC", 0);
		popup("SPEC");
		host.pick("Delete");
		assertNull(host.node("SPEC"));
		// Deleting SPEC leaves TOWLINK, its sibling below TRAILER.
		assertNotNull(host.node("TOWLINK"));

		select("BIKE", 0);
		popup("BIKE");
		host.pick("Open as new graph");
		// Open as new graph leaves BIKE as the only root; Add as root then makes WHEEL a root as
		// well.
		assertEquals(Arrays.asList("BIKE"), roots());
		host.click(zone("BIKE", RelNavBaseElement.NODE_LINK1), false, 0);
		select("WHEEL", 0);
		popup("WHEEL");
		host.pick("Add as root");
		assertEquals(Arrays.asList("BIKE", "WHEEL"), roots());
	}

	@Test
	public void toolbarToggleDrawsLinksThenSelectsAgain() throws Exception {
		open(PRODUCT);
		GraphToggleButton button = (GraphToggleButton) AppletHost.find(host.viewer(), GraphToggleButton.class);
		IlvManagerView view = host.viewer().getManagerView();
		AppletHost.onEDT(button::doClick);
		// Selecting the toggle installs the attach interactor and writes a status message.
		assertTrue(view.getInteractor() instanceof RelNavAttachInteractor);
		assertFalse(host.viewer().msgLine.getText().isEmpty());
		IlvRect from = host.node("BIKE").getSelectZone().boundingBox(view.getTransformer());
		IlvRect to = host.node("TRAILER").getSelectZone().boundingBox(view.getTransformer());
		// Pressing inside BIKE's select zone and releasing inside TRAILER's draws one link to
		// TRAILER.
		host.mouse(MouseEvent.MOUSE_PRESSED, (int) from.x + 20, (int) from.y + 5, InputEvent.BUTTON1_DOWN_MASK, false);
		host.mouse(MouseEvent.MOUSE_DRAGGED, (int) to.x + 20, (int) to.y + 5, InputEvent.BUTTON1_DOWN_MASK, false);
		host.mouse(MouseEvent.MOUSE_RELEASED, (int) to.x + 20, (int) to.y + 5, 0, false);
		assertEquals(1, host.grapher().getLinksToCount(host.node("TRAILER").getGraphRep()));
		AppletHost.onEDT(button::doClick);
		// Unselecting restores the earlier interactor, the Selector, so clicks select again.
		assertTrue(view.getInteractor() instanceof Selector);
		select("BIKE", 0);
		assertEquals(Arrays.asList("BIKE"), selection());
	}

	@Test
	public void panMovesTheViewAndGivesTheSelectorBack() throws Exception {
		open(PRODUCT);
		IlvManagerView view = host.viewer().getManagerView();
		IlvRect before = host.node("BIKE").getGraphRep().boundingBox(view.getTransformer());
		// A press where no node lies hands over to Pan; dragging by (40, 30) moves BIKE by as
		// much, to within half a pixel.
		host.mouse(MouseEvent.MOUSE_PRESSED, 500, 300, InputEvent.BUTTON1_DOWN_MASK, false);
		host.mouse(MouseEvent.MOUSE_DRAGGED, 540, 330, InputEvent.BUTTON1_DOWN_MASK, false);
		host.mouse(MouseEvent.MOUSE_RELEASED, 540, 330, 0, false);
		IlvRect after = host.node("BIKE").getGraphRep().boundingBox(view.getTransformer());
		assertEquals(before.x + 40, after.x, 0.5f);
		assertEquals(before.y + 30, after.y, 0.5f);
		// The release gives the view back to the Selector.
		assertTrue(view.getInteractor() instanceof Selector);
	}

	@Test
	public void aNewAppletOfTheSessionRestoresTheViewer() throws Exception {
		open(PRODUCT);
		host.click(zone("BIKE", RelNavBaseElement.NODE_LINK1), false, 0);
		IlvGrapher grapher = host.grapher();
		CATXmlGraphViewer first = host.viewer();
		AppletHost.onEDT(() -> {
			// stop caches the viewer under the session cookie; the next applet of that cookie gets
			// a new viewer component on the same grapher and path, with the toolbar and rel-nav
			// building still working.
			host.applet.stop();
			host.frame.dispose();
		});
		host.open();
		assertNotSame(first, host.viewer());
		assertSame(grapher, host.grapher());
		assertEquals(first.getPath(), host.viewer().getPath());
		select("WHEEL", 0);
		assertEquals(Arrays.asList(host.node("WHEEL").getUID()), host.server.getData().getSelection());
		assertNotNull(AppletHost.find(host.viewer(), GraphToggleButton.class));
		host.click(zone("TRAILER", RelNavBaseElement.NODE_LINK1), false, 0);
		assertTrue(host.node("SPEC") instanceof RelNavNodeElement);

		IlvManagerView view = host.viewer().getManagerView();
		IlvRect before = host.node("BIKE").getGraphRep().boundingBox(view.getTransformer());
		// After a reframe request, start zooms the view, so BIKE is drawn wider.
		host.viewer().requestReframe();
		AppletHost.onEDT(() -> host.applet.start());
		IlvRect after = host.node("BIKE").getGraphRep().boundingBox(host.viewer().getManagerView().getTransformer());
		assertTrue(after.width > before.width);

		AppletHost.onEDT(() -> {
			host.applet.stop();
			host.frame.dispose();
		});
		// With the server stopped, init still restores from the cache and never connects.
		host.server.stop();
		host.open();
		assertSame(grapher, host.grapher());
	}
}
