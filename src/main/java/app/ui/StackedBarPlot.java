/*
 * Draws one horizontal stacked bar per series of a ReportRow, each label adding a segment whose
 * width is that label's scaled value. Segment colours come from a ColorPicker made anew for each
 * series, so every bar takes colours by label position from a fresh picker. The left axis lists
 * the series names, and the horizontal axis carries only end ticks at plotLeft and plotRight.
 * Unlike the other plots, the range is not turned into log form.
 */
package app.ui;

import java.awt.Color;

public class StackedBarPlot extends ChartBase {
   private final int plotLeft;
   private final int plotRight;
   private final int plotWidth;
   private int baseY = 40;
   private double rowSpacing;
   private int bottomY;
   private final double axisX;
   private static final int fontSize = (int) Math.round(16.18);
   private final ColumnLabels labels;
   private final ValueSeries valueAxis;
   private final SeriesList series;
   private double minValue;
   private double maxValue;

   public StackedBarPlot(ReportRow report) {
      this.labels = report.getLabels();
      this.valueAxis = report.getSeries();
      this.series = report.getColumns();
      this.plotLeft = 20;
      this.plotRight = 600;
      this.plotWidth = this.plotRight;
      this.rowSpacing = 42.0D;
      this.bottomY = this.roundToInt((double) (this.baseY + 20) + (double) this.valueAxis.entryCount() * this.rowSpacing);
      this.baseY = this.bottomY;
      this.minValue = this.valueAxis.getValue(0);
      this.maxValue = this.valueAxis.getValue(this.valueAxis.entryCount() - 1);
      // The axis is fixed at the left edge, so segments always grow rightward from plotLeft.
      this.axisX = (double) this.plotLeft;
      this.drawStackedSeries();
      this.drawYAxis();
      this.drawXAxis();
   }

   private void drawYAxis() {
      int n = this.series.count();
      this.drawLine(2.0D, Color.BLACK, this.axisX, 55.0D, this.axisX, 60.0D + this.rowSpacing * (double) n + 5.0D);

      for (int i = 0; i < n; i++) {
         // Rows are 42 pixels apart from y=60, with the series name at the row's top and the tick
         // at its bottom.
         double y = 60.0D + this.rowSpacing * (double) i;
         this.drawLine(1.0D, Color.BLACK, this.axisX - 5.0D, y + this.rowSpacing, this.axisX + 5.0D, y + this.rowSpacing);
         this.drawText(this.series.get(i).getName(), fontSize / 2, this.axisX + (double) (fontSize / 3 * 2), y);
      }

   }

   private void drawXAxis() {
      this.drawLine(2.0D, Color.BLACK, this.plotLeft - 5, 60.0D, this.plotRight + 5, 60.0D);
      this.drawLine(1.0D, Color.BLACK, this.plotLeft, 55.0D, this.plotLeft, 65.0D);
      this.drawLine(1.0D, Color.BLACK, this.plotRight, 55.0D, this.plotRight, 65.0D);
   }

   private void drawStackedSeries() {
      for (int i = 0; i < this.series.count(); i++) {
         ColorPicker colors = new ColorPicker();
         Series s = this.series.get(i);
         double xPos = this.axisX;
         // Each bar sits 20 pixels into its row and is 20 pixels high.
         double yPos = 60.0D + this.rowSpacing * (double) i + 20.0D;

         for (int j = 0; j < this.labels.size(); ++j) {
            Color c = colors.nextColor();
            // Each value is divided by the label count before scaling, so with 4 labels a value of
            // 200 is scaled as 50.
            double width = this.scaleValue(s.get(j) / (double) this.labels.size());
            this.fillBar(c, xPos, yPos, width, 20.0D);
            // Segments are laid end to end, each starting where the previous one stopped.
            xPos += width;
         }
      }

   }

   private double scaleValue(double value) {
      if (value <= this.minValue) {
         return this.minValue;
      } else {
         // Inside the range the width is the value's share of the range times the 580-pixel span;
         // range 0..100 and value 50 give 290.
         return value >= this.maxValue ? this.maxValue : (double) (this.plotRight - this.plotLeft) * ((value - this.minValue) / (this.maxValue - this.minValue));
      }
   }

   private int roundToInt(double val) {
      return (int) Math.round(val);
   }
}
