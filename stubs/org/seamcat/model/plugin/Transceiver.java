package org.seamcat.model.plugin;

/** Stands in for SEAMCAT's plug-in API (SEAMCAT is the host program, which no registry serves): only the members that this plug-in calls. */
public interface Transceiver {

	double getPositionX();

	double getPositionY();

	double getDistanceTo(Transceiver other);

	double getRequiredCIRatio();

	double getRequiredCNIRatio();

	double getRequiredINRatio();

	Function2D getBlockingFunction();

	PluginDistribution getNoiseFloor();
}
