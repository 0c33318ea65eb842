import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.seamcat.model.plugin.ConsistencyCheck;
import org.seamcat.model.plugin.Function2D;
import org.seamcat.model.plugin.InterferingLink;
import org.seamcat.model.plugin.ParameterFactory;
import org.seamcat.model.plugin.PluginDistribution;
import org.seamcat.model.plugin.PostProcessingPlugin;
import org.seamcat.model.plugin.ScenarioInfo;
import org.seamcat.model.plugin.Transceiver;

/**
 * The main class and first element of the plug-in.<br>
 * This class is the initiator of the plug-in.
 */
public class ShowCollectedData implements PostProcessingPlugin, ConsistencyCheck {
	
	private PluginDistribution defaultDistribution;
	/** Name of the exported file */
	private String filename = "";
	/** Path to the filename */
	private String defaultPath = "";
	/** Path plus Name  of the exported file */
	private String pathToSave;
	/** Mark tick if the data should be exported */
	private boolean shouldBeSaved = false;
	/** Allowed output formats: .txt, .xml or none */
	private Vector <String> outputFormat =null;
	/** Actual output format: 0 is .txt, 1 is .xml */
	private int outputFormatIndex = 1;
	private Vector <Double> rLP;

	/** Data collected for one interfering link in one event */
	private CollectedDataUnwantedAndBlocking singleResult = new CollectedDataUnwantedAndBlocking();
	/** Collected results of the simulation */
	private Vector <CollectedDataUnwantedAndBlocking> simulatedResults = null;
	/** Transmitter of the victim link */
	private Transceiver rWt;
	/** Values of the current event:
	 *  event number, victim receiver position X, victim receiver position Y, dRSS
	 *  = 4 */
	private double[] oneShot;
	/** Mark tick is multiple Interfering Links are to handle */
	private boolean multipleLinks = false;
	/** Total number of events of the simulation */
	private int totalEvents;
	/** A string that set the header of the .txt output file */
	private String header;
	/** Name of the propagation model used */
	private String propagationModel;
	
	/** Class to bridge the simulation results to the report */
	public BridgeToPostLoadDataR3 toReport;
	
	/** Writer for the .xml output */
	private BufferedWriter out = null;	
	/** Progress bar that informs the user that the saving process is running <br> 
	 * @see ProgressBarStoreFile */ 
	ProgressBarStoreFile progressstore = null;	
	
	/** Simulation radius */
	public double simulationRadius = 6.7;  // (km)
	/** Location probability */
	public double locationProbability = 95;  // (%)
	
	/** Maximum Distance between the Victim Receiver and the Victim Transmitter */
	public double maxDistance;
	/** Minimum wanted signal */
	private double minDRSS = -86.15;		// dBm
	/** Standard deviation */
	private double STDDEV = 5.5;			// dB	
	/** Last evaluated blocking response of the victim receiver */
	private double blockingResponse;
	/** Total number of events collected as for CollectedDataUnwantedAndBlocking  */ 
	public int countVector;

	@Override
	public void init(ParameterFactory param) {
		defaultDistribution = param.createDistribution(PluginDistribution.DistributionType.DiscreteUniform, new double[]{0.0, 360.0});
		// Order matches outputFormatIndex: 0 is .txt, 1 is .xml; any other index ends up as .xml
		// in initPlugin.
		outputFormat = new Vector<String>();
		outputFormat.add(".txt");
		outputFormat.add(".xml");
		outputFormat.add("");
    }

	@Override
	public void cleanUp() {

	}
	
	@Override
    public String getDescription() {
        return "This plug-in is to collect simulated data like victim's position and wanted signal";
    }
	
	@Override
	/** If the current event number is <= total number of interfering link, the method initPlugin will be carried.<br>
	 * If the current event number is equal to the total number of events, the method prepareReport will be carried.<br>
	 * If the current event number is greater than total number of interfering link, collectData will be carried.
	 * @param scenario The Scenario Information
	 */	
	public void process(ScenarioInfo scenario) throws Exception {		
		// Events up to the number of interfering links only run initPlugin, which resets the
		// collected rows each time. With 2 links, events 1 and 2 set up and collection starts at
		// event 3.
		if (scenario.getCurrentEventNumber() <=	scenario.getNumberOfInterferingLinks()) {
			initPlugin(scenario);
		} else if (scenario.getCurrentEventNumber() == scenario.getTotalNumberOfEvents()) {
			if(toReport!=null){
				prepareReport(scenario);
			}else{
				toReport = new BridgeToPostLoadDataR3();
				prepareReport(scenario);
			}			
			if (shouldBeSaved) {
				// Saving runs after prepareReport, which has already asked the simulation to stop.
				storeResults(scenario);
			}
		}else if(!(scenario.getCurrentEventNumber() > scenario.getNumberOfInterferingLinks())){			
		}else{			
			collectData(scenario);
		}
	}
	
	/* STORE DATA METHODS */
	/** Launches one of the specific method depending upon the type of data saving (txt or xml)
	 * @param scenario The Scenario Information
	 */		
	private void storeResults(ScenarioInfo scenario) throws Exception {
		// Everything after the first dot is compared, so only an extension of exactly txt or xml
		// writes a file.
		String part = filename.substring(filename.indexOf(".")+1);		
		if(part.equals("txt")){
			saveResults(scenario);			
		}else if(part.equals("xml")){
			saveResultsXML(scenario);
		}
	}	
	
	/** Triggers the saving file process in txt format and creates the instance of the progress bar. 
	 * @param scenario The Scenario Information
	 */	
	private void saveResults(ScenarioInfo scenario) {
		pathToSave = defaultPath + "\\" + filename;		
		// Rough size: links times 6 fields times 20 bytes times events, in MiB, plus one so it
		// never shows 0.
		int fSize = (int) ((scenario.getNumberOfInterferingLinks() * 6 * 20 * totalEvents) / 1024.0 / 1024.0 + 1.0);
		ProgressBarStoreFile progressstore =  new ProgressBarStoreFile("Saving TXT file in progress (about " + fSize + " MB)");
		progressstore.init();
		progressstore.progressBar.setMinimum(0);
		// The bar counts rows, one per interfering link per collected event, not events.
		progressstore.progressBar.setMaximum(countVector);			
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(pathToSave));
			out.write(header);
			out.newLine();
			// Columns follow the header set in initPlugin; change both together.
			for (int i = 0; i < countVector;i++) {
				out.write(simulatedResults.get(i).event + ";");
				out.write(simulatedResults.get(i).x + ";");
				out.write(simulatedResults.get(i).y + ";");
				out.write(simulatedResults.get(i).dRSS + ";");
				out.write(simulatedResults.get(i).iRSS + ";");
				out.write(simulatedResults.get(i).noiseFloor + ";");
				out.write(simulatedResults.get(i).isMultipleILK + ";");
				out.write(simulatedResults.get(i).ilk + ";");
				out.write(simulatedResults.get(i).cOverN + "");
				out.newLine();
				progressstore.progressBar.setValue(i+1);
			}
			out.flush();
			out.close();
			progressstore.stop();			
		}catch(IOException e){
			e.printStackTrace();
		}		
	}

	/** Tiggers the saving file process in xml format and creates the instance of the progress bar. 
	 * Some manual strings and the DTD definition are added in this method. <br>
	 * If the user defined directory does not exist or there is no write permission (or other errors), a window with message is prompted for:<br>
	 * store the exported files in C: instead; if that fails too, the error is thrown
	 * @param scenario The Scenario Information
	 */	
	private void saveResultsXML(ScenarioInfo scenario) throws Exception {
		pathToSave = defaultPath + "\\" + filename;
		// Example: 1 link, 12 fields of 32 bytes, 10000 events gives 3840000 bytes, 3.66 MiB, plus
		// one, shown as 4 MB.
		int fSize = (int) ((scenario.getNumberOfInterferingLinks() * 12 * 32 * scenario.getTotalNumberOfEvents()) / 1024.0 / 1024.0 + 1.0);
		progressstore =  new ProgressBarStoreFile("Saving XML file in progress (about " + fSize + " MB)");
		progressstore.init();
		progressstore.progressBar.setMinimum(0);
		progressstore.progressBar.setMaximum(countVector);
		try {
			out = new BufferedWriter(new FileWriter(pathToSave));	
		    String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
		    String xmlRoot = "result";
		    String xmlElement = "event";
		    out.write(xmlDeclaration);
			out.newLine();
			out.write("<" + xmlRoot + ">");
			out.newLine();
			for (int i = 0; i < countVector; i++) {	
				// Each value is closed by the next segment's leading quote, so every value carries
				// a trailing space, e.g. eventNr = "12 ".
				String element = "<" + xmlElement;		 		
				element += " eventNr = \"" + simulatedResults.get(i).event;
				element += " \" x = \"" + simulatedResults.get(i).x;
				element += " \" y = \"" + simulatedResults.get(i).y;
				element += " \" dRSS = \"" + simulatedResults.get(i).dRSS;
				element += " \" iRSSunw = \"" + simulatedResults.get(i).iRSS;
				element += " \" iRSSblock = \"" + simulatedResults.get(i).iRSSblock;
				element += " \" noiseFloor = \"" + simulatedResults.get(i).noiseFloor;
				element += " \" multiple = \"" + simulatedResults.get(i).isMultipleILK;
				element += " \" ilk = \"" + simulatedResults.get(i).ilk;
				// These three are the receiver's configured ratios, identical on every row.
				element += " \" CoverI = \"" + scenario.getVictimLink().getReceiver().getRequiredCIRatio();
				element += " \" CoverNplusI = \"" + scenario.getVictimLink().getReceiver().getRequiredCNIRatio();
				element += " \" IoverN = \"" + scenario.getVictimLink().getReceiver().getRequiredINRatio();
				// minDRSS, simulationRadius and STDDEV are plugin parameters; blockingResponse is
				// the field, the value of the last link evaluated, not this row's own.
				element += " \" minDRSS = \"" + minDRSS;
				element += " \" blockingResponse = \"" + blockingResponse;				
				element += " \" simulationRadius = \"" + simulationRadius;
				element += " \" model = \"" + propagationModel;
				element += " \" stdDEV = \"" + STDDEV + " \">";
				element += "</" + xmlElement + ">";
				out.write(element);
				out.newLine();
				progressstore.progressBar.setValue(i+1);
			}
			out.write("</" + xmlRoot + ">");
			out.flush();			
			out.close();
			// The DTD is written only after the XML succeeds, into defaultPath, which a retry may
			// have switched to C:.
			storeDTD();
			progressstore.stop();
		}catch(IOException e){			
			// The bar is hidden, then the save is retried once under C:; a failure there is thrown
			// to the caller.
			progressstore.frame.setVisible(false);
			if (defaultPath.equals("C:")) {
				throw e;
			}
			showWrongPathMessage(defaultPath);
			defaultPath = "C:";
			saveResultsXML(scenario);			
		}		
	}	
	
	/** Calculates the Interference Rejection of the blocking
	 * @param scenario The Scenario Information	 
	 * @param link The actual Interfering Link
	 * @return The blocking response 
	 */		
	private double getBlockingResponse(ScenarioInfo scenario, InterferingLink link) throws Exception {
		blockingResponse = 0;
		Function2D blockingFunction = scenario.getVictimLink().getReceiver().getBlockingFunction();
		// Constant functions are detected by their toString text and evaluated at offset 0; others
		// at interferer minus victim frequency, e.g. 900 minus 890 gives 10.
		if(blockingFunction.toString().indexOf("Constant")!=-1){
			blockingResponse =  blockingFunction.evaluate(0);	
		}else{
			blockingResponse =  blockingFunction.evaluate(link.getFrequency() - scenario.getVictimLink().getFrequency());
		}
		// Also kept in the field, which the XML export and the report read.
		return blockingResponse;
	}
	
	/** Informs the user that due to a not existing path definition, the location of the saved file has been changed to C:.
	 * @param defaultPath The initial value user value for the directory
	 */	
	private void showWrongPathMessage(String defaultPath){
		// defaultPath here is the parameter, so only pathToSave changes; the caller sets the field
		// to C:.
		String wrongPath = defaultPath;
		defaultPath = "C:";
		pathToSave = defaultPath + "\\" + filename;
		String msg = "Due to a not existing path definition (" + wrongPath + ") " +
				"\n" + "the location of the saved file has been changed to " + pathToSave;
		JFrame frame = new JFrame("Simulation results");													
		frame.setResizable(true);
		frame.setSize(400, 400);
		JOptionPane.showMessageDialog(frame,msg,"File save warning", JOptionPane.WARNING_MESSAGE);
		// Uses the field progressstore, which saveResultsXML sets before calling here.
		progressstore.frame.setVisible(false);
	}

	/** Inserts the DTD definition.<br>
	 * The file is saved to the default path.
	 */	
	private void storeDTD(){	
		try{
			// Fixed file name next to the XML; each save overwrites it.
			BufferedWriter out = new BufferedWriter(new FileWriter(defaultPath + "\\" + "resultSchema.dtd"));		
			// Attribute names must match those written in saveResultsXML; all are declared
			// required.
			String DTD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					" <!ELEMENT result ((event+))>" +
					" <!ELEMENT event EMPTY>" +
					"<!ATTLIST event\t" +
					"CoverI CDATA #REQUIRED\t" +
					"CoverNplusI CDATA #REQUIRED\t" +
					"IoverN CDATA #REQUIRED\t" +
					"dRSS CDATA #REQUIRED   \t" +
					"eventNr CDATA #REQUIRED\t" +
					"iRSSblock CDATA #REQUIRED\t" +
					"iRSSunw CDATA #REQUIRED\t" +
					"ilk CDATA #REQUIRED\t" +
					"minDRSS CDATA #REQUIRED\t" +
					"model CDATA #REQUIRED   \t" +
					"multiple CDATA #REQUIRED\t" +
					"noiseFloor CDATA #REQUIRED\t" +
					"simulationRadius CDATA #REQUIRED\t" +
					"blockingResponse CDATA #REQUIRED\t" +
					" stdDEV CDATA #REQUIRED\t" +
					"x CDATA #REQUIRED\t" +
					"y CDATA #REQUIRED" +
					">";
			out.write(DTD);
			out.flush();
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	/** Trigs readPosition, readDRSS and readIRSS functions*/
	private void collectData(ScenarioInfo scenario)  throws Exception {
		// Order matters: readPosition creates oneShot, readDRSS fills index 3, readIRSS copies it
		// into the rows.
		readPosition(scenario);
		readDRSS(scenario);
		readIRSS(scenario);
	}

	/** Reads the position of the victim receiver and stores the values in the oneShot Vector
	 * @param scenario The Scenario Information
	 */
	private void readPosition(ScenarioInfo scenario) {
		// Indexes: 0 event, 1 x, 2 y, 3 dRSS.
		oneShot = new double[4];
		oneShot[0] = scenario.getCurrentEventNumber();				// Step 0
		oneShot[1] = scenario.getVictimLink().getReceiver().getPositionX();		// Step 1
		oneShot[2] = scenario.getVictimLink().getReceiver().getPositionY();		// Step 2
		// rWt comes from initWorkspace; the largest distance over all events is kept for the
		// report.
		double radius = scenario.getVictimLink().getReceiver().getDistanceTo(rWt);					
		if (radius > maxDistance) {		
			maxDistance = radius;
		}
	}
	
	/** Reads the wanted signal (dRSS) and stores the value in the oneShot Vector
	 * @param scenario The Scenario Information
	 */
	private void readDRSS(ScenarioInfo scenario) {		
		oneShot[3] = scenario.getVictimLink().getDRSSValue(); 		// Step 3
	}
	
	/** Collects different information of the interfering link and stores these in the singleResult object
	 * @param scenario The Scenario Information
	 */
	private void readIRSS(ScenarioInfo scenario)  throws Exception {
		List<InterferingLink> ilks = scenario.getInterferingLinks();
		// Any count other than one, including zero, marks the rows as multiple.
		if(scenario.getNumberOfInterferingLinks()==1){
			multipleLinks = false;
		}else{
			multipleLinks = true;
		}
		for(InterferingLink link: ilks){
			// A new object per link; reusing one would make every stored row refer to the last
			// link.
			singleResult = new CollectedDataUnwantedAndBlocking();
			singleResult.event = (int) oneShot[0];
			singleResult.x = oneShot[1];
			singleResult.y = oneShot[2];
			singleResult.dRSS = oneShot[3];
			singleResult.iRSS = link.getIRSSUnwanted();
			singleResult.iRSSblock = link.getIRSSBlocking();
			singleResult.blockingResponse = getBlockingResponse(scenario, link);
			// cOverI, cOverN and iOverN are always stored as 0, so the text CoverN column is
			// always 0.
			singleResult.cOverI = 0;
			// A fresh noise floor trial per link, so links in the same event can differ.
			singleResult.noiseFloor = getNoiseFloor(scenario);
			singleResult.isMultipleILK = multipleLinks;
			singleResult.ilk = link.getLinkIndex();
			singleResult.cOverN = 0;
			singleResult.iOverN = 0;
			// simulatedResults exists only after initPlugin has run.
			simulatedResults.add(singleResult);   
			// Kept equal to the row count; both save loops and progress bars rely on it.
			countVector++;
		}
	}
	
	private double getNoiseFloor(ScenarioInfo scenario) {			
		return scenario.getVictimLink().getReceiver().getNoiseFloor().trial();
	}

	/** Sends the collected data to the class that handles them for the report
	 * @param scenario The Scenario Information
	 */	
	private void prepareReport(ScenarioInfo scenario) {
		if(toReport == null)
			toReport = new BridgeToPostLoadDataR3();
		toReport.setSimulatedResults(simulatedResults);
		toReport.setSimulationRadius(simulationRadius);
		toReport.setMaxDistance(maxDistance);
		toReport.setMinDRSS(minDRSS);
		toReport.setSTDDEV(STDDEV);
		toReport.setLocationProbability(locationProbability);
		toReport.setScenario(scenario);
		toReport.setBlockingResponse(blockingResponse);
		toReport.initPlugin();
		toReport.setVisible();
		// The report is built on the last event, after which the simulation is stopped.
		scenario.requestSimulationStop();
	}
	
	/** Initiate workspace and collect information about: the Victim receiver, the Propagation Model and the simulation settings.<br>
	 * Notes:<br>
	 * If the defined output format file is text (index 0) the file extension is .txt <br>
	 * If the defined output format file is xml (index 1) or undefined the file extension is .xml 
	 * @param scenario The Scenario Information
	 */	
	private void initPlugin(ScenarioInfo scenario) {
		initWorkspace(scenario);
		// Runs on every setup event, so rows, counter and maxDistance restart each time.
		simulatedResults = new Vector<CollectedDataUnwantedAndBlocking>();
		countVector = 0;
		header = "event;x;y;dRSS;iRSS;noiseFloor;multiple;ilk;CoverN";
		maxDistance = 0;
		propagationModel = scenario.getVictimLink().getPropagationModel().getAssumedModel().name();
		// A name already holding a dot keeps it. Otherwise index 0 adds .txt and any other index
		// adds .xml, e.g. "out" with index 2 becomes "out.xml" and the index becomes 1. Later
		// setup events see the dot and add nothing more.
		if(outputFormatIndex==0 && !(this.filename.indexOf(".")!=-1)){
			this.filename = filename + ".txt";
		}else if(outputFormatIndex==1 && !(this.filename.indexOf(".")!=-1)){
			this.filename = filename + ".xml";
		}
		if (!(this.filename.indexOf(".")!=-1)){
			outputFormatIndex = 1;
			this.filename = filename + ".xml";
		}
	}
	
	/** Retrieves the transmitter of the victim link and updates the maximum distance between the victim receiver and it
	 * @param scenario The Scenario Information
	 */
	private void initWorkspace(ScenarioInfo scenario) {
		// rWt must be set here before readPosition measures distances to it.
		rWt = scenario.getVictimLink().getTransmitter();
		double radius = scenario.getVictimLink().getReceiver().getDistanceTo(rWt);				
		if (radius > maxDistance) {
			maxDistance = radius;
		}
	}
	
	@Override
	public int getNumberOfParameters() {
		// Ids run from 1 to 8, not from 0.
		return 8;
	}

	@Override
	public ParameterType getParameterType(int id) {
		switch (id) {
			case 1: return ParameterType.String;		
			case 2: return ParameterType.String;
			case 3: return ParameterType.Integer;
			case 4: return ParameterType.Boolean;
			case 5: return ParameterType.Double;
			case 6: return ParameterType.Double;
			case 7: return ParameterType.Double;
			case 8: return ParameterType.Double;
			default: throw new IllegalArgumentException("illegal parameter id");
		}
	}

	@Override
	public void setParameterValue(int id, Object value) {
		// A wrong value type or unknown id is swallowed and the previous value stays.
		try {
			switch (id) {
				case 1: filename = (String) value; break;
				case 2: defaultPath = (String) value; break;
				// getAllowedParameterValues offers outputFormat for this id.
				case 3: outputFormatIndex = (Integer) value; break;
				case 4: shouldBeSaved = (Boolean) value; break;
				case 5: simulationRadius  = (Double) value; break;
				case 6: locationProbability = (Double) value; break;
				case 7: minDRSS = (Double) value; break;
				case 8: STDDEV = (Double) value; break;
				default: throw new IllegalArgumentException("illegal parameter id");
			}
		}
		catch (Exception e) {
		}
	}

	@Override
	public Object getParameterValue(int id) {
		switch (id) {
			case 1: return filename;
			case 2: return defaultPath;
			case 3: return outputFormatIndex;
			case 4: return shouldBeSaved;
			case 5: return simulationRadius;
			case 6: return locationProbability;
			case 7: return minDRSS;
			case 8: return STDDEV;
			default: throw new IllegalArgumentException("illegal parameter id");
		}
	}

	@Override
	public String getParameterName(int id) {
		switch (id) {
			case 1: return "file name of the output data";
			case 2: return "default path ";
			case 3: return "output format ";
			case 4: return "save output file ";
			case 5: return "simulation radius  [km]";
			case 6: return "location probability [%]";
			case 7: return "minimum wanted Signal  [dBm]";
			case 8: return "standard deviation [dB]";
			default: throw new IllegalArgumentException("illegal parameter id");
		}
	}
	
	@Override
    public boolean check(ScenarioInfo scenario) {
    	boolean checkPropagationModel = true;    
		String warning = "<html><br>";
		warning += "<br/><br/><strong>Post Processing Plugin: </strong>";
		warning += "<br />Please ensure that the values of <br/><strong>C/I, C/(I+N) and I/N</strong><br/>are defined as you want, even if there is still a consitency warning.<br>";
		// When saving with an empty name or path, both are replaced, even the one that was set.
		if(shouldBeSaved && !checkFilenameAndPath()){
			filename = "outputData.xml";
			defaultPath = "C:";
			pathToSave = defaultPath + "\\" + filename;
			warning += "<br />Due to the location for the output files has not been defined,<br />" + 
					"the collected data will be saved onto <strong>"+ pathToSave  + "</strong> <br /> and the corresponding DTD onto <strong>C:\\resultSchema.dtd</strong>";
		}
		
		// Always false, so the warning is always added and check always returns false.
		checkPropagationModel = false;
		warning += "</html>";
		if (!checkPropagationModel) {
			scenario.addConsistencyWarning(warning);
			return false;
		}
		return true;
	}
	
	public Vector<String> getAllowedParameterValues(int index) {
		switch (index) {
			case 3:
				return outputFormat;
			default:
				return null;
		}
	}
	
	/** Function for checking if path and filename for output files is defined*/
	private boolean checkFilenameAndPath() {
		// Only empty strings count as undefined; blank text passes.
		if((filename.equals("")) || (defaultPath.equals(""))){
			return false; 
		}else{
			return true;
		}
    }

}
