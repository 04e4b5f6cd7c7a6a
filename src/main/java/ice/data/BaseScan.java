package ice.data;

/**
 * One automatic run: the buffer's name, the sample comment, the file prefix, the counting and
 * the temperature wait.
 */
public class BaseScan {

	/**
	 * The kinds of run.
	 */
	public enum ScanType {
		sans
	}

	private ScanType type;
	private String submissionID;
	private String name;
	private String comments;
	private String prefix;
	private String baseCount;
	private String prefactor;
	private Double tempMaxWaitTime;
	private Double tempTolerance;

	/**
	 * @param type the kind of run
	 * @param submissionID the id it was submitted under
	 */
	public BaseScan(ScanType type, String submissionID) {
		this.type = type;
		this.submissionID = submissionID;
	}

	public ScanType getType() {
		return type;
	}

	public String getSubmissionID() {
		return submissionID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getBaseCount() {
		return baseCount;
	}

	public void setBaseCount(String baseCount) {
		this.baseCount = baseCount;
	}

	public String getPrefactor() {
		return prefactor;
	}

	public void setPrefactor(String prefactor) {
		this.prefactor = prefactor;
	}

	/**
	 * @return the temperature timeout in seconds, or null
	 */
	public Double gettempMaxWaitTime() {
		return tempMaxWaitTime;
	}

	public void settempMaxWaitTime(Double tempMaxWaitTime) {
		this.tempMaxWaitTime = tempMaxWaitTime;
	}

	/**
	 * @return the temperature tolerance, or null
	 */
	public Double gettempTolerance() {
		return tempTolerance;
	}

	public void settempTolerance(Double tempTolerance) {
		this.tempTolerance = tempTolerance;
	}
}
