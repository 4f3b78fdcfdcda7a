/*
 * Carries a suggested link between two metrics, A and B, as a mutable bean. It holds ids, names
 * and timestamps as strings, weight counts in both directions, and counts for A, B and both
 * together. Beside each of those three counts it keeps a previous value, which both constructors
 * start at -1 instead of the int default of 0. No method computes anything: values come in through
 * the constructors or setters and go out through the getters.
 */
package Project;

public class SuggestedSMC {
    String metricAid, metricBid, metricAname, metricBname, created, lastUpdated, visible;
    int forWeightCount, backWeightCount, aCount, bCount, abCount, prevACount, prevBCount, prevABCount;

    /**
     * Leaves every string null and every other count at 0; only the three previous counts are set
     * to -1.
     */
    public SuggestedSMC(){
        prevABCount = -1;
        prevACount = -1;
        prevBCount = -1;
    }

    /**
     * Sets every field except lastUpdated and visible, which stay null, and the previous counts,
     * which start at -1 here too.
     */
    public SuggestedSMC(String metricAid, String metricBid, String metricAname, String metricBname, String created, int forWeightCount, int backWeightCount, int aCount, int bCount, int abCount) {
        this.metricAid = metricAid;
        this.metricBid = metricBid;
        this.metricAname = metricAname;
        this.metricBname = metricBname;
        this.created = created;
        this.forWeightCount = forWeightCount;
        this.backWeightCount = backWeightCount;
        this.aCount = aCount;
        this.bCount = bCount;
        this.abCount = abCount;
        this.prevABCount = -1;
        this.prevACount = -1;
        this.prevBCount = -1;
    }

    public String getMetricAid() {
        return metricAid;
    }

    public void setMetricAid(String metricAid) {
        this.metricAid = metricAid;
    }

    public String getMetricBid() {
        return metricBid;
    }

    public void setMetricBid(String metricBid) {
        this.metricBid = metricBid;
    }

    public String getMetricAname() {
        return metricAname;
    }

    public void setMetricAname(String metricAname) {
        this.metricAname = metricAname;
    }

    public String getMetricBname() {
        return metricBname;
    }

    public void setMetricBname(String metricBname) {
        this.metricBname = metricBname;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getForWeightCount() {
        return forWeightCount;
    }

    public void setForWeightCount(int forWeightCount) {
        this.forWeightCount = forWeightCount;
    }

    public int getBackWeightCount() {
        return backWeightCount;
    }

    public void setBackWeightCount(int backWeightCount) {
        this.backWeightCount = backWeightCount;
    }

    public int getaCount() {
        return aCount;
    }

    public void setaCount(int aCount) {
        this.aCount = aCount;
    }

    public int getbCount() {
        return bCount;
    }

    public void setbCount(int bCount) {
        this.bCount = bCount;
    }

    public int getAbCount() {
        return abCount;
    }

    public void setAbCount(int abCount) {
        this.abCount = abCount;
    }

    /**
     * Returns -1 until setPrevACount stores a value; the B and AB previous counts below behave the
     * same way.
     */
    public int getPrevACount() {
        return prevACount;
    }

    public void setPrevACount(int prevACount) {
        this.prevACount = prevACount;
    }

    public int getPrevBCount() {
        return prevBCount;
    }

    public void setPrevBCount(int prevBCount) {
        this.prevBCount = prevBCount;
    }

    public int getPrevABCount() {
        return prevABCount;
    }

    public void setPrevABCount(int prevABCount) {
        this.prevABCount = prevABCount;
    }

    /**
     * Null unless setLastUpdated has been called, since neither constructor sets it.
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Visibility is held as a string, not a boolean, and stays null until setVisible runs.
     */
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }
}
