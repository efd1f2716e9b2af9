package app.ui;

import java.util.Collection;

class ReportSummary {
	static void writeAll(ReportContext context) {
		Collection<Profile> profiles = context.profilesOf(context.getProfileKeys());
		for (Profile profile : profiles) {
			writeEntry(profile, context);
		}
	}

	private static void writeEntry(Profile profile, ReportContext context) {
		FanOutLogger writer = new FanOutLogger(context);
		writer.writeLabel(profile.toString());

		DifficultyTier cat = profile.getTier();
		writer.writeRepeated(2.0, cat.toString());
	}
}
