/*
 * Produces a summary report. The constructor asks for a fixed set of options, opens the output,
 * builds five section writers that share out, context and model, then runs writeReport and finish;
 * a failure is shown in an error dialog, and the PrintWriter is closed in every case. writeReport
 * calls those writers in a fixed order between the title and a final flush.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class SummaryReport
  extends ReportBase
  
{
  private DescriptionSection phaseWriter;

  private ClassReportWriter planeWriter;

  private ReportWriter assetWriter;

  private ReportWriter4 byplaneWriter;

  private ReportDispatcher dimensionWriter;

  public SummaryReport(AppContext context, GraphicsConfiguration config)
  {
    // title is a static field, set during class initialisation, so it is ready before any
    // constructor runs.
    super(context,  title);

    // A stopped report opens no writer and writes nothing.
    if (isStopped()) {
      return;
    }

    PrintWriter wtr = null;

    try {
      OptionsPanel panel = chooseOptions(EnumSet.of(
                                                  ReportOption.ASK_SOURCES,  ReportOption.ASK_PLANES,  ReportOption.ASK_ASSETS,
                                                  ReportOption.ASK_BYPLANE,  ReportOption.ASK_DIMENSIONS,  ReportOption.ASK_PHASE0,
                                                  ReportOption.ASK_PHASES,  ReportOption.ASK_CAS), config);

      // A null panel, writer or output ends the constructor; finally still closes any PrintWriter
      // that was opened.
      if (panel == null) {
        return;
      }

      wtr = openWriter(panel, config);
      if (wtr == null) {
        return;
      }

      this.out = createWriter(panel, wtr);
      if (this.out == null) {
        return;
      }

      // The section writers are built only after out exists, since each receives it.
      this.section = new ReportSection(context, panel, this.helper);

      this.phaseWriter = new DescriptionSection(this.out, context, this.model);

      this.planeWriter = new ClassReportWriter(this.out, context, this.model);

      this.assetWriter = new ReportWriter(
                                                                       this.out, context, this.model, this.section);

      this.byplaneWriter = new ReportWriter4(
                                                                       this.out, context, this.model);

      this.dimensionWriter = new ReportDispatcher(
                                                                             this.out, context, this.model);

      writeReport();

      finish();
    }
    catch (Exception e) {
      MessageDialogs.showError(this.owner, e);
    }
    finally {
      if (wtr != null)
        wtr.close();
    }
  }

  public void writeReport()
  {
    writeTitle();
    writeIntro();

    writeSectionHeader(1);

    this.phaseWriter.writeDescriptions(1);

    this.planeWriter.writeMethods(1);
    this.planeWriter.writeFlags(2);

    this.assetWriter.writeSections();

    this.planeWriter.writeSection(2);

    this.byplaneWriter.writeReport(1, -1, -1, 10);

    this.dimensionWriter.writeAll(1, -1, -1, 10);

    this.assetWriter.writeSummary();

    this.out.flushAll();
  }

  /**
   * XORs each char with 114 combined with a position mask that repeats every seven places; only
   * used to set title.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (114 ^ mask(i)));
    }
    return new String(chars).intern();
  }

  private static int mask(int index)
  {
    switch (index % 7) {
      case 0:
        return 60;
      case 1:
        return 121;
      case 2:
        return 49;
      case 3:
        return 74;
      case 4:
        return 71;
      case 5:
        return 80;
      default:
        return 20;
    }
  }

  private static final String title = decode("");
}
