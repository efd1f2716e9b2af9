/*
 * Pairs a UrlSpec with its description, computed once at construction, so toString returns the
 * cached text.
 */
package app.ui;

class DescriptorLabel {
	
	private final UrlSpec descriptor;
	private final String label;

	DescriptorLabel(UrlSpec descriptor) {
		this.descriptor = descriptor;
		this.label = descriptor.describe();
	}

	@Override
	public String toString() {
		return label;
	}

	static UrlSpec getDescriptor(DescriptorLabel descriptorLabel) {
		return descriptorLabel.descriptor;
	}
}
