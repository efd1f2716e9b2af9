/*
 * Draws each series of a ReportRow as a polyline whose points take their x from the value scaled
 * between plotLeft and plotRight and their y from a 40-pixel step per label, so the labels form
 * the vertical axis. The vertical axis crosses the horizontal one at the value-axis entry picked
 * by the report's count. If that lands left of x=100, the plot's left edge moves 100 pixels right
 * and the axis is placed again. Axes are drawn before the series, so the lines are painted over
 * them.
 */
package app.ui;

import java.awt.Color;

public class LineChartPlot extends ChartBase {
   private int plotLeft;
   private final int plotRight;
   private int axisX;
   private final ColumnLabels labels;
   private final ValueSeries valueAxis;
   private final SeriesList series;
   private double minValue;
   private double maxValue;

   public LineChartPlot(ReportRow report) {
      this.labels = report.getLabels();
      this.valueAxis = report.getSeries();
      this.series = report.getColumns();
      this.plotLeft = 20;
      this.plotRight = 600;
      this.minValue = this.valueAxis.getValue(0);
      this.maxValue = this.valueAxis.getValue(this.valueAxis.entryCount() - 1);
      if (this.valueAxis.isHighlighted()) {
         this.minValue = Math.log(this.minValue);
         this.maxValue = Math.log(this.maxValue);
      }

      this.axisX = this.scaleToX(this.valueAxis.getValue(report.getCount()));
      // The second scaleToX call is needed because it reads plotLeft; an axis at the range minimum
      // first lands at 20, then at 120.
      if (this.axisX < 100) {
         this.plotLeft += 100;
         this.axisX = this.scaleToX(this.valueAxis.getValue(report.getCount()));
      }

      this.drawYAxis();
      this.drawXAxis();
      this.drawSeries();
   }

   private void drawYAxis() {
      this.drawLine(2.0D, Color.BLACK, this.axisX, 60 - 5, this.axisX, 60 + 40 * (this.labels.size() + 1));

      for (int i = 0; i < this.labels.size(); i++) {
         // Label i sits at 60 + 40*(i+1), the same 40-pixel step the series points use, so the
         // first label is at 100.
         int y = 60 + 40 * (i + 1);
         this.drawLine(1.0D, Color.BLACK, this.axisX - 5, y, this.axisX + 5, y);
         this.drawText(this.labels.getLabel(i), 16 / 4, this.axisX - 10, y);
      }

   }

   private void drawXAxis() {
      this.drawLine(2.0D, Color.BLACK, this.plotLeft - 5, 55 + 5, this.plotRight + 5, 55 + 5);

      for (int i = 0; i < this.valueAxis.entryCount(); i++) {
         int x = this.scaleToX(this.valueAxis.getValue(i));
         this.drawLine(1.0D, Color.BLACK, x, 55, x, 55 + 10);
         this.drawText(this.valueAxis.getName(i), 16 / 3, x, 55 - 60 / 12);
      }

   }

   private void drawSeries() {
      for (int i = 0; i < this.series.count(); i++) {
         Series s = this.series.get(i);
         this.drawLineSeries(s, s.getColor());
      }

   }

   private void drawLineSeries(Series s, Color c) {
      try {
         int xPos = this.scaleToX(s.get(0));
         // The first point is at y=100, level with the first label's tick, and each later point is
         // 40 pixels lower.
         int yPos = 100;

         // A series with fewer than two labels draws nothing; a failing point leaves the previous
         // point in place, so the next segment starts from it.
         for (int i = 1; i < this.labels.size(); i++) {
            try {
               int nextX = this.scaleToX(s.get(i));
               int nextY = yPos + 40;
               this.drawLine(3.0D, c, xPos, yPos, nextX, nextY);
               xPos = nextX;
               yPos = nextY;
            } catch (Exception ignored) {
               // values that cannot be drawn are skipped
            }
         }
      } catch (Exception ignored) {
         // a series without a first value is not drawn
      }

   }

   private int scaleToX(double value) {
      if (this.valueAxis.isHighlighted()) {
         value = Math.log(value);
      }

      // Values outside the range are clamped to the plot edges; with plotLeft 20, range 0..10 and
      // value 5 give 20 + 580*0.5 = 310.
      if (value <= this.minValue) {
         return this.plotLeft;
      } else if (value >= this.maxValue) {
         return this.plotRight;
      } else {
         int plotWidth = this.plotRight - this.plotLeft;
         double proportion = (value - this.minValue) / (this.maxValue - this.minValue);
         return (int) Math.round((double) this.plotLeft + (double) plotWidth * proportion);
      }
   }
}
