package app.ui;

/** Builds the impact model of one report's items for the asset under evaluation. */
final class ItemBuilder {

    private ItemBuilder() {
    }

    static RateModel build(Report report, Context context) {
        Asset asset = context.getAsset();
        ThreatSet threats = asset == null ? null : asset.getThreats();
        return ImpactAnalysis.collectImpacts(report, context, threats);
    }
}
