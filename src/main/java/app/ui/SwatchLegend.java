/*
 * Builds small legend charts of colour swatches with text, one row every 20 pixels per series or
 * per label, and caches single-swatch images by colour. Series legends use each series' own
 * colour. Label legends take colours in label order from a new ColorPicker, the same way
 * StackedBarPlot colours its segments.
 */
package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class SwatchLegend extends ChartBase {
   private static Map<Color, BufferedImage> swatchCache = new HashMap<>();
   private static final int swatchWidth = (int) Math.round(16.18);

   /**
    * Instances come only from the two static builders.
    */
   private SwatchLegend() {
   }

   static SwatchLegend buildSeriesLegend(ReportRow report) {
      SwatchLegend legend = new SwatchLegend();
      int xPos = 0;
      SeriesList seriesList = report.getColumns();

      for (int i = 0; i < seriesList.count(); i++) {
         int yPos = 20 * i;
         Series s = seriesList.get(i);
         // The swatch covers the 10 pixels above the text's y, and the name starts 20 pixels to
         // the right.
         legend.fillBar(s.getColor(), xPos, yPos - 10, swatchWidth, 10.0D);
         legend.drawText(s.getName(), 6, xPos + 20, yPos);
      }

      return legend;
   }

   static SwatchLegend buildLabelLegend(ReportRow report) {
      SwatchLegend legend = new SwatchLegend();
      ColorPicker colors = new ColorPicker();
      int xPos = 0;
      ColumnLabels labels = report.getLabels();

      for (int i = 0; i < labels.size(); i++) {
         int yPos = 20 * i;
         legend.fillBar(colors.nextColor(), xPos, yPos - 10, swatchWidth, 10.0D);
         legend.drawText(labels.getLabel(i), 6, xPos + 20, yPos);
      }

      return legend;
   }

   public static BufferedImage swatchImage(Color c) {
      // The image is rendered once per colour and then reused; the static map is shared by all
      // callers and is never cleared here.
      if (swatchCache.get(c) == null) {
         ChartBase swatchPlot = new ChartBase();
         swatchPlot.fillBar(c, 0.0D, 0.0D, swatchWidth, 10.0D);
         swatchCache.put(c, swatchPlot.toImage(swatchWidth, 10.0D));
      }

      return swatchCache.get(c);
   }
}
