/*
 * Writes a short entry for each resolved profile: the profile name as a label, then its tier
 * through writeRepeated with 2.0, using a new FanOutLogger per entry.
 */
package app.ui;

import java.util.Collection;

class ReportSummary {
	static void writeAll(ReportContext context) {
		Collection<GroupNode> profiles = context.profilesOf(context.getProfileKeys());
		for (GroupNode profile : profiles) {
			writeEntry(profile, context);
		}
	}

	private static void writeEntry(GroupNode profile, ReportContext context) {
		FanOutLogger writer = new FanOutLogger(context);
		writer.writeLabel(profile.toString());

		Tier cat = profile.getTier();
		writer.writeRepeated(2.0, cat.toString());
	}
}
