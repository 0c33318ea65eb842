/*
 * Drives the results window through its Swing components as a user would, and checks its text
 * reports, parameter fields and drawn figures against scenarios that ShowCollectedDataTest plays.
 * A window comes either from a run's toReport or from load, which approves a file in the load-data
 * chooser. report and assertReport select a tab and a criterion in that tab's combo box, then read
 * its text pane with the blanks folded. drawnAt clicks a figure and the draw button, saves
 * StdDraw's one static canvas to a PNG and reads a single pixel back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class BridgeToPostLoadDataR3Test {

	/**
	 * These are 24-bit RGB values without alpha, because drawnAt masks each pixel with WHITE
	 * before it compares.
	 */
	private static final int WHITE = 0xFFFFFF, BLUE = 0x0000FF, RED = 0xFF0000, LIGHT_GRAY = 0xC0C0C0;

	/**
	 * Each test gets fresh folders, which JUnit deletes afterwards; saved writes the plug-in's
	 * output into one of them.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Sixty seconds bound each test, so a test that waits on the window fails instead of hanging.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** Opens the window on its own, as its main does, and loads the file as a user's Open in the tab load data does */
	static BridgeToPostLoadDataR3 load(File file) {
		// approveSelection fires the chooser's approve action as a click on Open does, and the
		// tests read the loaded data straight after load returns.
		BridgeToPostLoadDataR3 window = new BridgeToPostLoadDataR3();
		window.getFrmSimulationResultsCollected().setVisible(true);
		window.getTabbedPane().setSelectedIndex(3);
		window.getFileChooser().setSelectedFile(file);
		window.getFileChooser().approveSelection();
		return window;
	}

	/** The window on its own with the .xml that the plug-in saved from the one-link scenario */
	private File saved() throws Exception {
		File dir = folder.newFolder();
		// 4=true turns saving on, 1 names the file and 2 the folder; the .xml name gives the XML
		// format and its DTD.
		ShowCollectedDataTest.run(ShowCollectedDataTest.scenario(ShowCollectedDataTest.ONE_LINK), "4=true", "1=result.xml", "2=" + dir + "/out");
		// The name is read as dir + "/out" + "\\" + "result.xml": on Windows this is result.xml
		// inside out, and elsewhere it is a file in dir named out\result.xml.
		return new File(dir, "out\\result.xml");
	}

	/**
	 * Plays the scenario with default parameters, so nothing is saved, and returns the window that
	 * the run opened.
	 */
	private static BridgeToPostLoadDataR3 afterRun(String[] scenario) throws Exception {
		return ShowCollectedDataTest.run(ShowCollectedDataTest.scenario(scenario)).toReport;
	}

	/**
	 * Looks only at the direct children of container and returns the first of the given type. With
	 * text null, any component of that type matches; otherwise the component is cast to
	 * AbstractButton to compare labels, so text suits button types only. Fails the test when
	 * nothing matches.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents())
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
				return type.cast(component);
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	/** The report shown in a tab (0 unwanted, 1 blocking) for a protection criterion (0 C/I, 1 C/(I+N), 2 I/N), blanks folded */
	private static String report(BridgeToPostLoadDataR3 window, int tab, int criterion) {
		window.getTabbedPane().setSelectedIndex(tab);
		// The tab's panel holds the combo box and the text pane as direct children, so find
		// reaches them.
		Container panel = (Container) window.getTabbedPane().getComponentAt(tab);
		find(panel, JComboBox.class, null).setSelectedIndex(criterion);
		// Every run of whitespace, line breaks included, becomes one space; for example
		// "interferer:\n 2" reads "interferer: 2".
		return find(panel, JTextPane.class, null).getText().replaceAll("\\s+", " ").trim();
	}

	private static void assertReport(BridgeToPostLoadDataR3 window, int tab, int criterion, String... parts) {
		// Each part only has to occur somewhere in the report, and the whole folded report serves
		// as the failure message.
		String report = report(window, tab, criterion);
		for (String part : parts)
			assertTrue(report, report.contains(part));
	}

	/** Draws the figure chosen by the radio button and gives the colour at x, y (km): a figure spans 1.2 times the 6.7 km radius and StdDraw's border of 5 % each way */
	private static int drawnAt(BridgeToPostLoadDataR3 window, JRadioButton figure, double x, double y) throws Exception {
		figure.doClick();
		find(window.getJp_draw(), JButton.class, "draw figure").doClick();
		// A new temporary PNG is used on each call, and StdDraw.save takes the image format from
		// the .png suffix.
		File png = File.createTempFile("figure", ".png");
		edu.princeton.cs.introcs.StdDraw.save(png.getPath());
		BufferedImage image = ImageIO.read(png);
		// For x 1 and y 2 km: 1/6.7 is about 0.149, so the column is width × 1.469 / 2.64, about
		// 0.556 of the width. The row is height × (1.32 − 0.299) / 2.64, about 0.387 of the
		// height; y is subtracted because image rows grow downward.
		return image.getRGB((int) (image.getWidth() * (x / 6.7 + 1.32) / 2.64), (int) (image.getHeight() * (1.32 - y / 6.7) / 2.64)) & WHITE;
	}

	@Test
	public void reportsEachProtectionCriterionForOneInterferingLink() throws Exception {
		BridgeToPostLoadDataR3 window = afterRun(ShowCollectedDataTest.ONE_LINK);
		// With min dRSS at -86.15 dBm, event 2 (-90 dBm) is the one pixel below it. For C/I 15 dB,
		// event 3 (-60 over -74, 14 dB) and event 4 (10 dB) fail and event 5 (67 dB) passes,
		// giving 2 interferers, 2 of 4 rows or 50 %.
		assertEquals("Pixels not meeting min dRSS: 1 Pixels with interferer: 2 Number of pixels generated: 5 (0.18/sqkm) "
				+ "Probability of exceeding the limit of C/I = 15.0 dB due to interference (unwanted): 50.0% "
				+ "Percentage below minimum wanted Signal level: 20.0%", report(window, 0, 0));
		// C/(I+N) adds the -110 dBm floor to iRSS in power: event 3 keeps about 14 dB, so only
		// event 4 at 10 dB falls under 12, giving 1 interferer and 25 %.
		assertReport(window, 0, 1, "interferer: 1 ", "C/(I+N) = 12.0 dB", "(unwanted): 25.0%", "location probability of 95.0%: 25.0%");
		// -74 and -80 dBm lie 36 and 30 dB over the -110 dBm floor, far above -6 dB, while -117
		// dBm is 7 dB under it.
		assertReport(window, 0, 2, "interferer: 2 ", "I/N = -6.0 dB", "(unwanted): 50.0%");
		assertReport(window, 1, 0, "interferer: 2 ", "(blocking): considering 3.0 dB blocking response 50.0%");
		assertReport(window, 1, 1, "interferer: 2 ", "response 50.0%", "location probability of 95.0%: 50.0%");
		assertReport(window, 1, 2, "interferer: 3 ", "response 75.0%");
	}

	@Test
	public void reportsSumTheInterferenceOfTwoInterferingLinks() throws Exception {
		BridgeToPostLoadDataR3 window = afterRun(ShowCollectedDataTest.TWO_LINKS);
		// In event 3 the two -77 dBm unwanted signals add in power to about -74 dBm, 14 dB under
		// the -60 dBm dRSS. The sum fails C/I 15, though either link alone would pass at 17 dB.
		assertReport(window, 0, 0, "min dRSS: 1 ", "interferer: 1 ", "generated: 3 (0.19/sqkm)", "(unwanted): 50.0%", "Signal level: 33.33%");
		// Adding the -110 dBm floor leaves about 14 dB, which clears 12 dB, so no pixel fails
		// C/(I+N).
		assertReport(window, 0, 1, "interferer: 0 ", "(unwanted): 0.0%", "location probability of 95.0%: 0.0%");
		assertReport(window, 0, 2, "interferer: 1 ", "(unwanted): 50.0%");
		assertReport(window, 1, 0, "interferer: 1 ", "response 50.0%");
		assertReport(window, 1, 1, "interferer: 1 ", "response 50.0%", "location probability of 95.0%: 50.0%");
		assertReport(window, 1, 2, "interferer: 1 ", "response 50.0%");
	}

	@Test
	public void loadDataFillsTheParameterTabAndTheReports() throws Exception {
		File file = saved();
		BridgeToPostLoadDataR3 window = load(file);
		assertEquals(file.toString(), window.getLblNewLabelFileName().getText());
		assertEquals(Arrays.asList("User-defined dRSS", "6.7", "-86.15", "95.0", "15.0", "12.0", "-6.0", "5.5", "-110.0"),
				Arrays.asList(window.getTextFieldModel().getText(), window.getTextFieldDistance().getText(), window.getTextFieldMinDRSS().getText(),
						window.getTextFieldLP().getText(), window.getTextFieldCI().getText(), window.getTextFieldCIN().getText(),
						window.getTextFieldIN().getText(), window.getTextFieldSTDDEV().getText(), window.getTextFieldNoiseFloor().getText()));
		assertReport(window, 0, 1, "min dRSS: 1 ", "interferer: 1 ", "generated: 3 ", "Degradation of location probability");
		assertReport(window, 1, 2, "min dRSS: 1 ", "interferer: 3 ");

		// a model name with an x in it is the model, not the x coordinate
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath())).replace("NoModelDefined", "ExtendedHata").getBytes());
		window = load(file);
		assertEquals("ExtendedHata", window.getTextFieldModel().getText());
		// All four rows still load, so the model name did not upset the reading of the
		// coordinates.
		assertEquals(4, window.getSimulatedResults().size());
	}

	@Test
	public void applyChangesTakesTheEditedValuesIntoTheNextReport() throws Exception {
		BridgeToPostLoadDataR3 window = load(saved());
		assertReport(window, 0, 0, "interferer: 2 ");
		// Tab 4 holds the editable parameter fields.
		window.getTabbedPane().setSelectedIndex(4);
		window.getTextFieldCI().setText("10");
		window.getTextFieldCIN().setText("60");
		find(window.getJp_control(), JButton.class, "apply changes").doClick();
		// Apply changes writes the field back as a double, 10 becoming 10.0, while the report
		// shows the value as typed.
		assertEquals("10.0", window.getTextFieldCI().getText());
		// At C/I 10 dB, event 3 (14 dB) and event 4 (exactly 10 dB) pass, so no pixel is left with
		// an interferer.
		assertReport(window, 0, 0, "interferer: 0 ", "C/I = 10 dB");
		// with one link too, C/(I+N) adds the noise floor: -50 dBm fails 60 dB over -117 dBm and -110 dBm, not over -117 dBm alone
		assertReport(window, 0, 1, "interferer: 3 ");
	}

	@Test
	public void drawsTheFiveFiguresForUnwantedAndForBlocking() throws Exception {
		BridgeToPostLoadDataR3 window = load(saved());
		JRadioButton[] figures = { window.getRdbtnEBU_1(), window.getRdbtnLocationDRSS_1(), window.getRdbtnDrss_1(), window.getRdbtnCIN_1(), window.getRdbtnCI_1() };
		int[][] colours = new int[2][figures.length];
		// the EBU figure follows the figure tab's unwanted, also after the blocking tab was viewed
		int unwanted = drawnAt(window, figures[0], 1, 2);
		report(window, 1, 1);
		// Tab 2 is the tab a run opens on, where the figure radio buttons are.
		window.getTabbedPane().setSelectedIndex(2);
		assertEquals(unwanted, drawnAt(window, figures[0], 1, 2));
		for (int kind = 0; kind < 2; kind++) {
			// The unwanted/blocking choice is a radio button in panelNotDRSS, found by its label.
			find(window.getPanelNotDRSS(), JRadioButton.class, kind == 0 ? "unwanted" : "blocking").doClick();
			for (int f = 0; f < figures.length; f++) {
				colours[kind][f] = drawnAt(window, figures[f], 1, 2);
				// Event 3's receiver stands at 1, 2 km, so a white pixel there would mean the
				// figure drew nothing at that event.
				assertNotEquals(WHITE, colours[kind][f]);
			}
		}
		// only the figures of C/(I+N) and C/I tell unwanted from blocking
		assertEquals(Arrays.asList(false, true, true, false, false), Arrays.asList(colours[0][0] == colours[1][0],
				colours[0][1] == colours[1][1], colours[0][2] == colours[1][2], colours[0][3] == colours[1][3], colours[0][4] == colours[1][4]));
		// At 2, 0 km is event 2, whose -90 dBm dRSS is under the minimum; the dRSS figure colours
		// that pixel blue.
		assertEquals(BLUE, drawnAt(window, window.getRdbtnDrss_1(), 2, 0));
	}

	@Test
	public void switchingOffTheColourPatternMarksWhatFailsTheCriterionRed() throws Exception {
		BridgeToPostLoadDataR3 window = load(saved());
		window.getRdbtnCIN_1().doClick();
		window.getChckbxColorPattern().doClick();
		// With the colour pattern off, event 3 passes C/(I+N) for unwanted (about 14 dB over 12)
		// and is drawn light gray.
		assertEquals(LIGHT_GRAY, drawnAt(window, window.getRdbtnCIN_1(), 1, 2));
		find(window.getPanelNotDRSS(), JRadioButton.class, "blocking").doClick();
		// The same pixel fails C/(I+N) under blocking and turns red.
		assertEquals(RED, drawnAt(window, window.getRdbtnCIN_1(), 1, 2));
	}

	@Test
	public void showOnlyLocationDistributionLeavesDRSSAsTheOnlyChoice() throws Exception {
		BridgeToPostLoadDataR3 window = load(saved());
		window.getRdbtnDrss_1().doClick();
		window.getChckbxDistributionOnly().doClick();
		assertFalse(window.getRdbtnEBU_1().isEnabled());
		assertFalse(window.getRdbtnLocationDRSS_1().isEnabled());
		// dRSS was chosen before the checkbox, so it stays selected while the other choices are
		// disabled.
		assertTrue(window.getRdbtnDrss_1().isSelected());
		// The degradation line also leaves the C/(I+N) report, not only the figure choices.
		assertFalse(report(window, 0, 1).contains("Degradation"));
	}

	@Test
	public void copyToClipboardPutsTheShownReportOnTheSystemClipboard() throws Exception {
		BridgeToPostLoadDataR3 window = afterRun(ShowCollectedDataTest.ONE_LINK);
		for (int tab = 0; tab < 2; tab++) {
			// Criterion 2 is chosen first, so the pane holds the I/N report, and the copy must
			// equal the pane's unfolded text.
			report(window, tab, 2);
			Container panel = (Container) window.getTabbedPane().getComponentAt(tab);
			find(panel, JButton.class, "copy to clipboard").doClick();
			assertEquals(find(panel, JTextPane.class, null).getText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		}
	}
}
