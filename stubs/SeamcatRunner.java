import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.seamcat.model.plugin.Function2D;
import org.seamcat.model.plugin.InterferingLink;
import org.seamcat.model.plugin.PluginDistribution;
import org.seamcat.model.plugin.PropagationModel;
import org.seamcat.model.plugin.ScenarioInfo;
import org.seamcat.model.plugin.Transceiver;
import org.seamcat.model.plugin.VictimLink;

/**
 * Stands in for SEAMCAT, the host program: plays a scenario file through the post-processing plug-in ShowCollectedData.<br>
 * The file is semicolon-separated; lines starting with # are comments. The first line holds the victim receiver's
 * C/I;C/(I+N);I/N;noiseFloor;blockingResponse;numberOfInterferingLinks (dB, dBm), each further line one event:
 * x;y;dRSS (km, dBm), then iRSSunwanted;iRSSblocking (dBm) for each interfering link.<br>
 * The victim transmitter stands at 0;0, the file gives the dRSS (no propagation model) and the blocking response is constant.<br>
 * Usage: SeamcatRunner scenarioFile [parameterNumber=value ...]
 */
public class SeamcatRunner implements ScenarioInfo, VictimLink, PropagationModel {

	/** Victim receiver: C/I, C/(I+N), I/N (dB), noise floor (dBm), blocking response (dB) */
	final double cOverI, cOverNplusI, iOverN, noiseFloor, blockingResponse;
	final int numberOfInterferingLinks;
	/** One row an event: x, y, dRSS, then iRSS unwanted and blocking of each interfering link */
	final List<double[]> events = new ArrayList<double[]>();
	final List<String> warnings = new ArrayList<String>();
	Function2D blockingFunction = new Function2D() {
		public double evaluate(double x) {
			return blockingResponse;
		}

		public String toString() {
			return "Constant " + blockingResponse + " dB";
		}
	};
	final Transceiver transmitter = new Station(false), receiver = new Station(true);
	int currentEvent = 0;
	boolean stopRequested = false;

	SeamcatRunner(List<String> lines) {
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] fields = line.split(";");
			double[] row = new double[fields.length];
			for (int i = 0; i < row.length; i++)
				row[i] = Double.parseDouble(fields[i].trim());
			events.add(row);
		}
		double[] victim = events.remove(0);
		cOverI = victim[0];
		cOverNplusI = victim[1];
		iOverN = victim[2];
		noiseFloor = victim[3];
		blockingResponse = victim[4];
		numberOfInterferingLinks = (int) victim[5];
	}

	public static void main(String[] args) throws Exception {
		SeamcatRunner seamcat = new SeamcatRunner(Files.readAllLines(Paths.get(args[0])));
		ShowCollectedData plugin = load();
		System.out.println(plugin.getDescription());
		for (int id = 1; id <= plugin.getNumberOfParameters(); id++) {
			List<String> allowed = plugin.getAllowedParameterValues(id);
			System.out.println(id + ": " + plugin.getParameterName(id).trim() + " (" + plugin.getParameterType(id) + ") = "
					+ plugin.getParameterValue(id) + (allowed == null ? "" : "   allowed: " + allowed));
		}
		for (int i = 1; i < args.length; i++)
			set(plugin, args[i]);
		plugin.check(seamcat);
		for (String warning : seamcat.warnings)
			System.out.println(warning.replaceAll("<br ?/?>", "\n").replaceAll("<[^>]*>", ""));
		seamcat.play(plugin);
	}

	/** Creates the plug-in and hands it the parameter factory, whose distributions draw whole numbers between the bounds */
	static ShowCollectedData load() {
		ShowCollectedData plugin = new ShowCollectedData();
		plugin.init((type, bounds) -> () -> bounds[0] + Math.floor(Math.random() * (bounds[1] - bounds[0] + 1)));
		return plugin;
	}

	/** Sets a parameter given as number=value, converted to the parameter's type */
	static void set(ShowCollectedData plugin, String parameter) {
		int id = Integer.parseInt(parameter.substring(0, parameter.indexOf('=')));
		String value = parameter.substring(parameter.indexOf('=') + 1);
		switch (plugin.getParameterType(id)) {
			case Integer: plugin.setParameterValue(id, Integer.valueOf(value)); break;
			case Boolean: plugin.setParameterValue(id, Boolean.valueOf(value)); break;
			case Double: plugin.setParameterValue(id, Double.valueOf(value)); break;
			default: plugin.setParameterValue(id, value);
		}
	}

	/** Plays the events in order until the plug-in requests the simulation stop */
	void play(ShowCollectedData plugin) throws Exception {
		for (currentEvent = 1; currentEvent <= events.size() && !stopRequested; currentEvent++)
			plugin.process(this);
		plugin.cleanUp();
	}

	private double[] event() {
		return events.get(currentEvent - 1);
	}

	public int getCurrentEventNumber() {
		return currentEvent;
	}

	public int getNumberOfInterferingLinks() {
		return numberOfInterferingLinks;
	}

	public int getTotalNumberOfEvents() {
		return events.size();
	}

	public VictimLink getVictimLink() {
		return this;
	}

	public List<InterferingLink> getInterferingLinks() {
		List<InterferingLink> links = new ArrayList<InterferingLink>();
		for (int i = 0; i < numberOfInterferingLinks; i++)
			links.add(new Link(i));
		return links;
	}

	public void addConsistencyWarning(String warning) {
		warnings.add(warning);
	}

	public void requestSimulationStop() {
		stopRequested = true;
	}

	public Transceiver getTransmitter() {
		return transmitter;
	}

	public Transceiver getReceiver() {
		return receiver;
	}

	public double getDRSSValue() {
		return event()[2];
	}

	public double getFrequency() {
		return 0.0;
	}

	public PropagationModel getPropagationModel() {
		return this;
	}

	public Model getAssumedModel() {
		return Model.NoModelDefined;
	}

	/** The victim transmitter at 0;0, or the victim receiver at the current event's position */
	class Station implements Transceiver {
		private final boolean atEvent;

		Station(boolean atEvent) {
			this.atEvent = atEvent;
		}

		public double getPositionX() {
			return atEvent ? event()[0] : 0.0;
		}

		public double getPositionY() {
			return atEvent ? event()[1] : 0.0;
		}

		public double getDistanceTo(Transceiver other) {
			return Math.hypot(getPositionX() - other.getPositionX(), getPositionY() - other.getPositionY());
		}

		public double getRequiredCIRatio() {
			return cOverI;
		}

		public double getRequiredCNIRatio() {
			return cOverNplusI;
		}

		public double getRequiredINRatio() {
			return iOverN;
		}

		public Function2D getBlockingFunction() {
			return blockingFunction;
		}

		public PluginDistribution getNoiseFloor() {
			return () -> noiseFloor;
		}
	}

	/** An interfering link of the current event */
	class Link implements InterferingLink {
		private final int index;

		Link(int index) {
			this.index = index;
		}

		public double getIRSSUnwanted() {
			return event()[3 + 2 * index];
		}

		public double getIRSSBlocking() {
			return event()[4 + 2 * index];
		}

		public double getFrequency() {
			return 0.0;
		}

		public int getLinkIndex() {
			return index;
		}
	}
}
