package org.seamcat.model.plugin;

import java.util.List;

/** Stands in for SEAMCAT's plug-in API (SEAMCAT is the host program, which no registry serves): only the members that this plug-in calls. */
public interface PostProcessingPlugin {

	enum ParameterType { String, Integer, Boolean, Double }

	void init(ParameterFactory factory);

	void cleanUp();

	String getDescription();

	void process(ScenarioInfo scenario) throws Exception;

	int getNumberOfParameters();

	ParameterType getParameterType(int id);

	void setParameterValue(int id, Object value);

	Object getParameterValue(int id);

	String getParameterName(int id);

	List<String> getAllowedParameterValues(int id);
}
