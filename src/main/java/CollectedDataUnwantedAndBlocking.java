/**
 * Mutable record of one event's victim position, signal levels and receiver settings for one
 * interfering link.
 */
class CollectedDataUnwantedAndBlocking {
	
	int event;
	double x, y, dRSS, iRSS, iRSSblock, cOverN, cOverI, iOverN, noiseFloor;
	int ilk;
	boolean isMultipleILK, isInterfered;
	double minDRSS, STDDEV, simulationRadius, blockingResponse;
	String propagationModel;

}
