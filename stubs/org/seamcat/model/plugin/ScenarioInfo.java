package org.seamcat.model.plugin;

import java.util.List;

/** Stands in for SEAMCAT's plug-in API (SEAMCAT is the host program, which no registry serves): only the members that this plug-in calls. */
public interface ScenarioInfo {

	int getCurrentEventNumber();

	int getNumberOfInterferingLinks();

	int getTotalNumberOfEvents();

	VictimLink getVictimLink();

	List<InterferingLink> getInterferingLinks();

	void addConsistencyWarning(String warning);

	void requestSimulationStop();
}
