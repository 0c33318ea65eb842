import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.seamcat.model.plugin.ScenarioInfo;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps all working state in instance fields, so a report or figure is only as current as the last
 * call that refreshed those fields; numberOfPixelsInterfered, for example, changes only through
 * setNumberOfPixelsInterfered.
 */
public class BridgeToPostLoadDataR3 extends ShowCollectedData {

	/**
	 * Read by initPlugin through getScenario, so setScenario must run before initPlugin, which
	 * dereferences it straight away.
	 */
	public ScenarioInfo scenario;
	private JFrame frmSimulationResultsCollected;
	private JTabbedPane tabbedPane;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private final ButtonGroup buttonGroup_1 = new ButtonGroup();
	private JFileChooser rFileChooser;
	public JRadioButton rdbtnEBU, rdbtnLocationDRSS, rdbtnDrss;
	private JRadioButton rdbtnCIN, rdbtnCI, rdbtnUnwanted, rdbtnBlocking;

	/**
	 * useBlocking only picks the "(blocking)" or "(unwanted)" wording in the reports; useUnwanted
	 * decides whether iRSS or iRSSblock enters every calculation.
	 */
	private boolean useBlocking = false;
	private boolean useUnwanted = true;
	/**
	 * Required ratios in dB plus the simulation radius; they are shown on the parameter tab and
	 * can be overwritten there through applyChangedParameters.
	 */
	private double rCoverIplusN, rCoverI, rIoverN, simulationRadius;
	/**
	 * Counts shared between reports and figures; numberOfEventsToBeConsidered is the denominator
	 * for every percentage.
	 */
	private int numberOfPixelsBelowLP, numberOfPixelsInterfered, numberOfEventsToBeConsidered;
	/**
	 * When true, location probability is taken from the C/(I+N) margin; when false, it is taken
	 * from the dRSS margin over minDRSS.
	 */
	private boolean useEBU = true;
	/**
	 * One location-probability percentage per event, or per group of entries when there are
	 * several interfering links, in the order of simulatedResults.
	 */
	private Vector<Double> rLP;
	private double minDRSS, STDDEV, noiseFloor, blockingResponse;
	/**
	 * Samples in event order; the entries of one multi-link event must be adjacent, because the
	 * grouped loops jump by numberOfInterferingLinks.
	 */
	private Vector<CollectedDataUnwantedAndBlocking> simulatedResults;
	/**
	 * Scratch record that parseToXML fills from one event element before adding it to
	 * simulatedResults.
	 */
	private CollectedDataUnwantedAndBlocking singleResult = new CollectedDataUnwantedAndBlocking();
	/**
	 * Until initPlugin replaces it, this uses the default locale and pattern.
	 */
	private DecimalFormat df = new DecimalFormat();
	/**
	 * Largest distance of any sample from the origin; it is used as the radius for text placement,
	 * the outer circle and the density in the reports.
	 */
	private double maxDistance;
	private String resultMessageUnwanted = " ", resultMessageBlocking = " ";
	private JTextPane textPaneBlocking;
	private JTextPane textPaneUnwanted;
	private JComboBox comboBoxUnwanted;
	private JComboBox comboBoxBlocking;
	/**
	 * Gates report building in calculateUnwanted and calculateBlocking and window display in
	 * setVisible; set only by initPlugin and prepareDataLoaded.
	 */
	private boolean initialized = false;
	private double radiusScaled;
	/**
	 * Index of the protection criterion: 0 is C/I, 1 is C/(I+N), 2 is I/N. The report builders set
	 * it, and getLimitExceeded and getCriterionLimit read it, so counting before a report has run
	 * uses the int default 0, that is C/I.
	 */
	private int criterionIndex;
	private JFileChooser fileChooser;
	/**
	 * Chooser directory captured on each chooser action so the load tab can reopen there.
	 */
	private File rCurrentDirectory;
	/**
	 * Tells drawScaling whether to print the loaded file name above a figure.
	 */
	private boolean fileLoaded = false;
	private JProgressBar progressBarLoad;

	private JTabbedPane tabbedPane_1;
	/**
	 * Size of one event group, 1 when samples carry no multiple-link flag.
	 */
	private int numberOfInterferingLinks;
	private String propagationModel = "";
	private JPanel jp_control;
	private JTextField textFieldModel;
	private JTextField textFieldDistance;
	private JTextField textFieldMinDRSS;
	private JTextField textFieldCI;
	private JTextField textFieldCIN;
	private JTextField textFieldIN;
	private JTextField textFieldSTDDEV;
	private JTextField textFieldLP;
	private JLabel lblNewLabelFileName;
	/**
	 * Set once any event element carries a "model" attribute; decides whether the file name is
	 * shown in blue or red.
	 */
	private boolean isNewFormat = false;
	private JRadioButton rdbtnEBU_1;
	private JButton btnApplyChanges;
	private JCheckBox chckbxDistributionOnly;
	private JRadioButton rdbtnLocationDRSS_1;
	private JRadioButton rdbtnDrss_1;
	private JCheckBox chckbxColorPattern;
	private JPanel panelNotDRSS;
	private JPanel jp_draw;
	private JRadioButton rdbtnCI_1;
	private JRadioButton rdbtnCIN_1;
	private JTextField textFieldNoiseFloor;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the event dispatch thread; started this way there is no data yet,
		// so initialized stays false and the report tabs do nothing.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					BridgeToPostLoadDataR3 window = new BridgeToPostLoadDataR3();
					window.frmSimulationResultsCollected.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public BridgeToPostLoadDataR3() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmSimulationResultsCollected = new JFrame();
		frmSimulationResultsCollected.setTitle("Simulation results collected");
		frmSimulationResultsCollected.setLocation(new Point(620, 250));
		frmSimulationResultsCollected.setBounds(new Rectangle(620, 250, 650, 450));
		// Closing disposes only this frame and leaves the rest of the application running.
		frmSimulationResultsCollected
				.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		tabbedPane_1 = new JTabbedPane(SwingConstants.TOP);
		// This listener already fires on the first addTab, before the figure widgets exist, which
		// is why the radio button and progress bar are checked for null before use.
		tabbedPane_1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// Keeps useEBU in step with the EBU figure choice each time the tab changes.
				if (getRdbtnEBU_1() != null && getRdbtnEBU_1().isSelected())
					useEBU = true;
				if (getRdbtnEBU_1() != null && !getRdbtnEBU_1().isSelected())
					useEBU = false;
				if (getProgressBarLoad() != null)
					getProgressBarLoad().setVisible(false);

				// Tab indexes follow addTab order: 0 unwanted, 1 blocking, 2 figures, 3 load data,
				// 4 parameter used.
				switch (tabbedPane_1.getSelectedIndex()) {

				case 0:
					// Passes the panel of the selected tab; calculateUnwanted finds the text pane
					// inside it by position.
					calculateUnwanted(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				case 1:
					calculateBlocking(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				// Figures are drawn only by the draw button; here only the checkbox states are
				// reset.
				case 2:
					getChckbxColorPattern().setEnabled(false);
					getChckbxDistributionOnly().setEnabled(false);
					getJp_draw().repaint();
					drawFigures();
					break;

				// Reopens the chooser in the directory remembered by handleFileChooser, if one was
				// recorded.
				case 3:
					if (getProgressBarLoad() != null) {
						getProgressBarLoad().setValue(0);
						getProgressBarLoad().setVisible(false);
					}
					if (rCurrentDirectory != null)
						getFileChooser().setCurrentDirectory(rCurrentDirectory);
					break;
				}

			}

		});

		JButton btnCloseWindow = new JButton("close window");
		btnCloseWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frmSimulationResultsCollected.dispose();
			}
		});

		// Reset to 0 at each chooser action and hidden on tab changes.
		progressBarLoad = new JProgressBar();
		progressBarLoad.setEnabled(false);
		progressBarLoad.setForeground(new Color(154, 205, 50));
		progressBarLoad.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		progressBarLoad.setStringPainted(true);
		GroupLayout groupLayout = new GroupLayout(frmSimulationResultsCollected
				.getContentPane());
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				groupLayout
						.createSequentialGroup()
						.addGap(23)
						.addComponent(progressBarLoad, GroupLayout.PREFERRED_SIZE,
								267, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 130,
								Short.MAX_VALUE).addComponent(btnCloseWindow)
						.addGap(127)).addGroup(
				groupLayout.createSequentialGroup().addComponent(tabbedPane_1,
						GroupLayout.PREFERRED_SIZE, 632,
						GroupLayout.PREFERRED_SIZE).addContainerGap(
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				groupLayout
						.createSequentialGroup()
						.addComponent(tabbedPane_1, GroupLayout.PREFERRED_SIZE, 370,
								Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(btnCloseWindow)
										.addComponent(progressBarLoad,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)).addGap(12)));

		// First tab, index 0; its panel is looked up later with getComponentAt, so the layout
		// below sets where the text pane lies.
		JPanel jp_unwanted = new JPanel();
		tabbedPane_1.addTab("   unwanted   ", null, jp_unwanted, null);

		textPaneUnwanted = new JTextPane();
		textPaneUnwanted.setBackground(new Color(255, 250, 205));
		textPaneUnwanted.setFont(new Font("Verdana", Font.PLAIN, 12));

		JButton btnCopyToClipboard = new JButton("copy to clipboard");
		// Copies a freshly rebuilt report rather than the text shown, so the clipboard reflects
		// the current criterion and flags.
		btnCopyToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				StringSelection stringSelection = new StringSelection(
						getResultMessageUnwanted());
				Clipboard clipboard = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				clipboard.setContents(stringSelection, stringSelection);
			}
		});

		comboBoxUnwanted = new JComboBox();
		// Rebuilds whatever the selected tab shows; for tabs 3 and 4 the default branch asks for
		// the unwanted report.
		comboBoxUnwanted.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (tabbedPane_1.getSelectedIndex()) {

				case 0:
					calculateUnwanted(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				case 1:
					calculateBlocking(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				case 2:
					drawFigures();
					break;

				default:
					calculateUnwanted(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
				}
			}
		});
		// The order of these entries sets the criterion index used by
		// getProtectionCriterionUnwanted: 0 C/I, 1 C/(I+N), 2 I/N.
		comboBoxUnwanted.setModel(new DefaultComboBoxModel(new String[] { "C / I",
				"C / (I + N)", "I / N" }));
		// Fires the action listener during construction; nothing happens because initialized is
		// still false.
		comboBoxUnwanted.setSelectedIndex(1);
		comboBoxUnwanted.setFont(new Font("Verdana", Font.PLAIN, 11));

		JLabel lblInterferenceCriterion = new JLabel("Protection Criterion");
		GroupLayout gl_jp_unwanted = new GroupLayout(jp_unwanted);
		gl_jp_unwanted.setHorizontalGroup(gl_jp_unwanted.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_jp_unwanted.createSequentialGroup().addGap(10).addGroup(
						gl_jp_unwanted.createParallelGroup(Alignment.LEADING,
								false).addComponent(textPaneUnwanted,
								GroupLayout.PREFERRED_SIZE, 607,
								GroupLayout.PREFERRED_SIZE).addGroup(
								gl_jp_unwanted
										.createSequentialGroup()
										.addComponent(
												btnCopyToClipboard,
												GroupLayout.PREFERRED_SIZE,
												133,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(lblInterferenceCriterion)
										.addGap(35)
										.addComponent(comboBoxUnwanted,
												GroupLayout.PREFERRED_SIZE, 101,
												GroupLayout.PREFERRED_SIZE)
										.addGap(49))).addContainerGap(10,
						Short.MAX_VALUE)));
		gl_jp_unwanted.setVerticalGroup(gl_jp_unwanted.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_jp_unwanted.createSequentialGroup().addGap(5).addComponent(
						textPaneUnwanted, GroupLayout.PREFERRED_SIZE, 287,
						GroupLayout.PREFERRED_SIZE).addGap(18).addGroup(
						gl_jp_unwanted
								.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnCopyToClipboard,
										GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addGroup(
										gl_jp_unwanted.createSequentialGroup()
												.addGap(2).addComponent(
														comboBoxUnwanted)).addGroup(
										gl_jp_unwanted.createSequentialGroup()
												.addGap(9).addComponent(
														lblInterferenceCriterion,
														GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)))
						.addGap(9)));
		jp_unwanted.setLayout(gl_jp_unwanted);

		// Second tab, index 1, laid out like the unwanted tab so the same probe point finds its
		// text pane.
		JPanel jp_block = new JPanel();
		tabbedPane_1.addTab("   blocking   ", null, jp_block, null);

		comboBoxBlocking = new JComboBox();
		comboBoxBlocking.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (tabbedPane_1.getSelectedIndex()) {

				case 0:
					calculateUnwanted(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				case 1:
					calculateBlocking(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
					break;

				case 2:
					drawFigures();
					break;

				default:
					calculateUnwanted(tabbedPane_1.getComponent(tabbedPane_1
							.getSelectedIndex()));
				}
			}
		});
		// Same criterion order as the unwanted combo, read by getProtectionCriterionBlocking.
		comboBoxBlocking.setModel(new DefaultComboBoxModel(new String[] { "C / I",
				"C / (I + N)", "I / N" }));
		comboBoxBlocking.setSelectedIndex(1);
		comboBoxBlocking.setFont(new Font("Verdana", Font.PLAIN, 11));

		JLabel lblProtectionCriterion = new JLabel("Protection Criterion");

		textPaneBlocking = new JTextPane();
		textPaneBlocking.setFont(new Font("Verdana", Font.PLAIN, 12));
		textPaneBlocking.setBackground(new Color(255, 250, 205));

		JButton btnCopyToClipboardBlocking = new JButton("copy to clipboard");
		// Copies a rebuilt blocking report, which also recomputes the interfered count with the
		// blocking criterion.
		btnCopyToClipboardBlocking.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				StringSelection stringSelection = new StringSelection(
						getResultMessageBlocking());
				Clipboard clipboard = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				clipboard.setContents(stringSelection, stringSelection);
			}
		});
		GroupLayout gl_jp_block = new GroupLayout(jp_block);
		gl_jp_block.setHorizontalGroup(gl_jp_block.createParallelGroup(
				Alignment.LEADING).addGap(0, 627, Short.MAX_VALUE).addGroup(
				gl_jp_block.createSequentialGroup().addGap(10).addGroup(
						gl_jp_block.createParallelGroup(Alignment.LEADING,
								false).addComponent(textPaneBlocking,
								GroupLayout.PREFERRED_SIZE, 607,
								GroupLayout.PREFERRED_SIZE).addGroup(
								gl_jp_block
										.createSequentialGroup()
										.addComponent(btnCopyToClipboardBlocking,
												GroupLayout.PREFERRED_SIZE,
												133,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(lblProtectionCriterion)
										.addGap(35)
										.addComponent(comboBoxBlocking,
												GroupLayout.PREFERRED_SIZE, 101,
												GroupLayout.PREFERRED_SIZE)
										.addGap(49))).addContainerGap(10,
						Short.MAX_VALUE)));
		gl_jp_block.setVerticalGroup(gl_jp_block.createParallelGroup(
				Alignment.LEADING).addGap(0, 342, Short.MAX_VALUE).addGroup(
				gl_jp_block.createSequentialGroup().addGap(5).addComponent(
						textPaneBlocking, GroupLayout.PREFERRED_SIZE, 287,
						GroupLayout.PREFERRED_SIZE).addGap(18).addGroup(
						gl_jp_block
								.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_block.createSequentialGroup().addGap(
												2).addComponent(comboBoxBlocking))
								.addGroup(
										gl_jp_block.createSequentialGroup().addGap(
												9).addComponent(
												lblProtectionCriterion,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
								.addGroup(
										gl_jp_block.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(
														btnCopyToClipboardBlocking,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)))
						.addGap(9)));
		jp_block.setLayout(gl_jp_block);

		// Third tab, index 2, holding the figure choices and the draw button.
		jp_draw = new JPanel();
		tabbedPane_1.addTab("   figures   ", null, jp_draw, null);

		rdbtnEBU_1 = new JRadioButton("Location Probability (EBU)");
		// The EBU location figure ignores the color-pattern and distribution-only options, so both
		// are disabled while it is selected.
		rdbtnEBU_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getRdbtnEBU_1().isSelected()) {
					getChckbxColorPattern().setEnabled(false);
					getChckbxDistributionOnly().setEnabled(false);
					getJp_draw().repaint();

				} else {
					getChckbxColorPattern().setEnabled(true);
					getChckbxDistributionOnly().setEnabled(true);
					getJp_draw().repaint();
				}

				if (getRdbtnLocationDRSS_1().isSelected()) {
					if (getRdbtnEBU_1().isSelected()) {
						getChckbxColorPattern().setEnabled(false);
						getChckbxDistributionOnly().setEnabled(false);
						getJp_draw().repaint();

					} else {
						getChckbxColorPattern().setEnabled(true);
						getChckbxDistributionOnly().setEnabled(true);
						getJp_draw().repaint();
					}
				}

			}
		});
		// All five figure choices share buttonGroup, so exactly one figure type is selected at a
		// time, EBU by default.
		buttonGroup.add(rdbtnEBU_1);
		rdbtnEBU_1.setSelected(true);

		rdbtnLocationDRSS_1 = new JRadioButton("Location Probability (dRSS)");
		// The dRSS location figure also ignores both options.
		rdbtnLocationDRSS_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getRdbtnLocationDRSS_1().isSelected()) {
					getChckbxColorPattern().setEnabled(false);
					getChckbxDistributionOnly().setEnabled(false);
					getJp_draw().repaint();
				} else {
					getChckbxColorPattern().setEnabled(true);
					getChckbxDistributionOnly().setEnabled(true);
					getJp_draw().repaint();
				}
			}
		});
		buttonGroup.add(rdbtnLocationDRSS_1);

		rdbtnDrss_1 = new JRadioButton("dRSS");
		// The plain dRSS map has no color pattern, but a distribution-only load still makes sense
		// for it.
		rdbtnDrss_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (getRdbtnDrss_1().isSelected()) {
					getChckbxColorPattern().setEnabled(false);
					getChckbxDistributionOnly().setEnabled(true);
					getJp_draw().repaint();
				} else {
					getChckbxColorPattern().setEnabled(true);
					getChckbxDistributionOnly().setEnabled(true);
					getJp_draw().repaint();
				}

			}
		});
		buttonGroup.add(rdbtnDrss_1);

		rdbtnCIN_1 = new JRadioButton("C / (I + N)");
		// C/(I+N) and C/I maps support both options.
		rdbtnCIN_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getChckbxColorPattern().setEnabled(true);
				getChckbxDistributionOnly().setEnabled(true);
				getJp_draw().repaint();
			}
		});
		buttonGroup.add(rdbtnCIN_1);

		rdbtnCI_1 = new JRadioButton("C / I");
		rdbtnCI_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getChckbxColorPattern().setEnabled(true);
				getChckbxDistributionOnly().setEnabled(true);
				getJp_draw().repaint();
			}
		});
		buttonGroup.add(rdbtnCI_1);

		JButton btnDrawFigure = new JButton("draw figure");
		btnDrawFigure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the previous canvas contents before the selected figure is painted.
				StdDraw.clear();
				drawFigureSelected();
			}

			// Dispatches on the selected radio button; the location figures first disable the
			// color pattern, because drawScaling only hides the color bar when that box is both
			// ticked and enabled.
			private void drawFigureSelected() {
				if (rdbtnEBU_1.isSelected()) {
					getChckbxColorPattern().setEnabled(false);
					getPanelNotDRSS().repaint();
					drawLocationEBU();
				} else if (rdbtnLocationDRSS_1.isSelected()) {
					getChckbxColorPattern().setEnabled(false);
					getPanelNotDRSS().repaint();
					drawLocationDRSS();
				} else if (rdbtnDrss_1.isSelected()) {
					drawDistributionDRSS();
				} else if (rdbtnCIN_1.isSelected()) {
					getChckbxColorPattern().setEnabled(true);
					getPanelNotDRSS().repaint();
					drawDistributionCIN();
				} else if (rdbtnCI_1.isSelected()) {
					getChckbxColorPattern().setEnabled(true);
					getPanelNotDRSS().repaint();
					drawDistributionCI();
				}
			}
		});

		// Groups the unwanted/blocking choice and the color-pattern box, which the dRSS figure
		// does not use.
		panelNotDRSS = new JPanel();
		panelNotDRSS.setBorder(new TitledBorder(null,
				"  not active when dRSS is selected  ", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));

		chckbxDistributionOnly = new JCheckBox("schow only loaction distribution ");
		// The enabled file-name label marks data loaded from a file, so the load is redone through
		// prepareDataLoaded; otherwise initPlugin reloads plugin data. Either way the
		// distribution-only state decides whether location probability is computed.
		chckbxDistributionOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				getFrmSimulationResultsCollected().repaint();
				if (getLblNewLabelFileName().isEnabled())
					prepareDataLoaded();
				else
					initPlugin();
			}
		});

		GroupLayout gl_jp_draw = new GroupLayout(jp_draw);
		gl_jp_draw.setHorizontalGroup(gl_jp_draw.createParallelGroup(
				Alignment.TRAILING).addGroup(
				Alignment.LEADING,
				gl_jp_draw
						.createSequentialGroup()
						.addGap(153)
						.addGroup(
								gl_jp_draw.createParallelGroup(Alignment.LEADING)
										.addComponent(rdbtnCIN_1).addComponent(
												rdbtnDrss_1).addComponent(
												rdbtnLocationDRSS_1).addComponent(
												rdbtnCI_1).addComponent(rdbtnEBU_1))
						.addGroup(
								gl_jp_draw.createParallelGroup(Alignment.LEADING)

										.addGroup(
												gl_jp_draw
														.createSequentialGroup()
														.addPreferredGap(
																ComponentPlacement.RELATED,
																106,
																Short.MAX_VALUE)
														.addGroup(
																gl_jp_draw
																		.createParallelGroup(
																				Alignment.LEADING)

																		.addComponent(
																				chckbxDistributionOnly)
																		.addComponent(
																				btnDrawFigure)))
										.addGroup(
												gl_jp_draw
														.createSequentialGroup()
														.addGap(56)
														.addComponent(
																panelNotDRSS,
																GroupLayout.PREFERRED_SIZE,
																243,
																GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(20, Short.MAX_VALUE)));
		gl_jp_draw.setVerticalGroup(gl_jp_draw.createParallelGroup(Alignment.LEADING)
				.addGroup(
						gl_jp_draw
								.createSequentialGroup()
								.addGroup(
										gl_jp_draw
												.createParallelGroup(
														Alignment.LEADING)

												.addGroup(
														gl_jp_draw
																.createSequentialGroup()
																.addGap(54)
																.addComponent(
																		rdbtnEBU_1,
																		GroupLayout.DEFAULT_SIZE,
																		23,
																		Short.MAX_VALUE)
																.addGap(18)
																.addComponent(
																		rdbtnLocationDRSS_1,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.addGap(18)
																.addComponent(
																		rdbtnDrss_1,
																		GroupLayout.DEFAULT_SIZE,
																		23,
																		Short.MAX_VALUE)
																.addGap(18)
																.addComponent(
																		rdbtnCIN_1,
																		GroupLayout.DEFAULT_SIZE,
																		23,
																		Short.MAX_VALUE)
																.addGap(18)
																.addComponent(
																		rdbtnCI_1,
																		GroupLayout.DEFAULT_SIZE,
																		23,
																		Short.MAX_VALUE))
												.addGroup(
														gl_jp_draw
																.createSequentialGroup()
																.addContainerGap()
																.addComponent(
																		panelNotDRSS,
																		GroupLayout.PREFERRED_SIZE,
																		159,
																		Short.MAX_VALUE)
																.addGap(18)))
								.addGap(14)

								.addComponent(chckbxDistributionOnly)
								.addGap(18)
								.addComponent(btnDrawFigure)
								.addGap(23)));

		rdbtnBlocking = new JRadioButton("blocking");
		// Only flags change here; the next figure or report picks them up.
		rdbtnBlocking.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setRadioButtonBlocking();
			}
		});
		buttonGroup_1.add(rdbtnBlocking);

		rdbtnUnwanted = new JRadioButton("unwanted");
		rdbtnUnwanted.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setRadioButtonUnwanted();
			}
		});
		// Unwanted interference is the default source for figures.
		rdbtnUnwanted.setSelected(true);
		buttonGroup_1.add(rdbtnUnwanted);

		chckbxColorPattern = new JCheckBox("switch off color pattern");
		// When ticked, C/I and C/(I+N) maps paint red below the required ratio and light gray
		// otherwise, and drawScaling draws only the circles; with the dRSS figure the box disables
		// itself.
		chckbxColorPattern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (getRdbtnDrss_1().isSelected()) {
					getChckbxColorPattern().setEnabled(false);
				} else {
					getChckbxColorPattern().setEnabled(true);

				}
				getFrmSimulationResultsCollected().repaint();

			}
		});

		GroupLayout gl_panelNotDRSS = new GroupLayout(panelNotDRSS);
		gl_panelNotDRSS.setHorizontalGroup(gl_panelNotDRSS.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				gl_panelNotDRSS
						.createSequentialGroup()
						.addContainerGap(58, Short.MAX_VALUE)
						.addGroup(
								gl_panelNotDRSS.createParallelGroup(
										Alignment.LEADING)
										.addGroup(
												gl_panelNotDRSS
														.createSequentialGroup()
														.addComponent(rdbtnBlocking,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addContainerGap())
										.addGroup(
												Alignment.TRAILING,

												gl_panelNotDRSS
														.createSequentialGroup()

														.addGroup(
																gl_panelNotDRSS
																		.createParallelGroup(
																				Alignment.LEADING)

																		.addComponent(
																				rdbtnUnwanted)
																		.addComponent(
																				chckbxColorPattern))
														.addGap(32)))));
		gl_panelNotDRSS.setVerticalGroup(gl_panelNotDRSS.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panelNotDRSS.createSequentialGroup().addGap(19).addComponent(
						rdbtnUnwanted).addGap(18).addComponent(rdbtnBlocking,
						GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addGap(26).addComponent(chckbxColorPattern)
						.addGap(31)));
		panelNotDRSS.setLayout(gl_panelNotDRSS);

		jp_draw.setLayout(gl_jp_draw);
		setRdbtnEBU(rdbtnEBU);
		frmSimulationResultsCollected.getContentPane().setLayout(groupLayout);
		// Selects the figures tab at start; only three tabs exist at this point, so index 2 is the
		// last one. The change listener then runs its figures branch, which needs the checkboxes
		// created above.
		setDefaultTabbedPane(tabbedPane_1);

		JPanel jp_filechooser = new JPanel();
		// Fourth tab, index 3.
		tabbedPane_1.addTab("   load data   ", null, jp_filechooser, null);

		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(true);
		// Accepts directories, so the user can navigate, and names ending in .xml in any letter
		// case.
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()
						|| file.getName().toLowerCase().endsWith(".xml"))
					return true;
				return false;
			}

			public String getDescription() {
				return "eXtensible Markup Language (*.xml)";
			}
		});
		
		// Every chooser button press, approve or cancel, lands here; parse and I/O exceptions are
		// only printed.
		this.fileChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					handleFileChooser(e);
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				} catch (SAXException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		// Drops the accept-all filter so only the XML filter is offered.
		fileChooser.setAcceptAllFileFilterUsed(false);
		GroupLayout gl_jp_filechooser = new GroupLayout(jp_filechooser);
		gl_jp_filechooser.setHorizontalGroup(gl_jp_filechooser.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				gl_jp_filechooser.createSequentialGroup().addContainerGap(23,
						Short.MAX_VALUE).addComponent(fileChooser,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addContainerGap()));
		gl_jp_filechooser.setVerticalGroup(gl_jp_filechooser.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_jp_filechooser.createSequentialGroup().addContainerGap()
						.addComponent(fileChooser, GroupLayout.DEFAULT_SIZE, 320,
								Short.MAX_VALUE).addContainerGap()));
		jp_filechooser.setLayout(gl_jp_filechooser);

		jp_control = new JPanel();
		// Fifth tab, index 4, which shows the parameters in use and lets a loaded file's
		// parameters be edited.
		tabbedPane_1.addTab("   parameter used   ", null, jp_control, null);

		JLabel lblNewLabel = new JLabel("propagation Model");

		JLabel lblSimulationDistance = new JLabel("simulation distance");

		JLabel lblMindrss = new JLabel("minDRSS");

		JLabel lblCi = new JLabel("C/I");

		JLabel lblCin = new JLabel("C/(I+N)");

		JLabel lblIn = new JLabel("I/N");

		JLabel lblStddev = new JLabel("stdDEV");

		textFieldModel = new JTextField();
		textFieldModel.setColumns(10);

		textFieldDistance = new JTextField();
		textFieldDistance.setColumns(10);

		textFieldMinDRSS = new JTextField();
		textFieldMinDRSS.setColumns(10);

		textFieldCI = new JTextField();
		textFieldCI.setColumns(10);

		textFieldCIN = new JTextField();
		textFieldCIN.setColumns(10);

		textFieldIN = new JTextField();
		textFieldIN.setColumns(10);

		textFieldSTDDEV = new JTextField();
		textFieldSTDDEV.setColumns(10);

		JLabel lblNewLabelLP = new JLabel("location probability");

		textFieldLP = new JTextField();
		textFieldLP.setColumns(10);

		lblNewLabelFileName = new JLabel("New label");
		// Its enabled state doubles as the flag that the current data came from a file;
		// prepareDataLoaded enables it and initPlugin disables it.
		lblNewLabelFileName.setEnabled(false);
		lblNewLabelFileName.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabelFileName.setForeground(new Color(0, 0, 255));

		btnApplyChanges = new JButton("apply changes");
		// Shown only after a file is loaded, since editing applies to loaded data.
		btnApplyChanges.setVisible(false);
		btnApplyChanges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChangedParameters();
			}
		});

		JLabel lblNoiseFloor = new JLabel("noise floor");

		textFieldNoiseFloor = new JTextField();
		textFieldNoiseFloor.setColumns(10);
		GroupLayout gl_jp_control = new GroupLayout(jp_control);
		gl_jp_control.setHorizontalGroup(gl_jp_control.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblNewLabelFileName)).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(lblNewLabel).addGap(133).addComponent(textFieldModel, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
						).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblSimulationDistance).addGap(132).addComponent(
						textFieldDistance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblMindrss).addGap(180).addComponent(textFieldMinDRSS,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblNewLabelLP).addGap(132).addComponent(textFieldLP,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblCi).addGap(207).addComponent(textFieldCI,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)).addGroup(
				gl_jp_control.createSequentialGroup().addGap(47).addComponent(
						lblCin, GroupLayout.PREFERRED_SIZE, 126,
						GroupLayout.PREFERRED_SIZE).addGap(96).addComponent(
						textFieldCIN, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(
						Alignment.TRAILING,
						gl_jp_control.createSequentialGroup().addContainerGap(463,
								Short.MAX_VALUE).addComponent(btnApplyChanges)
								.addGap(63))
				.addGroup(
						gl_jp_control
								.createSequentialGroup()
								.addGap(47)
								.addGroup(
										gl_jp_control.createParallelGroup(Alignment.LEADING)
												.addComponent(lblIn)
												.addComponent(lblStddev)
												.addComponent(lblNoiseFloor))
								.addGap(172)
								.addGroup(
										gl_jp_control.createParallelGroup(Alignment.LEADING)
												.addComponent(textFieldNoiseFloor,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(textFieldSTDDEV,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(textFieldIN,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(272)));
		gl_jp_control.setVerticalGroup(gl_jp_control.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_jp_control.createSequentialGroup().addComponent(
						lblNewLabelFileName).addGap(5).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblNewLabel))
								.addComponent(textFieldModel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(6).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblSimulationDistance))
								.addComponent(textFieldDistance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(6).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblMindrss))
								.addComponent(textFieldMinDRSS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(11).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblNewLabelLP))
								.addComponent(textFieldLP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(11).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblCi))
								.addComponent(textFieldCI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(6).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblCin))
								.addComponent(textFieldCIN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(11).addGroup(
						gl_jp_control.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(3).addComponent(
												lblIn))
								.addComponent(textFieldIN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(
						gl_jp_control
								.createParallelGroup(Alignment.LEADING)
								.addGroup(
										gl_jp_control.createSequentialGroup().addGap(12).addComponent(
												lblStddev).addGroup(
												gl_jp_control.createParallelGroup(Alignment.LEADING)
														.addGroup(
																gl_jp_control.createSequentialGroup().addGap(27)
																		.addComponent(btnApplyChanges, GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addGap(56))
														.addGroup(
																gl_jp_control.createSequentialGroup()
																		.addPreferredGap(ComponentPlacement.UNRELATED)
																		.addComponent(lblNoiseFloor).addContainerGap())))
								.addGroup(
										gl_jp_control
												.createSequentialGroup()
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(textFieldSTDDEV,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														ComponentPlacement.RELATED)
												.addComponent(
														textFieldNoiseFloor,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addGap(75)))));
		jp_control.setLayout(gl_jp_control);
	}

	/**
	 * Reads the edited fields back in order; a non-numeric entry throws NumberFormatException out
	 * of the listener, leaving the fields before it already assigned and the rest unchanged.
	 */
	protected void applyChangedParameters() {
		propagationModel = getTextFieldModel().getText();
		simulationRadius = Double.parseDouble(getTextFieldDistance().getText());
		minDRSS = Double.parseDouble(getTextFieldMinDRSS().getText());
		locationProbability = Double.parseDouble(getTextFieldLP().getText());
		rCoverI = Double.parseDouble(getTextFieldCI().getText());
		rCoverIplusN = Double.parseDouble(getTextFieldCIN().getText());
		rIoverN = Double.parseDouble(getTextFieldIN().getText());
		STDDEV = Double.parseDouble(getTextFieldSTDDEV().getText());

		// Writes the parsed values back so the fields show their normalized form, for example "5"
		// becomes "5.0".
		getTextFieldModel().setText(propagationModel);
		getTextFieldDistance().setText(Double.toString(simulationRadius));
		getTextFieldMinDRSS().setText(Double.toString(minDRSS));
		getTextFieldLP().setText(Double.toString(locationProbability));
		getTextFieldCI().setText(Double.toString(rCoverI));
		getTextFieldCIN().setText(Double.toString(rCoverIplusN));
		getTextFieldIN().setText(Double.toString(rIoverN));
		getTextFieldSTDDEV().setText(Double.toString(STDDEV));

		// Switches to the figures tab; if that tab is already selected no change event fires.
		getTabbedPane().setSelectedIndex(2);

	}

	protected File getDefaultPath() {
		// Null until the first chooser action has set rFileChooser.
		return rFileChooser.getCurrentDirectory();
	}

	/**
	 * Handles both approve and cancel; only an approve, whose action command contains
	 * "ApproveSelection", loads and parses the selected file.
	 */
	protected void handleFileChooser(ActionEvent e)
			throws ParserConfigurationException, SAXException, IOException {
		if (getProgressBarLoad() != null) {
			getProgressBarLoad().setValue(0);
		}
		rFileChooser = getFileChooser();
		// The directory is remembered before the file is parsed, so it is kept even when parsing
		// fails.
		setDirectory(rFileChooser.getCurrentDirectory());
		rFileChooser.setCurrentDirectory(fileChooser.getCurrentDirectory());

		if (e.getActionCommand().indexOf("ApproveSelection") != -1) {

			// Shows a wait cursor; parseToXML restores the default cursor when it finishes.
			rFileChooser.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			parseToXML(fileChooser.getSelectedFile());

			// Needs at least one parsed event, because prepareDataLoaded reads the first and last
			// entries of simulatedResults.
			prepareDataLoaded();

			// Moving to the figures tab fires the change listener, which refreshes the figure
			// checkboxes.
			getTabbedPane().setSelectedIndex(2);
		}
	}

	/**
	 * Derives every shared parameter from freshly parsed samples, then resets the window to the
	 * file-loaded state. The order matters: link count and maximum distance must be known before
	 * location probability and interference counts are computed.
	 */
	private void prepareDataLoaded() {
		fileLoaded = true;
		setInitialized(true);
		// Event span from the first to the last entry, for example event numbers 1 and 1000 give
		// 999.
		numberOfEventsToBeConsidered = simulatedResults.lastElement().event
				- simulatedResults.firstElement().event;
		// Parameters are taken from the first entry only when it carries a positive simulation
		// radius; otherwise the values already held stay in place.
		if (simulatedResults.firstElement().simulationRadius > 0) {
			minDRSS = simulatedResults.firstElement().minDRSS;
			rCoverIplusN = simulatedResults.firstElement().cOverN;
			simulationRadius = simulatedResults.firstElement().simulationRadius;
			rCoverI = simulatedResults.firstElement().cOverI;
			rIoverN = simulatedResults.firstElement().iOverN;
			STDDEV = simulatedResults.firstElement().STDDEV;
			noiseFloor = simulatedResults.firstElement().noiseFloor;			
			blockingResponse = simulatedResults.firstElement().blockingResponse;
			propagationModel = simulatedResults.firstElement().propagationModel;
			if (propagationModel.equals("NoModelDefined"))
				propagationModel = "User-defined dRSS";
		}
		maxDistance = getMaxDistance();
		numberOfInterferingLinks = getNumberOfInterferingLinks();
		if (!getChckbxDistributionOnly().isSelected()){
			// Skipped for a distribution-only load, so rLP keeps its previous contents.
			calculateLocationProbability(scenario);
			setLP(rLP);
			numberOfPixelsBelowLP = getNumberOfPixelsBelowLP();
		}
		// Counts with the current criterionIndex, which is 0 (C/I) until a report has set it.
		setNumberOfPixelsInterfered(scenario);
		getLblNewLabelFileName().setText(getFileChooser().getSelectedFile().toString());
		// Red marks a file with no "model" attribute, blue one that has it.
		if (!isNewFormat())
			getLblNewLabelFileName().setForeground(new Color(255, 0, 0));
		else
			getLblNewLabelFileName().setForeground(new Color(0, 0, 255));
		getLblNewLabelFileName().setEnabled(true);
		getBtnApplyChanges().setVisible(true);
		setParametersToControlTab();
		getFrmSimulationResultsCollected().repaint();
		// A distribution-only load offers only the dRSS map, so both location choices are disabled
		// and dRSS is selected.
		if (getChckbxDistributionOnly().isSelected()){
			getRdbtnEBU_1().setEnabled(false);
			getRdbtnLocationDRSS_1().setEnabled(false);
			getRdbtnDrss_1().setSelected(true);
			getChckbxColorPattern().setEnabled(false);
			getFrmSimulationResultsCollected().repaint();
		}
		else {
			getRdbtnEBU_1().setSelected(true);
			getRdbtnEBU_1().setEnabled(true);
			getRdbtnLocationDRSS_1().setEnabled(true);
			getChckbxColorPattern().setEnabled(false);
			getFrmSimulationResultsCollected().repaint();
		}
	}

	/**
	 * Counts how many leading entries share the first entry's event number. For example, events 1,
	 * 1, 1, 2 give 3. This needs at least one later entry with a different event number.
	 */
	private int getNumberOfInterferingLinks() {
		if (!simulatedResults.firstElement().isMultipleILK)
			return 1;
		int i = 0;
		do
			i++;
		while ((simulatedResults.firstElement().event == simulatedResults
				.get(i).event));
		return i;
	}

	/**
	 * Largest Euclidean distance of any sample from the origin, for example a point at (3, 4)
	 * gives 5; an empty vector gives 0.
	 */
	private double getMaxDistance() {
		double md = 0, rmd;
		for (int i = 0; i < simulatedResults.size(); i++) {
			rmd = Math.sqrt(simulatedResults.get(i).x * simulatedResults.get(i).x
					+ simulatedResults.get(i).y * simulatedResults.get(i).y);
			if (rmd > md)
				md = rmd;
		}
		return md;
	}

	private void parseToXML(File selectedFile)
			throws ParserConfigurationException, SAXException, IOException {
		// Fresh containers, so entries from an earlier file never mix with the new one.
		simulatedResults = new Vector<CollectedDataUnwantedAndBlocking>();
		singleResult = new CollectedDataUnwantedAndBlocking();
		isNewFormat = false;
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			// Any exception from here on is caught below and printed, leaving simulatedResults
			// with whatever events were read before it.
			Document doc = db.parse(selectedFile);
			doc.getDocumentElement().normalize();

			// Takes every event element anywhere in the document, in document order.
			NodeList nodeLst = doc.getElementsByTagName("event");
			for (int s = 0; s < nodeLst.getLength(); s++) {

				Node eventNode = nodeLst.item(s);
				if (eventNode.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap attributes = eventNode.getAttributes();
					for (int i = 0; i < attributes.getLength(); i++) {

						// attribute as name="value"; the value is cut out by fixed offsets
						String wert = attributes.item(i).toString();						
						// Each start offset equals the attribute name length plus 2 for the equals
						// sign and opening quote, for example "iRSSblock" has 9 letters, giving
						// 11. The tests are substring matches checked in this order, so the first
						// name found inside an attribute wins.
						if (wert.indexOf("dRSS") != -1) {
							singleResult.dRSS = Double.parseDouble(wert.substring(6,
									wert.length() - 2));
						} else if (wert.indexOf("iRSSblock") != -1) {
							singleResult.iRSSblock = Double.parseDouble(wert.substring(
									11, wert.length() - 2));
						} else if (wert.indexOf("eventNr") != -1) {

							singleResult.event = Integer.parseInt(wert.substring(9,
									wert.length() - 2));
						} else if (wert.indexOf("iRSSunw") != -1) {
							singleResult.iRSS = Double.parseDouble(wert.substring(9,
									wert.length() - 2));
						} else if (wert.indexOf("ilk") != -1) {
							singleResult.ilk = Integer.parseInt(wert.substring(5,
									wert.length() - 2));
						} else if (wert.indexOf("noiseFloor") != -1) {
							singleResult.noiseFloor = Double.parseDouble(wert.substring(
									12, wert.length() - 2));
						}

						else if (wert.startsWith("x=")) {
							singleResult.x = Double.parseDouble(wert.substring(3, wert
									.length() - 2));
						} else if (wert.startsWith("y=")) {
							singleResult.y = Double.parseDouble(wert.substring(3, wert
									.length() - 2));
						} else if (wert.indexOf("multiple") != -1) {
							if (wert.indexOf("true") != -1)
								singleResult.isMultipleILK = true;
							else
								singleResult.isMultipleILK = false;

						} else if (wert.indexOf("CoverI") != -1) {
							singleResult.cOverI = Double.parseDouble(wert.substring(8,
									wert.length() - 2));
						} else if (wert.indexOf("IoverN") != -1) {
							singleResult.iOverN = Double.parseDouble(wert.substring(8,
									wert.length() - 2));
						} else if (wert.indexOf("CoverNplusI") != -1) {
							singleResult.cOverN = Double.parseDouble(wert.substring(13,
									wert.length() - 2));
						} else if (wert.indexOf("minDRSS") != -1) {
							singleResult.minDRSS = Double.parseDouble(wert.substring(9,
									wert.length() - 2));
						} else if (wert.indexOf("simulationRadius") != -1) {
							singleResult.simulationRadius = Double.parseDouble(wert
									.substring(18, wert.length() - 2));
						} else if (wert.indexOf("model") != -1) {
							singleResult.propagationModel = wert.substring(7, wert
									.length() - 2);
							isNewFormat = true;
						} else if (wert.indexOf("stdDEV") != -1) {
							singleResult.STDDEV = Double.parseDouble(wert.substring(8,
									wert.length() - 2));
						} else if (wert.indexOf("blockingResponse") != -1) {
							singleResult.blockingResponse = Double.parseDouble(wert.substring(18,
									wert.length() - 2));
						}

					}

				}
				// Attributes absent from an event keep whatever the record's constructor gave
				// them.
				simulatedResults.add(singleResult);

				// A new record for each event, so the entries in the vector never share an object.
				singleResult = new CollectedDataUnwantedAndBlocking();

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// Runs after the catch, so the cursor is restored even when parsing failed.
		rFileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}

	private void setDirectory(File currentDirectory) {
		rCurrentDirectory = currentDirectory;
	}

	/**
	 * Keeps the two flags opposite; the drawing methods instead set useUnwanted alone from the
	 * radio button.
	 */
	protected void setRadioButtonUnwanted() {
		useBlocking = false;
		useUnwanted = true;
	}

	protected void setRadioButtonBlocking() {
		useBlocking = true;
		useUnwanted = !useBlocking;
	}

	private void setDefaultTabbedPane(JTabbedPane tabbedPane) {
		tabbedPane.setSelectedIndex(2);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setRdbtnEBU(JRadioButton rdbtnEBU) {
		this.rdbtnEBU = rdbtnEBU;
	}

	/**
	 * Takes the interference source from the figure tab's radio button, then recomputes C/I into
	 * every entry before drawing.
	 */
	protected void drawDistributionCI() {
		if (getRdbtnUnwanted().isSelected())
			useUnwanted = true;
		else
			useUnwanted = false;
		calculateCI();
		drawCoverIColored(scenario);
	}

	/**
	 * Draws one square per event, colored by C/I between the lowest and highest value, or red and
	 * gray against the required ratio when the color pattern is on. For multi-link events the
	 * group's worst C/I is used.
	 */
	private void drawCoverIColored(ScenarioInfo scenario) {
		getChckbxColorPattern().setEnabled(true);
		scaleFigure();
		double correctionFactor = (getRadiusScaled() / getSimulationRadius()) / 2.0;
		correctionFactor = 1.0;
		// Extremes span all entries, not only the group minima that are plotted.
		double highestCoverI = getHighestCoverI();
		double lowestCoverI = getLowestCoverI();
		double tCoverI = 0;
		double range = Math.abs(highestCoverI - lowestCoverI);
		for (int i = 0; i < simulatedResults.size(); i++) {
			// Checks the flag of each entry, while the C/(I+N) map checks only the first entry.
			if (!simulatedResults.get(i).isMultipleILK)
				tCoverI = simulatedResults.get(i).cOverI;
			else {
				tCoverI = getCoverImultiple(scenario, i);
				// Advances past the rest of the group; the square below is then placed at the
				// group's last entry.
				i += numberOfInterferingLinks - 1;
			}

				// Offset from the lowest value, so the lowest C/I maps to the blue end of the
				// scale.
				Color colorAtIndex = getColor(tCoverI - lowestCoverI, range);
				if (getChckbxColorPattern().isSelected()) {
					if (tCoverI < rCoverI)
						StdDraw.setPenColor(StdDraw.RED);
					else
						StdDraw.setPenColor(StdDraw.LIGHT_GRAY);
				} else
					StdDraw.setPenColor(colorAtIndex);
				StdDraw.filledSquare(simulatedResults.get(i).x,
						simulatedResults.get(i).y, 0.06 * correctionFactor, false);
			}

			// scaling
			drawScaling(lowestCoverI, highestCoverI, maxDistance, 20, " dB");
			StdDraw.setPenColor(StdDraw.BLACK);
			String headerText = "C/I distribution";
			// Reflects the useUnwanted value set by drawDistributionCI.
			headerText += ((useUnwanted) ? " (unwanted)" : " (blocking)");
			StdDraw.text(0.0, 1.05 * maxDistance, headerText);

			StdDraw.setPenColor(StdDraw.MAGENTA);
			StdDraw.text(0.8 * maxDistance, -0.87 * maxDistance, " simulation radius "
					+ df.format(simulationRadius) + " km");
			StdDraw.setPenColor(StdDraw.BLACK);
			StdDraw.text(0.8 * maxDistance, -0.95 * maxDistance,
					numberOfEventsToBeConsidered + " events");
			if (numberOfInterferingLinks > 1) {
				StdDraw.text(0.8 * maxDistance, -1.00 * maxDistance,
						numberOfInterferingLinks + " interfering links");
			}
			StdDraw.show();
		}

		/**
		 * Smallest C/I within the group starting at i, for example 12, 8 and 15 give 8. The group
		 * must lie wholly inside the vector.
		 */
		private double getCoverImultiple(ScenarioInfo scenario, int i) {
			double tCoverI = simulatedResults.get(i).cOverI;
			int j = 1;
			do {
				if (simulatedResults.get(i + j).cOverI < tCoverI) {
					tCoverI = simulatedResults.get(i + j).cOverI;
					j++;
				} else
					j++;
			} while (j < numberOfInterferingLinks);
			return tCoverI;
		}

		private double getHighestCoverI() {

			// Starts at -100, so the result is never below -100 even if every value is.
			double highest = -100;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).cOverI > highest)
					highest = simulatedResults.get(i).cOverI;
			}
			return highest;
		}

		private double getLowestCoverI() {
			// Starts at 1000, so the result is never above 1000.
			double lowest = 1000;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).cOverI < lowest)
					lowest = simulatedResults.get(i).cOverI;
			}
			return lowest;
		}

		/**
		 * Stores C/I in dB for every entry, which reduces to dRSS minus the chosen interference
		 * level, for example -60 dBm against -80 dBm gives 20 dB.
		 */
		private void calculateCI() {
			double rCoverI = 0.0;
			for (int i = 0; i < simulatedResults.size(); i++) {
				rCoverI = 10.0
						* Math.log10(Math.pow(10.0, simulatedResults.get(i).dRSS / 10.0)
								/ Math.pow(
										10.0,
										((useUnwanted) ? simulatedResults.get(i).iRSS
												: simulatedResults.get(i).iRSSblock) / 10.0));
				simulatedResults.get(i).cOverI = rCoverI;
			}
		}

		/**
		 * Takes the interference source from the figure radio button, recomputes C/(I+N) and draws
		 * the map.
		 */
		protected void drawDistributionCIN() {
			if (getRdbtnUnwanted().isSelected())
				useUnwanted = true;
			else
				useUnwanted = false;
			calculateCIN();
			drawCoverNplusI_Colored(scenario);
		}

		/**
		 * Adds interference and noise in linear power before forming the ratio. For example, dRSS
		 * -60, iRSS -80 and noise -100 dBm give 10^-6 / 1.01·10^-8, about 19.96 dB. The result
		 * overwrites cOverN of every entry, including the first, which prepareDataLoaded reads as
		 * the required C/(I+N).
		 */
		private void calculateCIN() {
			double rCoverNplusI = 0;
			for (int i = 0; i < simulatedResults.size(); i++) {
				rCoverNplusI = 10.0 * Math.log10(Math.pow(10.0, simulatedResults
						.get(i).dRSS / 10.0)
						/ (Math.pow(10.0, ((useUnwanted) ? simulatedResults.get(i).iRSS
								: simulatedResults.get(i).iRSSblock) / 10.0) + Math.pow(
								10.0, simulatedResults.get(i).noiseFloor / 10.0)));
				simulatedResults.get(i).cOverN = rCoverNplusI;
			}
		}

		/**
		 * Same drawing scheme as the C/I map, using C/(I+N), with the required C/(I+N) as the
		 * threshold and scale reference.
		 */
		private void drawCoverNplusI_Colored(ScenarioInfo scenario) {
			getChckbxColorPattern().setEnabled(true);

			scaleFigure();
			double correctionFactor = (getRadiusScaled() / 6.7) / 2.0;
			correctionFactor = 1.0;

			// colored dots
			double lowestCoverN = getLowestCoverN();
			double highestCoverN = getHighestCoverN();
			double range = highestCoverN - lowestCoverN;
			double testCoverN = 0.0;
			for (int i = 0; i < simulatedResults.size(); i++) {
				testCoverN = simulatedResults.get(i).cOverN;
				// Uses the first entry's flag for all entries and takes the group minimum, then
				// skips the rest of the group.
				if (simulatedResults.firstElement().isMultipleILK) {

					int j = 1;
					do {
						if (simulatedResults.get(i + j).cOverN < testCoverN) {
							testCoverN = simulatedResults.get(i + j).cOverN;
							j++;
						} else
							j++;
					} while (j < numberOfInterferingLinks);
					i += numberOfInterferingLinks - 1;
				}
				Color colorAtIndex = getColor(testCoverN - lowestCoverN, range);
				if (getChckbxColorPattern().isSelected()) {
					if (testCoverN < rCoverIplusN)
						StdDraw.setPenColor(StdDraw.RED);
					else
						StdDraw.setPenColor(StdDraw.LIGHT_GRAY);
				} else
					StdDraw.setPenColor(colorAtIndex);
				StdDraw.filledSquare(simulatedResults.get(i).x,
						simulatedResults.get(i).y, 0.06 * correctionFactor, false);
			}

			// scaling
			drawScaling(lowestCoverN, highestCoverN, maxDistance, rCoverIplusN, " dB");
			StdDraw.setPenColor(StdDraw.BLACK);
			String headerText = "C/(I+N) distribution";
			headerText += ((useUnwanted) ? " (unwanted)" : " (blocking)");
			StdDraw.text(0.0, 1.05 * maxDistance, headerText);
			StdDraw.setPenColor(StdDraw.MAGENTA);
			StdDraw.text(0.8 * maxDistance, -0.87 * maxDistance, " simulation radius "
					+ df.format(simulationRadius) + " km");

			StdDraw.setPenColor(StdDraw.BLACK);
			StdDraw.text(0.8 * maxDistance, -0.95 * maxDistance,
					numberOfEventsToBeConsidered + " events");
			if (numberOfInterferingLinks > 1) {
				StdDraw.text(0.8 * maxDistance, -1.00 * maxDistance,
						numberOfInterferingLinks + " interfering links");
			}
			StdDraw.show();
		}

		private double getLowestCoverN() {
			// Starts at 100, so the result never exceeds 100.
			double lowest = 100;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).cOverN < lowest)
					lowest = simulatedResults.get(i).cOverN;
			}
			return lowest;
		}

		private double getHighestCoverN() {
			// Starts at -100, so the result is never below -100.
			double highest = -100;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).cOverN > highest)
					highest = simulatedResults.get(i).cOverN;
			}
			return highest;
		}

		protected void drawDistributionDRSS() {
			drawDRSS_Colored(scenario);
		}

		/**
		 * Switches location probability to the dRSS-margin mode before recalculating and drawing.
		 */
		protected void drawLocationDRSS() {
			setUseEBU(false);
			calculateLocationProbability(scenario);
			drawLocationProbability(scenario);
		}

		/**
		 * Plots every entry without grouping, colored by dRSS between its lowest and highest
		 * value.
		 */
		private void drawDRSS_Colored(ScenarioInfo scenario) {
			scaleFigure();
			double correctionFactor = (getRadiusScaled() / getSimulationRadius()) / 2.0;
			correctionFactor = 1.0;
			double lowestDRSS = getLowestDRSS();
			double highestDRSS = getHighestDRSS();
			double range = highestDRSS - lowestDRSS;
			for (int i = 0; i < simulatedResults.size(); i++) {
				Color colorAtIndex = getColor(simulatedResults.get(i).dRSS - lowestDRSS,
						range);
				StdDraw.setPenColor(colorAtIndex);
				StdDraw.filledSquare(simulatedResults.get(i).x,
						simulatedResults.get(i).y, 0.06 * correctionFactor, false);
			}
			// scaling
			drawScaling(getLowestDRSS(), getHighestDRSS(), maxDistance, -77.1, " dBm");
			StdDraw.setPenColor(StdDraw.BLACK);
			StdDraw.text(0.0, 1.05 * maxDistance, "dRSS distribution");
			StdDraw.setPenColor(StdDraw.MAGENTA);
			StdDraw.text(0.8 * maxDistance, -0.87 * maxDistance, " simulation radius "
					+ df.format(simulationRadius) + " km");
			StdDraw.setPenColor(StdDraw.BLACK);
			StdDraw.text(0.8 * maxDistance, -0.95 * maxDistance,
					numberOfEventsToBeConsidered + " events");
			StdDraw.show();
		}

		private double getLowestDRSS() {
			// Starts at 100, so values above 100 are never reported as lowest.
			double lowest = 100;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).dRSS < lowest)
					lowest = simulatedResults.get(i).dRSS;
			}
			return lowest;
		}

		private double getHighestDRSS() {
			// Starts at -100, so values below -100 are never reported as highest.
			double highest = -100;
			for (int i = 0; i < simulatedResults.size(); i++) {
				if (simulatedResults.get(i).dRSS > highest)
					highest = simulatedResults.get(i).dRSS;
			}
			return highest;
		}

		/**
		 * Switches to the C/(I+N)-based mode and takes the interference source from the radio
		 * button before recalculating.
		 */
		protected void drawLocationEBU() {
			setUseEBU(true);
			useUnwanted = getRdbtnUnwanted().isSelected();
			calculateLocationProbability(scenario);
			drawLocationProbability(scenario);
		}

		/**
		 * Colors each event or group by its location probability, between the lowest non-zero and
		 * the highest value, and prints the resulting coverage or degradation headline for the
		 * current mode.
		 */
		private void drawLocationProbability(ScenarioInfo scenario) {
			scaleFigure();
			double correctionFactor = (getRadiusScaled() / simulationRadius) / 2.0;
			correctionFactor = 1.0;
			// Recomputes rLP as a side effect, so the percentages below match the current mode and
			// flags.
			double lowestLPnotZero = getLowestLPnotZero();
			double maxLP = getMaxLP();
			double range = maxLP - lowestLPnotZero;
			// j counts rLP entries while i walks simulatedResults; the group skip at the end of
			// each pass keeps the two aligned.
			int j = -1;
			for (int i = 0; i < simulatedResults.size(); i++) {
				j++;
				double percentage = rLP.get(j);

				StdDraw.setPenColor(getColor(percentage - lowestLPnotZero, range));
				if (percentage < locationProbability) {
					if (simulatedResults.get(i).iRSS > minDRSS && isUseEBU()) {

					}
				}
				StdDraw.filledSquare(simulatedResults.get(i).x,
						simulatedResults.get(i).y, 0.06 * correctionFactor, false);

				if (simulatedResults.firstElement().isMultipleILK)
					i += numberOfInterferingLinks - 1;
			}
			// scaling
			drawScaling(lowestLPnotZero, maxLP, maxDistance, locationProbability, "%");
			String assumedModelName = propagationModel;
			if (assumedModelName.equals("NoModelDefined"))
				assumedModelName = "User-defined dRSS";

			StdDraw.setPenColor(StdDraw.BLACK);
			if (!isUseEBU()) {
				// Coverage as the share of events above minDRSS, for example 50 below out of 1000
				// gives 95%.
				double resultingLP = 100.0 - ((double) getNumberOfPixelsBelowLP() / numberOfEventsToBeConsidered) * 100.0;
				StdDraw.text(0.0, 1.11 * maxDistance,
						"dRSS Location Propability distribution - " + assumedModelName);

				StdDraw.text(0.0, 1.05 * maxDistance, "Resulting Coverage Propability "
						+ df.format(resultingLP) + "%");
			} else {
				// Share of events that meet minDRSS yet miss the target probability, for example
				// 150 missing and 50 below minDRSS out of 1000 give 100 / 950, about 10.53%;
				// negative results are clamped to 0.
				double degradation = ((double) (getNumberOfPixelsNotMeetingLP() - getNumberOfPixelsBelowLP()) / (numberOfEventsToBeConsidered - getNumberOfPixelsBelowLP())) * 100.0;
				if (degradation < 0)
					degradation = 0;
				StdDraw.text(
						0.0,
						1.11 * maxDistance,
						"Location Propability distribution for "
								+ df.format(
										100.0 - ((double) getNumberOfPixelsBelowLP() / numberOfEventsToBeConsidered) * 100.0)
										+ "% coverage - " + assumedModelName);

				String textDegradation = ("Location Propability degradation relative to " + locationProbability)
						+ "%  =  " + df.format(degradation) + "%";
				textDegradation += ((useUnwanted) ? " (unwanted)" : " (blocking)");
				StdDraw.text(0.0, 1.05 * maxDistance, textDegradation);
			}
			StdDraw.setPenColor(StdDraw.MAGENTA);
			StdDraw.text(0.8 * maxDistance, -0.87 * maxDistance, " simulation radius "
					+ df.format(simulationRadius) + " km");

			StdDraw.setPenColor(StdDraw.BLACK);
			StdDraw.text(0.8 * maxDistance, -0.92 * maxDistance,
					numberOfEventsToBeConsidered + " events");
			if (numberOfInterferingLinks > 1) {
				StdDraw.text(0.8 * maxDistance, -0.97 * maxDistance,
						numberOfInterferingLinks + " interfering links");
			}
			StdDraw.show();
		}

		/**
		 * Counts rLP entries below the target probability, computing rLP first when none exists
		 * yet.
		 */
		private int getNumberOfPixelsNotMeetingLP() {
			if (rLP == null)
				calculateLocationProbability(scenario);
			int k = 0;
			for (int i = 0; i < rLP.size(); i++) {
				if (rLP.get(i) < locationProbability)
					k++;
			}
			return k;
		}

		private double getMaxLP() {
			// Starts at 0, so with no positive entries the result is 0.
			double maxLP = 0.0;
			for (int i = 0; i < rLP.size(); i++) {
				if (rLP.get(i) > maxLP)
					maxLP = rLP.get(i);

			}
			return maxLP;
		}

		/**
		 * Draws the 512-step color bar with end labels and an optional reference marker, or only
		 * the two circles when a C/I or C/(I+N) map uses the color pattern. All sizes scale with
		 * radiusScaled, which scaleFigure must have set first.
		 */
		private void drawScaling(double lowest, double max, double distance,
								 double reference, String s) {

			double x0 = -0.95 * getRadiusScaled();
			double y0 = -1.08 * getRadiusScaled();

			// With a scaled radius of 6.7 the factor is 1, giving a step of 0.025 and a bar height
			// of 0.2, so the 512 lines run from about -6.37 to 6.41 in world units.
			double correctionFactor = (getRadiusScaled() / 6.7);
			double y = 0.025 * correctionFactor;
			double x = 0.2 * correctionFactor;

			if ((getRdbtnCI_1().isSelected() || getRdbtnCIN_1().isSelected())
					&& getChckbxColorPattern().isSelected() && getChckbxColorPattern().isEnabled()) {
				StdDraw.setPenColor(StdDraw.MAGENTA);
				StdDraw.circle(0.0, 0.0, getSimulationRadius());
				StdDraw.setPenColor(StdDraw.DARK_GRAY);

				StdDraw.circle(0.0, 0.0, maxDistance);

			} else {

				for (int i = 0; i < 512; i++) {
					Color rDot = getColor(i, 512);
					StdDraw.setPenColor(rDot);
					StdDraw.line(x0 + i * y, y0, x0 + i * y, y0 + x, false);
				}

				StdDraw.setPenColor(new Color(0, 0, 255));
				StdDraw.text(1.15 * x0, y0, df.format(lowest) + s);
				StdDraw.setPenColor(new Color(0, 255, 0));
				// The maximum label sits 545 steps from the start, just past the bar's right end.
				StdDraw.text(x0 + 545 * y, y0, df.format(max) + s);

				// A reference of exactly 0 draws no marker.
				if (reference != 0) {
					// When both ends are equal, one of them is moved to the reference so the
					// division below has a non-zero span.
					if (max == lowest) {
						if (max < reference)
							max = reference;
						else
							lowest = reference;
					}

					StdDraw.setPenColor(getColor(reference - lowest, max - lowest));
					// Places the label at the reference's share of the span, for example 95 on a 0
					// to 100 scale lands 486.4 steps along the bar, raised above it.
					StdDraw.text(x0 + 512 * (reference - lowest) / (max - lowest) * y, y0
							+ 2 * x, df.format(reference) + s);

					// Percentage scales also mark 50% when the scale starts below it.
					if (s.indexOf("%") != -1 && lowest < 50.0) {
						StdDraw.setPenColor(getColor(50.0 - lowest, max - lowest));
						StdDraw.text(x0 + 512 * (50.0 - lowest) / (max - lowest) * y, y0
								+ 2 * x, df.format(50) + s);
					}
				}

				StdDraw.setPenColor(StdDraw.MAGENTA);
				StdDraw.circle(0.0, 0.0, getSimulationRadius());
				StdDraw.setPenColor(StdDraw.DARK_GRAY);
				StdDraw.circle(0.0, 0.0, maxDistance);
			}

			if (fileLoaded) {
				StdDraw.setPenColor(StdDraw.LIGHT_GRAY);
				StdDraw.text(0.0, 1.16 * maxDistance, "File: "
						+ getFileChooser().getSelectedFile().toString());
			}

		}

		/**
		 * Maps value/range onto 0 to 511: up to 255 it blends from blue toward red, as (i, 0, 255
		 * - i); above that getColorGreen takes over. For example 0.25 of the range gives (127, 0,
		 * 128) and 0.75 gives (128, 127, 0). A zero value gives pure blue and a negative one
		 * white.
		 */
		private Color getColor(double value, double range) {
			Color rColor = new Color(0, 0, 0);
			double i = (value / range) * 511.0;
			if ((value == 0) || (value < 0))
				i = 0;
			if (i > 255) {
				rColor = getColorGreen(i);
				return rColor;
			}
			if (i <= 255) {
				if (value < 0)
					rColor = new Color(255, 255, 255);
				else
					rColor = new Color((int) i, 0, 255 - (int) i);
			}
			return rColor;
		}

		/**
		 * Caps the index at 511 and shifts it by 256, so 383.25 becomes 127 and yields (128, 127,
		 * 0), and 511 yields pure green.
		 */
		private Color getColorGreen(double value) {
			if (value > 511)
				value = 511;
			int i = (int) (value - 256);
			Color rColor;
			if (value < 0)
				rColor = new Color(255, 255, 255);
			else
				rColor = new Color(255 - i, i, 0);
			return rColor;
		}

		/**
		 * Recomputes rLP, sorts a copy and returns the first value above 0. At least one positive
		 * value is needed, since the scan stops only on one.
		 */
		private double getLowestLPnotZero() {
			calculateLocationProbability(scenario);
			rLP = getLP();
			double[] tLP = new double[rLP.size()];
			for (int i = 0; i < tLP.length; i++)
				tLP[i] = rLP.get(i);
			Arrays.sort(tLP);

			int i = -1;
			do
				i++;
			while (tLP[i] <= 0.0);
			double lowest = tLP[i];
			return lowest;
		}

		/**
		 * Sizes the canvas to the smaller screen side minus 150, but at least 750 pixels, for
		 * example 1080 becomes 930. It sets both axes to ±1.2 times the larger of simulation
		 * radius and maximum distance, so all samples and both circles fit.
		 */
		private void scaleFigure() {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			
			double screenWidth = dim.getWidth();
			double screenHeight = dim.getHeight();
			int figureSize = (int) Math.min(screenWidth, screenHeight) - 150;
			figureSize = Math.max(750, figureSize);
			StdDraw.setCanvasSize(figureSize, figureSize);
			double radius = Math.max(simulationRadius, maxDistance);
			setRadiusScaled(radius);
			StdDraw.setXscale(-1.2 * radius, 1.2 * radius);
			StdDraw.setYscale(-1.2 * radius, 1.2 * radius);
		}

		private void setRadiusScaled(double radius) {
			radiusScaled = radius;
		}

		private double getRadiusScaled() {
			return radiusScaled;
		}

		/**
		 * Builds rLP from a margin over the requirement: in EBU mode C/(I+N) minus the required
		 * C/(I+N), otherwise dRSS minus minDRSS. The margin is divided by STDDEV and converted to
		 * a percentage. For example, C/(I+N) 19.96 dB against a required 15 dB with STDDEV 5.5
		 * gives a factor of about 0.90.
		 */
		private void calculateLocationProbability(ScenarioInfo scenario) {
			rLP = new Vector<Double>();
			double deltaFactor = 0, tCoverIplusN = 0;

			for (int i = 0; i < simulatedResults.size(); i++) {
				double testDRSS = simulatedResults.get(i).dRSS;
				// The first entry's flag decides the mode for all entries.
				if (!simulatedResults.firstElement().isMultipleILK) {
					if (isUseEBU()) {
						double tIRSS = (useUnwanted) ? simulatedResults.get(i).iRSS
								: simulatedResults.get(i).iRSSblock;					
						// Noise and interference are summed in linear power, the same way as in
						// calculateCIN.
						tCoverIplusN = 10.0 * Math.log10(Math.pow(10.0,
								testDRSS / 10.0)
								/ (Math.pow(10.0, tIRSS / 10.0) + Math.pow(
										10.0, simulatedResults.get(i).noiseFloor / 10.0)));
						deltaFactor = tCoverIplusN - rCoverIplusN;
					} else
						deltaFactor = testDRSS - minDRSS;
				} else {
					if (isUseEBU()) {
						// For a group, the interference of all its links is summed first by
						// getSumOfInterference.
						tCoverIplusN = 10.0
								* Math
										.log10(Math.pow(10.0, testDRSS / 10.0)
												/ (Math.pow(10.0, getSumOfInterference(i,
														scenario) / 10.0) + Math.pow(
														10.0, simulatedResults.get(i).noiseFloor / 10.0)));

						deltaFactor = tCoverIplusN - rCoverIplusN;
					} else
						deltaFactor = testDRSS - minDRSS;

					// One percentage per group, so rLP is shorter than simulatedResults when there
					// are several links.
					i += numberOfInterferingLinks - 1;
				}
				// A zero STDDEV makes any non-zero margin infinite, which getPercentageSevenTrials
				// clamps to one of its end values.
				deltaFactor /= STDDEV;
				double percentage = getPercentageSevenTrials(deltaFactor);
				// In EBU mode, a C/(I+N) of 0 dB or less counts as 0% location probability.
				if (isUseEBU() && tCoverIplusN <= 0) {
					percentage = 0;
				}
				rLP.add(percentage);
			}
			setLP(rLP);
		}

		private void setLP(Vector<Double> rLP) {
			this.rLP = rLP;
		}

		/**
		 * Finds by bisection the percentage whose normal-quantile magnitude, signed like the
		 * margin, matches the margin plus the target probability's factor, stopping within 0.001.
		 * Margins beyond the factor for 99.999%, about 4.26, return the end values 99.999 or
		 * 0.001.
		 */
		private double getPercentageSevenTrials(double deltaFactor) {
			double rPmid = 0.0;
			double rProbabilityFactor = 0.0;
			double rPmin = 0.0;
			double rPmax = 99.999;

			double erfcMax = 5.0;
			double erfcMin = 0.0;
			try {
				erfcMax = getLocationProbabilityFactor(rPmax);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The search range is symmetric around 0.
			erfcMin = -erfcMax;
			try {
				rProbabilityFactor = getLocationProbabilityFactor(locationProbability);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Shifts the margin by the factor for the target probability.
			double delta = deltaFactor + rProbabilityFactor;

			if (delta > erfcMax) {
				return rPmax;
			}
			if (delta < erfcMin) {
				return 100.0 - rPmax;
			}
			double erfc = 0.0;
			for (;;) {
				// The first midpoint is 49.9995, halfway between 0 and 99.999.
				rPmid = (rPmax - rPmin) / 2.0 + rPmin;
				try {
					erfc = getLocationProbabilityFactor(rPmid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The factor is a magnitude, so it is negated for negative margins before the
				// comparison.
				if (delta < 0)
					erfc *= (-1.0);
				if (erfc < erfcMin)
					erfc = erfcMin;
				if (Math.abs(erfc - delta) < 0.001)
					return rPmid;
				if (erfc < delta) {
					rPmin = rPmid;
				} else {
					rPmax = rPmid;
				}
			}
		}

		// rational approximation of the normal quantile for a probability given in percent
		private double getLocationProbabilityFactor(double x) throws Exception
		{
			double Q;
			// Converts a percentage to a fraction, for example 50 becomes 0.5.
			x /= 100.0;
			try {
				// Folding makes p and 100 - p give the same factor, so the result is a magnitude
				// and getPercentageSevenTrials supplies the sign.
				if (x > 0.5)
					x = 1.0 - x;
				final double c0 = 2.515517;
				final double c1 = 0.802853;
				final double c2 = 0.010328;
				final double d1 = 1.432788;
				final double d2 = 0.189269;
				final double d3 = 0.001308;

				// For 0.5, t is about 1.1774 and the rational term is nearly equal, so the factor
				// comes out close to 0; for 0.00001 it is about 4.26. Math.log does not throw, so
				// a fraction of 0 gives an infinite t rather than an exception.
				double t = Math.sqrt(-2 * Math.log(x));
				double xi = ((c2 * t + c1) * t + c0)
						/ (((d3 * t + d2) * t + d1) * t + 1.0);
				if (x <= 0.5) {
					Q = t - xi;
				} else {
					Q = -(t - xi);
				}

			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
			return Q;
		}

		/**
		 * Sums the group's interference in linear power starting at entry i and converts back to
		 * dB, for example two links at -80 dBm give about -76.99 dBm. The whole group must lie
		 * inside the vector.
		 */
		private double getSumOfInterference(int i, ScenarioInfo scenario) {

			double sumOfInterference = 0.0;
			for (int j = 0; j < numberOfInterferingLinks; j++) {
				sumOfInterference += Math.pow(10.0,
						((useUnwanted) ? simulatedResults.get(i + j).iRSS
								: simulatedResults.get(i + j).iRSSblock) / 10.0);
			}
			sumOfInterference = 10.0 * Math.log10(sumOfInterference);
			return sumOfInterference;
		}

		private Vector<Double> getLP() {
			return rLP;
		}

		/**
		 * Loads the plugin path: reads scenario parameters and sets the window to its non-file
		 * state. The scenario and a non-empty simulatedResults must already be set, and
		 * maxDistance, minDRSS and STDDEV come only from their setters.
		 */
		public void initPlugin() {
			fileLoaded = false;
			// US-locale format keeps a decimal point, for example 3.183 shows as "3.18" and 5 as
			// "5.0".
			df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
			df.applyPattern("##0.0#");

			if (getProgressBarLoad() != null)
				getProgressBarLoad().setVisible(false);
			setInitialized(true);
			scenario = getScenario();

			propagationModel = scenario.getVictimLink().getPropagationModel()
					.getAssumedModel().name();
			// Shown under a readable name in the parameter tab and figures.
			if (propagationModel.equals("NoModelDefined"))
				propagationModel = "User-defined dRSS";
			simulationRadius = getSimulationRadius();

			rCoverI = scenario.getVictimLink().getReceiver().getRequiredCIRatio();
			rCoverIplusN = scenario.getVictimLink().getReceiver()
					.getRequiredCNIRatio();
			rIoverN = scenario.getVictimLink().getReceiver().getRequiredINRatio();
			// The noise floor of the first sample stands for the whole run.
			noiseFloor = simulatedResults.firstElement().noiseFloor;
			// Total events minus the number of interfering links, for example 1003 and 3 give
			// 1000.
			numberOfEventsToBeConsidered = scenario.getTotalNumberOfEvents()
					- scenario.getNumberOfInterferingLinks();
			numberOfInterferingLinks = scenario.getNumberOfInterferingLinks();
			numberOfPixelsBelowLP = getNumberOfPixelsBelowLP();
			setParametersToControlTab();

			// A blank, disabled label marks the plugin path, which the distribution-only checkbox
			// relies on.
			getLblNewLabelFileName().setText("     ");
			getBtnApplyChanges().setVisible(false);
			getLblNewLabelFileName().setEnabled(false);
			getFrmSimulationResultsCollected().repaint();
			// Mirrors the checkbox handling at the end of prepareDataLoaded.
			if (getChckbxDistributionOnly().isSelected()){
				getRdbtnEBU_1().setEnabled(false);
				getRdbtnLocationDRSS_1().setEnabled(false);
				getRdbtnDrss_1().setSelected(true);
				getChckbxColorPattern().setEnabled(false);
				getFrmSimulationResultsCollected().repaint();
			}
			else {
				getRdbtnEBU_1().setSelected(true);
				getRdbtnEBU_1().setEnabled(true);
				getRdbtnLocationDRSS_1().setEnabled(true);
				getChckbxColorPattern().setEnabled(false);
				getFrmSimulationResultsCollected().repaint();
			}

		}

		private boolean isNewFormat() {
			return isNewFormat;
		}

		/**
		 * Pushes the shared fields into the parameter tab; the noise floor is shown but not read
		 * back by applyChangedParameters.
		 */
		private void setParametersToControlTab() {
			getTextFieldModel().setText(propagationModel);
			getTextFieldDistance().setText(Double.toString(simulationRadius));			
			getTextFieldMinDRSS().setText(Double.toString(minDRSS));
			getTextFieldLP().setText(Double.toString(locationProbability));
			getTextFieldCI().setText(Double.toString(rCoverI));
			getTextFieldCIN().setText(Double.toString(rCoverIplusN));
			getTextFieldIN().setText(Double.toString(rIoverN));
			getTextFieldSTDDEV().setText(Double.toString(STDDEV));
			getTextFieldNoiseFloor().setText(Double.toString(noiseFloor));
		}

		private double getSimulationRadius() {
			return simulationRadius;
		}

		/**
		 * Counts samples whose dRSS is at or below minDRSS, for example -70 counts when minDRSS is
		 * -70. For multi-link data, only a hit skips the rest of its group.
		 */
		private int getNumberOfPixelsBelowLP() {

			int k = 0;
			if (!simulatedResults.firstElement().isMultipleILK) {
				for (int i = 0; i < simulatedResults.size(); i++)
					if (simulatedResults.get(i).dRSS <= minDRSS)
						k++;
				return k;
			}

			for (int i = 0; i < simulatedResults.size(); i++)
				if (simulatedResults.get(i).dRSS <= minDRSS) {
					k++;
					i += numberOfInterferingLinks - 1;
				}
			return k;
		}

		/**
		 * Rebuilds the unwanted report: sets criterionIndex from the combo box, recounts
		 * interfered events, and formats counts, density and percentages. The result is also kept
		 * in resultMessageUnwanted.
		 */
		public String getResultMessageUnwanted() {

			// "C/I" does not occur inside "C/(I+N)", so this test cannot catch the second
			// criterion.
			if (getProtectionCriterionUnwanted().indexOf("C/I") != -1) {

				criterionIndex = 0;
			}

			else if (getProtectionCriterionUnwanted().indexOf("C/(I+N)") != -1) {
				criterionIndex = 1;
				// Only C/(I+N) refreshes rLP, because only that criterion reports the degradation.
				calculateLocationProbability(scenario);
			} else {

				criterionIndex = 2;
			}

			// The count must follow the criterionIndex assignment, since getLimitExceeded reads
			// it.
			setNumberOfPixelsInterfered(scenario);
			String msg = "\n\n\n" + "Pixels not meeting min dRSS: \t\t"
					+ getNumberOfPixelsBelowLP() + "\n";
			msg += "Pixels with interferer:  \t\t\t"
					+ getNumberOfPixelsInterfered() + "\n";
			// Density per square kilometer over the disc of radius maxDistance, for example 1000
			// events within 10 km give about 3.18.
			msg += "Number of pixels generated:  \t \t"
					+ numberOfEventsToBeConsidered
					+ " ("
					+ df.format(numberOfEventsToBeConsidered
							/ (maxDistance * maxDistance * Math.PI)) + "/sqkm)" + "\n\n";
			msg += "Probability of exceeding the limit of "
					+ getProtectionCriterionUnwanted() + " =\t\t"
					+ df.format(getCriterionLimit(criterionIndex)) + " dB \n"
					+ "due to interference \t";
			if (useBlocking) {
				msg += "(blocking): \t\t";
			} else {
				msg += "(unwanted): \t\t";
			}
			// Percentage of interfered events among those above minDRSS, for example 50 out of
			// 1000 - 50 gives about 5.26%.
			msg += df
					.format(((double) getNumberOfPixelsInterfered() / (numberOfEventsToBeConsidered - getNumberOfPixelsBelowLP())) * 100.0)
					+ "%" + "\n";
			msg += "\n" + "Percentage below minimum wanted Signal level: \t"
					+ df.format(((double) getNumberOfPixelsBelowLP() / numberOfEventsToBeConsidered) * 100.0) + "%";

			// Degradation applies only to C/(I+N) in EBU mode with full data; it uses the same
			// formula as the EBU figure header.
			if (isUseEBU() && (criterionIndex == 1) && !getChckbxDistributionOnly().isSelected()) {
				double degradation = ((double) (getNumberOfPixelsNotMeetingLP() - getNumberOfPixelsBelowLP()) / (numberOfEventsToBeConsidered - getNumberOfPixelsBelowLP())) * 100.0;
				if (degradation < 0)
					degradation = 0;

				msg += "\n" + "Degradation of location probability of "
						+ locationProbability + "%: \t\t" + df.format(degradation)
						+ "%";
			}
			resultMessageUnwanted = msg;
			return msg;
		}

		/**
		 * Same steps as the unwanted report, reading the blocking combo box and adding the
		 * blocking response line when one is set.
		 */
		public String getResultMessageBlocking() {

			if (getProtectionCriterionBlocking().indexOf("C/I") != -1) {

				criterionIndex = 0;
			} else if (getProtectionCriterionBlocking().indexOf("C/(I+N)") != -1) {
				criterionIndex = 1;
				calculateLocationProbability(scenario);
			} else {

				criterionIndex = 2;
			}
			setNumberOfPixelsInterfered(scenario);
			String msg = "\n" + "\n" + "\n" + "Pixels not meeting min dRSS: \t\t"
					+ getNumberOfPixelsBelowLP() + "\n";
			msg += "Pixels with interferer:  \t\t\t"
					+ getNumberOfPixelsInterfered() + "\n";
			msg += "Number of pixels generated:  \t \t"
					+ numberOfEventsToBeConsidered
					+ " ("
					+ df.format(numberOfEventsToBeConsidered
							/ (maxDistance * maxDistance * Math.PI)) + "/sqkm)" + "\n"
					+ "\n";
			msg += "Probability of exceeding the limit of "
					+ getProtectionCriterionBlocking() + " =\t\t"
					+ df.format(getCriterionLimit(criterionIndex)) + " dB \n"
					+ "due to interference  ";

			if (useBlocking) {
				msg += "(blocking): \t\t\t";
				// A non-positive blocking response adds no line.
				if (blockingResponse > 0.0) {
					msg += "\nconsidering " + df.format(blockingResponse) + " dB blocking response \t\t";
				}
			} else {
				msg += "(unwanted): \t\t";
			}
			msg += df
					.format(((double) getNumberOfPixelsInterfered() / (numberOfEventsToBeConsidered - getNumberOfPixelsBelowLP())) * 100.0)
					+ "%" + "\n";
			msg += "\n" + "Percentage below minimum wanted Signal level: \t"
					+ df.format(((double) getNumberOfPixelsBelowLP() / numberOfEventsToBeConsidered) * 100.0) + "%";

			if (isUseEBU() && (criterionIndex == 1) && !getChckbxDistributionOnly().isSelected()) {
				double degradation = ((double) (getNumberOfPixelsNotMeetingLP() - getNumberOfPixelsBelowLP()) / (numberOfEventsToBeConsidered - getNumberOfPixelsBelowLP())) * 100.0;
				if (degradation < 0)
					degradation = 0;

				msg += "\n" + "Degradation of location probability of "
						+ locationProbability + "%: \t\t" + df.format(degradation)
						+ "%";
			}
			resultMessageBlocking = msg;
			return msg;
		}

		/**
		 * Enables the distribution-only box only for the three map choices; nothing is drawn here.
		 */
		private void drawFigures() {
			if (!getRdbtnEBU_1().isSelected() && !getRdbtnLocationDRSS_1().isSelected()) {
				getChckbxDistributionOnly().setEnabled(true);			
			}
			else
				getChckbxDistributionOnly().setEnabled(false);
			getFrmSimulationResultsCollected().repaint();
		}

		/**
		 * Switches the flags to blocking before the report, so counts use iRSSblock.
		 */
		private void calculateBlocking(Component component) {
			if (isInitialized()) {
				setRadioButtonBlocking();
				// The point (607, 284) lies inside the text pane, which the layout places at x 10
				// to 617 and y 5 to 292.
				textPaneBlocking = (JTextPane) component.getComponentAt(607, 284);
				textPaneBlocking.setText(getResultMessageBlocking());
			}
		}

		private void calculateUnwanted(Component component) {
			if (isInitialized()) {
				setRadioButtonUnwanted();
				// Uses the same probe point as the blocking tab, since both panels share the
				// layout.
				textPaneUnwanted = (JTextPane) component.getComponentAt(607, 284);
				textPaneUnwanted.setText(getResultMessageUnwanted());
			}
		}

		private void prepareCalculation() {

		}

	
		public boolean isUseEBU() {
			return useEBU;
		}

		public void setUseEBU(boolean useEBU) {
			this.useEBU = useEBU;
		}

		/**
		 * Shows the window only after data have been initialized.
		 */
		public void setVisible() {
			if (isInitialized())
				frmSimulationResultsCollected.setVisible(true);

		}

		public Vector<CollectedDataUnwantedAndBlocking> getSimulatedResults() {
			return simulatedResults;
		}

		/**
		 * Keeps the caller's vector itself; the calculations write cOverI, cOverN and isInterfered
		 * into its entries.
		 */
		public void setSimulatedResults(
				Vector<CollectedDataUnwantedAndBlocking> simulatedResultsFromPost) {
			simulatedResults = simulatedResultsFromPost;
		}

		public void setMaxDistance(double maxDistance) {
			this.maxDistance = maxDistance;
		}

		public ScenarioInfo getScenario() {
			return scenario;
		}

		public void setScenario(ScenarioInfo scenario) {
			this.scenario = scenario;
		}

		public void setMinDRSS(double minDRSS) {
			this.minDRSS = minDRSS;
		}

		public void setSTDDEV(double sTDDEV) {
			STDDEV = sTDDEV;
		}

		/**
		 * Maps the combo index to a label, with C/(I+N) for any other index; the report builders
		 * match these labels by substring.
		 */
		private String getProtectionCriterionUnwanted() {
			if (comboBoxUnwanted == null)
				return null;
			switch (comboBoxUnwanted.getSelectedIndex()) {
			case 0:
				return "C/I";
			case 1:
				return "C/(I+N)";
			case 2:
				return "I/N";
			default:
				return "C/(I+N)";
			}
		}

		private String getProtectionCriterionBlocking() {
			if (comboBoxBlocking == null)
				return null;
			switch (comboBoxBlocking.getSelectedIndex()) {
			case 0:
				return "C/I";
			case 1:
				return "C/(I+N)";
			case 2:
				return "I/N";
			default:
				return "C/(I+N)";
			}

		}

		public void setLocationProbability(double locationProbability) {
			this.locationProbability = locationProbability;
		}

		private void setNumberOfPixelsInterfered(ScenarioInfo scenario) {
			numberOfPixelsInterfered = getNumberOfPixelsInterfered(scenario);
		}

		/**
		 * Clears and recomputes isInterfered per event, judging a whole group on its summed
		 * interference, and returns the count.
		 */
		private int getNumberOfPixelsInterfered(ScenarioInfo scenario) {
			int k = 0;
			for (int i = 0; i < simulatedResults.size(); i++) {
				simulatedResults.get(i).isInterfered = false;
				if (!simulatedResults.firstElement().isMultipleILK) {

					if (getLimitExceeded(i)) {
						simulatedResults.get(i).isInterfered = true;
						k++;
					}
				} else {
					if (getLimitExceededMultiple(i, scenario)) {
						simulatedResults.get(i).isInterfered = true;
						k++;
					}
					i += numberOfInterferingLinks - 1;
				}
			}
			return k;
		}

		/**
		 * Tests one entry against the current criterion; every hit also needs dRSS above minDRSS.
		 * C/(I+N) is delegated to the overload with the single interference level.
		 */
		private boolean getLimitExceeded(int i) {
			boolean isInterfered = false;
			switch (criterionIndex) {
			case 0:
				// C/I is exceeded when dRSS is below interference plus the required ratio, for
				// example iRSS -80 with 19 dB required flags any dRSS below -61.
				if (simulatedResults.get(i).dRSS < ((useUnwanted) ? simulatedResults
						.get(i).iRSS
						: simulatedResults.get(i).iRSSblock) + rCoverI) {
					if (simulatedResults.get(i).dRSS > minDRSS) {
						simulatedResults.get(i).isInterfered = true;
						isInterfered = true;
					}
				}
				break;
			case 1:
				isInterfered = getLimitExceeded(i, (useUnwanted) ? simulatedResults.get(i).iRSS
						: simulatedResults.get(i).iRSSblock);
				break;

			case 2:
				double interferingLevel = ((useUnwanted) ? simulatedResults.get(i).iRSS
						: simulatedResults.get(i).iRSSblock);
				// I/N is exceeded when interference reaches noise plus the required ratio, for
				// example noise -100 with -6 dB flags anything at or above -106.
				if (interferingLevel >= (simulatedResults.get(i).noiseFloor + rIoverN)) {
					if (simulatedResults.get(i).dRSS > minDRSS) {
						simulatedResults.get(i).isInterfered = true;
						isInterfered = true;
					}
				}
				break;

			default:
				isInterfered = false;
				break;
			}
			return isInterfered;
		}

		/**
		 * Judges the group starting at i by its summed interference and marks only that first
		 * entry.
		 */
		private boolean getLimitExceededMultiple(int i, ScenarioInfo scenario) {
			double sumOfInterference = getSumOfInterference(i, scenario);
			if (getLimitExceeded(i, sumOfInterference)) {
				simulatedResults.get(i).isInterfered = true;
				return true;
			}
			simulatedResults.get(i).isInterfered = false;
			return false;
		}

		/**
		 * Criterion test on a given interference level in dBm, which may be a group sum.
		 */
		private boolean getLimitExceeded(int i, double sum) {
			boolean isInterfered = false;
			switch (criterionIndex) {
			case 0:
				if (simulatedResults.get(i).dRSS < (sum + rCoverI)) {
					if (simulatedResults.get(i).dRSS > minDRSS) {
						simulatedResults.get(i).isInterfered = true;
						isInterfered = true;
					}
				}
				break;
			case 1:
				// Adds noise in linear power, for example -80 dBm interference and -100 dBm noise
				// give about -79.96 dBm; with 15 dB required, a dRSS below about -64.96 is
				// flagged.
				double includeNoise = 10.0 * Math.log10(Math.pow(10.0, sum / 10.0)
						+ Math.pow(10.0, simulatedResults.get(i).noiseFloor / 10.0));
				if (simulatedResults.get(i).dRSS < (includeNoise + rCoverIplusN)) {
					if (simulatedResults.get(i).dRSS > minDRSS) {
						simulatedResults.get(i).isInterfered = true;
						isInterfered = true;
					}
				}
				break;

			case 2:
				if (sum >= (simulatedResults.get(i).noiseFloor + rIoverN)) {
					if (simulatedResults.get(i).dRSS > minDRSS) {
						simulatedResults.get(i).isInterfered = true;
						isInterfered = true;
					}
				}
				break;

			default:
				isInterfered = false;
				break;
			}
			return isInterfered;
		}

		private int getNumberOfPixelsInterfered() {
			return numberOfPixelsInterfered;
		}

		/**
		 * Returns the required ratio matching a criterion index, with C/(I+N) for any other index.
		 */
		private double getCriterionLimit(int criterion) {
			switch (criterion) {
			case 0:

				return rCoverI;
			case 1:
				return rCoverIplusN;
			case 2:
				return rIoverN;
			default:
				return rCoverIplusN;
			}

		}

		public void setSimulationRadius(double simulationRadius) {
			this.simulationRadius = simulationRadius;
		}

		public JFileChooser getFileChooser() {
			return fileChooser;
		}

		public JProgressBar getProgressBarLoad() {
			return progressBarLoad;
		}

		public JTabbedPane getTabbedPane() {
			return tabbedPane_1;
		}

		public JPanel getJp_control() {
			return jp_control;
		}

		public JTextField getTextFieldModel() {
			return textFieldModel;
		}

		public JTextField getTextFieldDistance() {
			return textFieldDistance;
		}

		public JTextField getTextFieldMinDRSS() {
			return textFieldMinDRSS;
		}

		public JTextField getTextFieldCI() {
			return textFieldCI;
		}

		public JTextField getTextFieldCIN() {
			return textFieldCIN;
		}

		public JTextField getTextFieldIN() {
			return textFieldIN;
		}

		public JTextField getTextFieldSTDDEV() {
			return textFieldSTDDEV;
		}

		public JTextField getTextFieldLP() {
			return textFieldLP;
		}

		public JFrame getFrmSimulationResultsCollected() {
			return frmSimulationResultsCollected;
		}

		/**
		 * Releases the window; the calculations read only fields, not the frame.
		 */
		public void closeBridgeToPost() {
			getFrmSimulationResultsCollected().dispose();

		}
		public JLabel getLblNewLabelFileName() {
			return lblNewLabelFileName;
		}
		public JRadioButton getRdbtnEBU_1() {
			return rdbtnEBU_1;
		}
		public JButton getBtnApplyChanges() {
			return btnApplyChanges;
		}
		public JCheckBox getChckbxDistributionOnly() {
			return chckbxDistributionOnly;
		}
		public JRadioButton getRdbtnLocationDRSS_1() {
			return rdbtnLocationDRSS_1;
		}
		public JRadioButton getRdbtnDrss_1() {
			return rdbtnDrss_1;
		}
		public JCheckBox getChckbxColorPattern() {
			return chckbxColorPattern;
		}
		public JPanel getPanelNotDRSS() {
			return panelNotDRSS;
		}
		public JPanel getJp_draw() {
			return jp_draw;
		}
		public JRadioButton getRdbtnCI_1() {
			return rdbtnCI_1;
		}
		public JRadioButton getRdbtnUnwanted() {
			return rdbtnUnwanted;
		}
		public JRadioButton getRdbtnCIN_1() {
			return rdbtnCIN_1;
		}
		public JTextField getTextFieldNoiseFloor() {
			return textFieldNoiseFloor;
		}
		
		
		public void setBlockingResponse(double blockingResponse) {
			this.blockingResponse = blockingResponse;
		}
	}
