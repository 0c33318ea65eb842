/*
 * Plays ONE_LINK and TWO_LINKS through ShowCollectedData with SeamcatRunner, and checks the
 * plug-in's numbered parameters, its consistency check, the rows it collects, the .xml and .txt
 * files it saves, and the window it opens. run keeps the order the plug-in needs: load calls init,
 * parameters are set by number, check runs on the scenario, and play feeds events until the
 * plug-in requests a stop, then calls cleanUp. BridgeToPostLoadDataR3Test builds its windows
 * through scenario and run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class ShowCollectedDataTest {

	/** C/I 15, C/(I+N) 12, I/N -6 dB, noise floor -110 dBm, blocking response 3 dB; event 1 initialises, 2 to 5 are collected, 6 reports */
	static final String[] ONE_LINK = { "# one interfering link", "15;12;-6;-110;3;1",
			"3;3;-60;-100;-100", "2;0;-90;-95;-95", "1;2;-60;-74;-65", "-2;1;-70;-80;-81", "0;-3;-50;-117;-116", "1;1;-55;-100;-100" };
	/** The same victim with two interfering links: events 1 and 2 initialise, 3 and 4 are collected, 5 reports */
	static final String[] TWO_LINKS = { "15;12;-6;-110;3;2",
			"1;0;-60;-100;-100;-100;-100", "0;1;-60;-100;-100;-100;-100", "1;2;-60;-77;-70;-77;-90", "2;0;-90;-100;-100;-100;-100", "3;0;-55;-100;-100;-100;-100" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	static SeamcatRunner scenario(String[] lines) {
		// Each SeamcatRunner keeps its own warnings, stop flag and event counter, so every run
		// needs a fresh one.
		return new SeamcatRunner(Arrays.asList(lines));
	}

	/** Loads the plug-in, sets the parameters, checks and plays the scenario as SeamcatRunner.main does */
	static ShowCollectedData run(SeamcatRunner seamcat, String... parameters) throws Exception {
		ShowCollectedData plugin = SeamcatRunner.load();
		for (String parameter : parameters)
			SeamcatRunner.set(plugin, parameter);
		// The result of check is ignored, and the run goes on even when it returns false, as it
		// does with default parameters.
		plugin.check(seamcat);
		// play returns only after cleanUp, so the window and any saved file exist when run
		// returns.
		seamcat.play(plugin);
		return plugin;
	}

	@Test
	public void parametersAreSetByNumberWithTheirTypes() {
		ShowCollectedData plugin = SeamcatRunner.load();
		String[] values = { "a.txt", "dir", "0", "true", "7.5", "90.0", "-80.0", "6.0" };
		// Ids start at 1 and run to getNumberOfParameters, which the eight values here must cover.
		for (int id = 1; id <= plugin.getNumberOfParameters(); id++)
			SeamcatRunner.set(plugin, id + "=" + values[id - 1]);
		// Each value comes back in its parameter's type: 3 as Integer, 4 as Boolean, 5 to 8 as
		// Double, and 1 and 2 as String.
		assertEquals(Arrays.asList("a.txt", "dir", 0, true, 7.5, 90.0, -80.0, 6.0),
				Arrays.asList(plugin.getParameterValue(1), plugin.getParameterValue(2), plugin.getParameterValue(3), plugin.getParameterValue(4),
						plugin.getParameterValue(5), plugin.getParameterValue(6), plugin.getParameterValue(7), plugin.getParameterValue(8)));
		assertEquals(Arrays.asList(".txt", ".xml", ""), plugin.getAllowedParameterValues(3));
		// 0 and 9 fall outside the range and throw on setting, reading and naming alike.
		assertThrows(IllegalArgumentException.class, () -> SeamcatRunner.set(plugin, "9=1"));
		assertThrows(IllegalArgumentException.class, () -> plugin.getParameterValue(0));
		assertThrows(IllegalArgumentException.class, () -> plugin.getParameterName(9));
	}

	@Test
	public void checkAddsTheReminderAndFallsBackToCWithoutFileNameOrPath() {
		SeamcatRunner seamcat = scenario(ONE_LINK);
		ShowCollectedData plugin = SeamcatRunner.load();
		// Even with defaults, check returns false and its first warning is the reminder about the
		// three criteria.
		assertFalse(plugin.check(seamcat));
		assertTrue(seamcat.warnings.get(0).contains("C/I, C/(I+N) and I/N"));
		assertFalse(seamcat.warnings.get(0).contains("outputData.xml"));
		assertEquals("", plugin.getParameterValue(1));

		// With saving on and a name but no path, check falls back to outputData.xml under C: and
		// names that file in its second warning.
		SeamcatRunner.set(plugin, "4=true");
		SeamcatRunner.set(plugin, "1=mine.xml");
		assertFalse(plugin.check(seamcat));
		assertTrue(seamcat.warnings.get(1).contains("saved onto <strong>C:\\outputData.xml</strong>"));
		assertEquals("outputData.xml", plugin.getParameterValue(1));
		assertEquals("C:", plugin.getParameterValue(2));
	}

	@Test
	public void aRunInitialisesFirstCollectsThenOpensTheWindowAtTheLastEvent() throws Exception {
		SeamcatRunner seamcat = scenario(ONE_LINK);
		ShowCollectedData plugin = run(seamcat);
		Vector<CollectedDataUnwantedAndBlocking> rows = plugin.toReport.getSimulatedResults();
		// One row is collected per event from 2 to 5.
		assertEquals(4, plugin.countVector);
		assertEquals(2, rows.firstElement().event);
		assertEquals(5, rows.lastElement().event);
		// rows.get(1) is event 3, and its blocking response is the constant 3 dB from the victim
		// line.
		assertEquals(-74.0, rows.get(1).iRSS, 0.0);
		assertEquals(-65.0, rows.get(1).iRSSblock, 0.0);
		assertEquals(3.0, rows.get(1).blockingResponse, 0.0);
		assertTrue(seamcat.stopRequested);
		assertTrue(plugin.toReport.getFrmSimulationResultsCollected().isVisible());
		// The window opens on tab 2.
		assertEquals(2, plugin.toReport.getTabbedPane().getSelectedIndex());
		assertEquals("User-defined dRSS", plugin.toReport.getTextFieldModel().getText());
		assertEquals("15.0", plugin.toReport.getTextFieldCI().getText());
		assertEquals("12.0", plugin.toReport.getTextFieldCIN().getText());
		assertEquals("-6.0", plugin.toReport.getTextFieldIN().getText());
		assertEquals("-110.0", plugin.toReport.getTextFieldNoiseFloor().getText());
		assertEquals("95.0", plugin.toReport.getTextFieldLP().getText());

		plugin = run(scenario(TWO_LINKS));
		rows = plugin.toReport.getSimulatedResults();
		// Two links over events 3 and 4 also give four rows, one per link per event.
		assertEquals(4, plugin.countVector);
		assertEquals(3, rows.firstElement().event);
		assertEquals(Arrays.asList(0, 1), Arrays.asList(rows.get(0).ilk, rows.get(1).ilk));
		assertTrue(rows.get(0).isMultipleILK);
	}

	@Test
	public void savesXmlWithItsDtdThatReadsBackInTheWindow() throws Exception {
		// Each scenario is followed by its expected row: the row's index in the loaded vector,
		// then event;x;y;dRSS;iRSS;iRSSblock;multiple;ilk. For ONE_LINK, index 2 is event 4 at -2,
		// 1.
		String[][] cases = { ONE_LINK, { "2", "4;-2.0;1.0;-70.0;-80.0;-81.0;false;0" }, TWO_LINKS, { "1", "3;1.0;2.0;-60.0;-77.0;-90.0;true;1" } };
		for (int i = 0; i < cases.length; i += 2) {
			File dir = folder.newFolder();
			run(scenario(cases[i]), "4=true", "1=result.xml", "2=" + dir + "/out");
			// The DTD is written beside the XML file in the same folder.
			assertTrue(new String(Files.readAllBytes(new File(dir, "out\\resultSchema.dtd").toPath())).contains("<!ELEMENT result ((event+))>"));

			Vector<CollectedDataUnwantedAndBlocking> loaded = BridgeToPostLoadDataR3Test.load(new File(dir, "out\\result.xml")).getSimulatedResults();
			assertEquals(4, loaded.size());
			CollectedDataUnwantedAndBlocking row = loaded.get(Integer.parseInt(cases[i + 1][0]));
			assertEquals(cases[i + 1][1], row.event + ";" + row.x + ";" + row.y + ";" + row.dRSS + ";" + row.iRSS + ";" + row.iRSSblock + ";" + row.isMultipleILK + ";" + row.ilk);
			// 15, 12, -6, -110 and 3 come from the victim line, while -86.15, 6.7 and 5.5 come
			// from the plug-in, since no parameter sets them.
			assertEquals(Arrays.asList(15.0, 12.0, -6.0, -110.0, -86.15, 3.0, 6.7, 5.5),
					Arrays.asList(row.cOverI, row.cOverN, row.iOverN, row.noiseFloor, row.minDRSS, row.blockingResponse, row.simulationRadius, row.STDDEV));
			assertEquals("NoModelDefined", row.propagationModel);
		}
	}

	@Test
	public void aFileThatCannotBeWrittenOnCEitherFailsAfterOneWarning() throws Exception {
		int[] warnings = { 0 };
		// The timer acts as the user: every 200 ms it closes each visible dialog and counts it.
		Timer user = new Timer(200, event -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isVisible()) {
					window.dispose();
					warnings[0]++;
				}
		});
		user.start();
		File dir = folder.newFolder();
		// missing/result.xml names a folder that exists neither under dir/out nor under C:, so
		// both writes fail and the IOException leaves run.
		assertThrows(IOException.class, () -> run(scenario(ONE_LINK), "4=true", "1=missing/result.xml", "2=" + dir + "/out"));
		user.stop();
		// Exactly one warning dialog appears before the run fails.
		assertEquals(1, warnings[0]);
	}

	@Test
	public void savesTxtWithItsHeaderAndOneLinePerLinkPerEvent() throws Exception {
		File dir = folder.newFolder();
		run(scenario(ONE_LINK), "4=true", "1=one.txt", "2=" + dir + "/out");
		run(scenario(TWO_LINKS), "4=true", "1=two.txt", "2=" + dir + "/out");
		List<String> one = Files.readAllLines(new File(dir, "out\\one.txt").toPath());
		List<String> two = Files.readAllLines(new File(dir, "out\\two.txt").toPath());
		assertEquals("event;x;y;dRSS;iRSS;noiseFloor;multiple;ilk;CoverN", one.get(0));
		// Every line carries the victim's -110 dBm floor and CoverN 0.0; for example, event 3 sits
		// at 1;2 with -74 dBm.
		assertEquals(Arrays.asList("2;2.0;0.0;-90.0;-95.0;-110.0;false;0;0.0", "3;1.0;2.0;-60.0;-74.0;-110.0;false;0;0.0",
				"4;-2.0;1.0;-70.0;-80.0;-110.0;false;0;0.0", "5;0.0;-3.0;-50.0;-117.0;-110.0;false;0;0.0"), one.subList(1, one.size()));
		// Each line holds its own link's unwanted iRSS, -77 dBm for both links in event 3, not
		// their sum.
		assertEquals(Arrays.asList("3;1.0;2.0;-60.0;-77.0;-110.0;true;0;0.0", "3;1.0;2.0;-60.0;-77.0;-110.0;true;1;0.0",
				"4;2.0;0.0;-90.0;-100.0;-110.0;true;0;0.0", "4;2.0;0.0;-90.0;-100.0;-110.0;true;1;0.0"), two.subList(1, two.size()));
	}

	@Test
	public void aBlockingFunctionThatIsNotConstantIsEvaluatedAtTheLinksFrequencyLessTheVictims() throws Exception {
		SeamcatRunner seamcat = new SeamcatRunner(Arrays.asList(ONE_LINK)) {
			// Links return frequency 0.0, so the function gets 0 − 900 = -900 and returns 900.
			public double getFrequency() {
				return 900.0;
			}
		};
		seamcat.blockingFunction = offset -> -offset;
		Vector<CollectedDataUnwantedAndBlocking> rows = run(seamcat).toReport.getSimulatedResults();
		assertEquals(900.0, rows.get(0).blockingResponse, 0.0);
	}
}
