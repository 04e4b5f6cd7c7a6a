package ice.data;

/**
 * The sample on the instrument: its aperture, in mm.
 */
public class Sample extends Device {

	public static final String apertFieldName = "apert";

	private double apert;

	/**
	 * @param apert the sample aperture
	 */
	public Sample(double apert) {
		super("Sample", "mm");
		this.apert = apert;
	}

	/**
	 * @return the sample aperture
	 */
	public double getApert() {
		return apert;
	}

	/**
	 * Sets the sample aperture and tells the listeners.
	 * 
	 * @param apert the new sample aperture
	 */
	public void setApert(double apert) {
		Double old = Double.valueOf(this.apert);
		this.apert = apert;
		notifyValueChangeListeners(apertFieldName, old, Double.valueOf(apert));
	}
}
