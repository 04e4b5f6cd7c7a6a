package hep.aida.test;

import junit.framework.TestCase;

/**
 * Stand-in for FreeHEP's AIDA test base class, which no package registry serves: a plain
 * {@link TestCase} with the name constructor, nothing more.
 */
public class AidaTestCase extends TestCase {

	/**
	 * @param name the name of the test case
	 */
	public AidaTestCase(String name) {
		super(name);
	}
}
