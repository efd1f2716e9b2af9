/*
 * Draws a horizontal bar chart from a ReportRow, giving each label a band of rows in which every
 * series adds one bar growing left or right from a vertical axis. That axis sits at the value-axis
 * entry picked by the report's count. The constructor does all the work: it reads labels, value
 * axis and series, derives band spacing and the value range, then paints bars before the axes so
 * the axis lines land on top. scaleToX maps a value into the span between plotLeft and plotRight,
 * on a log scale when the value axis is highlighted, and places both bars and ticks.
 */
package app.ui;

import java.awt.Color;

public class BarChartPlot extends ChartBase {
   private final int plotLeft;
   private final int plotRight;
   private final int plotWidth;
   private int baseY = 40;
   private double barSpacing;
   private int bottomY;
   private final int axisX;
   private static final int fontSize = (int) Math.round(16.18);
   private final ColumnLabels labels;
   private final ValueSeries valueAxis;
   private final SeriesList series;
   private double minValue;
   private double maxValue;

   public BarChartPlot(ReportRow report) {
      this.labels = report.getLabels();
      this.valueAxis = report.getSeries();
      this.series = report.getColumns();
      this.plotLeft = 20;
      this.plotRight = 600;
      this.plotWidth = this.plotRight;
      // Each label band holds one 14-pixel row per series plus 20 pixels of padding; with 3 series
      // the spacing is 20 + 3*14 = 62.
      this.barSpacing = 20.0D + (double) this.series.count() * 14.0D;
      this.bottomY = this.roundToInt((double) (this.baseY + 20) + (double) this.labels.size() * this.barSpacing);
      this.baseY = this.bottomY;
      // The first and last value-axis entries are taken as the range, so entries are expected in
      // ascending order, and at least one entry is needed or getValue(-1) is reached.
      this.minValue = this.valueAxis.getValue(0);
      this.maxValue = this.valueAxis.getValue(this.valueAxis.entryCount() - 1);
      // The range is stored in log form because scaleToX logs its input under the same flag, so
      // both sides are compared on one scale.
      if (this.valueAxis.isHighlighted()) {
         this.minValue = Math.log(this.minValue);
         this.maxValue = Math.log(this.maxValue);
      }

      // axisX must be known before any bar is drawn, since bars extend from it in both directions.
      this.axisX = this.scaleToX(this.valueAxis.getValue(report.getCount()));
      this.drawAllSeries();
      this.drawYAxis();
      this.drawXAxis();
   }

   private void drawYAxis() {
      this.drawLine(2.0D, Color.BLACK, this.axisX, 55.0D, this.axisX, 60.0D + this.barSpacing * (double) this.labels.size() + 5.0D);

      for (int i = 0; i < this.labels.size(); i++) {
         // Label text sits at the top of its band, while the tick is drawn one spacing lower, at
         // the band's bottom edge.
         int y = this.roundToInt(60.0D + (double) i * this.barSpacing);
         this.drawLine(1.0D, Color.BLACK, this.axisX - 5, (double) y + this.barSpacing, this.axisX + 5, (double) y + this.barSpacing);
         this.drawText(this.labels.getAltLabel(i), fontSize / 2, this.axisX + fontSize * 2 / 3, y);
      }

   }

   private void drawXAxis() {
      this.drawLine(2.0D, Color.BLACK, this.plotLeft - 5, 60.0D, this.plotRight + 5, 60.0D);

      for (int i = 0; i < this.valueAxis.entryCount(); i++) {
         int x = this.scaleToX(this.valueAxis.getValue(i));
         this.drawLine(1.0D, Color.BLACK, x, 55.0D, x, 65.0D);
         this.drawText(this.valueAxis.getName(i), fontSize / 3, x, 50.0D);
      }

   }

   private void drawAllSeries() {
      for (int i = 0; i < this.series.count(); i++) {
         Series s = this.series.get(i);
         this.drawBarSeries(i, s, s.getColor());
      }

   }

   private void drawBarSeries(int row, Series s, Color c) {
      for (int i = 0; i < this.labels.size(); i++) {
         try {
            int xPos = this.scaleToX(s.get(i));
            // Bars start 20 pixels into their band and step 14 pixels per series, leaving 2 pixels
            // between 12-pixel bars; band 1, series 2, spacing 62 gives 60 + 62 + 20 + 28 = 170.
            int yPos = this.roundToInt(60.0D + this.barSpacing * (double) i + 20.0D + 14.0D * (double) row);
            // For values left of the axis the bar runs from the value's x up to the axis, so the
            // width passed to fillBar stays positive.
            if (xPos < this.axisX) {
               this.fillBar(c, xPos, yPos, this.axisX - xPos, 12.0D);
            } else {
               this.fillBar(c, this.axisX, yPos, xPos - this.axisX, 12.0D);
            }
         } catch (Exception ignored) {
            // values that cannot be drawn are skipped
         }
      }

   }

   private int scaleToX(double value) {
      if (this.valueAxis.isHighlighted()) {
         value = Math.log(value);
      }

      // Values outside the range are clamped to the plot edges; inside it, range 0..100 and value
      // 25 give 20 + 580*0.25 = 165.
      if (value <= this.minValue) {
         return this.plotLeft;
      } else if (value >= this.maxValue) {
         return this.plotRight;
      } else {
         int plotWidth = this.plotRight - this.plotLeft;
         double proportion = (value - this.minValue) / (this.maxValue - this.minValue);
         return this.roundToInt((double) this.plotLeft + (double) plotWidth * proportion);
      }
   }

   private int roundToInt(double val) {
      return (int) Math.round(val);
   }
}
