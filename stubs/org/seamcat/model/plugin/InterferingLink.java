package org.seamcat.model.plugin;

/** Stands in for SEAMCAT's plug-in API (SEAMCAT is the host program, which no registry serves): only the members that this plug-in calls. */
public interface InterferingLink {

	double getIRSSUnwanted();

	double getIRSSBlocking();

	double getFrequency();

	int getLinkIndex();
}
