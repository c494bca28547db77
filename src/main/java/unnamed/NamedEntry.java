/*
 * Holds a label, code and level set by subclasses; only getLabel can be overridden.
 */
package unnamed;

public class NamedEntry {

	protected String label;
	protected String code;
	protected int level;

	public String getLabel() {
		return label;
	}

	public final String getCode() {
		return code;
	}

	public final int getLevel() {
		return level;
	}

}
