/*
 * Test case whose only constructor hands the test name to AidaTestCase.
 */
package hep.aida.test;

public class TestDataPointSet extends AidaTestCase {

	public TestDataPointSet(String testName) {
		super(testName);
	}
}
