package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class SettingsPanel extends JPanel {
   private JTextField titleField;
   private JTextArea notesArea;
   private JTextArea descriptionArea;
   private JTextField dateField;
   private JTextField codeField;
   private JComboBox<TypeOption> typeBox;
   private JComboBox<KindOption> kindBox;
   private JComboBox<LevelOption> levelBox;
   private JComboBox<RateOption> rateBox;
   private JComboBox<ScaleOption> scaleBox;
   private JComboBox<FlagOption> flagOneBox;
   private JComboBox<FlagOption> flagTwoBox;
   private JComboBox<FlagOption> flagThreeBox;
   private JComboBox<FlagOption> flagFourBox;
   private JComboBox<FlagOption> flagFiveBox;
   private JComboBox<FlagOption> flagSixBox;
   private JComboBox<TypeOption> altTypeBox;
   private JComboBox<KindOption> altKindBox;
   private JComboBox<LevelOption> altLevelBox;
   private JComboBox<RateOption> altRateBox;
   private JComboBox<ScaleOption> altScaleBox;
   private JComboBox<ModeOption> modeOneBox;
   private JComboBox<ModeOption> modeTwoBox;
   private JComboBox<ModeOption> modeThreeBox;
   private JComboBox<SideOption> sideOneBox;
   private JComboBox<SideOption> sideTwoBox;
   private JComboBox<SideOption> sideThreeBox;
   private JComboBox<TierOption> tierOneBox;
   private JComboBox<TierOption> tierTwoBox;
   private JComboBox<TierOption> tierThreeBox;
   private JComboBox<ClassOption> classBox;
   private JComboBox<GradeOption> gradeBox;
   private JComboBox<ZoneOption> zoneBox;
   private JComboBox<StageOption> stageBox;
   private JComboBox<FormatOption> formatBox;
   private JComboBox<RegionOption> regionBox;
   private JComboBox<MethodOption> methodBox;
   private final SettingsData draftSettings;
   private final SettingsData settings;
   private final JLabel textLabel = new JLabel();
   private final JLabel xLabel = new JLabel();
   private final JLabel yLabel = new JLabel();
   private final JLabel zLabel = new JLabel();
   private final JLabel percentLabel = new JLabel();
   private final JLabel totalLabel = new JLabel();
   private final JLabel countsLabel = new JLabel();
   private final int decimals;
   private static final String[] labelTexts;

   static {
      String[] texts = new String[64];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = ' ';
      int position = -1;
      int sectionKey = 32;
      boolean lastSection = false;

      // Texts are stored as length-prefixed, XOR-masked chunks in two sections with different keys.
      while(true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] data = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 41;
               break;
            case 1:
               mask = 8;
               break;
            case 2:
               mask = 77;
               break;
            case 3:
               mask = 76;
               break;
            case 4:
               mask = 46;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 57;
            }

            data[index] = (char)(data[index] ^ (sectionKey ^ mask));
            ++index;
         } while(index < data.length);

         texts[count++] = new String(data).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (lastSection) {
            break;
         } else {
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            sectionKey = 91;
            lastSection = true;
         }
      }

      labelTexts = texts;
   }

   private void createCombos() {
      typeBox = new JComboBox(TypeOption.values());
      typeBox.addActionListener((event) -> {
         settings.setType(getTypeBox());
         updateLabels();
      });
      kindBox = new JComboBox(KindOption.values());
      kindBox.addActionListener((event) -> {
         settings.setKind(getKindBox());
         updateLabels();
      });
      levelBox = new JComboBox(LevelOption.values());
      levelBox.addActionListener((event) -> {
         settings.setLevel(getLevelBox());
         updateLabels();
      });
      rateBox = new JComboBox(RateOption.values());
      rateBox.addActionListener((event) -> {
         settings.setRate(getRateBox());
         updateLabels();
      });
      scaleBox = new JComboBox(ScaleOption.values());
      scaleBox.addActionListener((event) -> {
         settings.setScale(getScaleBox());
         updateLabels();
      });
      altTypeBox = new JComboBox(TypeOption.values());
      altTypeBox.addActionListener((event) -> {
         settings.setAltType(getAltTypeBox());
         updateLabels();
      });
      altKindBox = new JComboBox(KindOption.values());
      altKindBox.addActionListener((event) -> {
         settings.setAltKind(getAltKindBox());
         updateLabels();
      });
      altLevelBox = new JComboBox(LevelOption.values());
      altLevelBox.addActionListener((event) -> {
         settings.setAltLevel(getAltLevelBox());
         updateLabels();
      });
      altRateBox = new JComboBox(RateOption.values());
      altRateBox.addActionListener((event) -> {
         settings.setAltRate(getAltRateBox());
         updateLabels();
      });
      altScaleBox = new JComboBox(ScaleOption.values());
      altScaleBox.addActionListener((event) -> {
         settings.setAltScale(getAltScaleBox());
         updateLabels();
      });
      flagOneBox = new JComboBox(FlagOption.values());
      flagOneBox.addActionListener((event) -> {
         settings.setFlagOne(getFlagOneBox());
         updateLabels();
      });
      flagTwoBox = new JComboBox(FlagOption.values());
      flagTwoBox.addActionListener((event) -> {
         settings.setFlagTwo(getFlagTwoBox());
         updateLabels();
      });
      flagThreeBox = new JComboBox(FlagOption.values());
      flagThreeBox.addActionListener((event) -> {
         settings.setFlagThree(getFlagThreeBox());
         updateLabels();
      });
      flagFourBox = new JComboBox(FlagOption.values());
      flagFourBox.addActionListener((event) -> {
         settings.setFlagFour(getFlagFourBox());
         updateLabels();
      });
      flagFiveBox = new JComboBox(FlagOption.values());
      flagFiveBox.addActionListener((event) -> {
         settings.setFlagFive(getFlagFiveBox());
         updateLabels();
      });
      flagSixBox = new JComboBox(FlagOption.values());
      flagSixBox.addActionListener((event) -> {
         settings.setFlagSix(getFlagSixBox());
         updateLabels();
      });
      modeOneBox = new JComboBox(ModeOption.values());
      modeOneBox.addActionListener((event) -> {
         settings.setModeOne(getModeOneBox());
         updateLabels();
      });
      modeTwoBox = new JComboBox(ModeOption.values());
      modeTwoBox.addActionListener((event) -> {
         settings.setModeTwo(getModeTwoBox());
         updateLabels();
      });
      modeThreeBox = new JComboBox(ModeOption.values());
      modeThreeBox.addActionListener((event) -> {
         settings.setModeThree(getModeThreeBox());
         updateLabels();
      });
      sideOneBox = new JComboBox(SideOption.values());
      sideOneBox.addActionListener((event) -> {
         settings.setSideOne(getSideOneBox());
         updateLabels();
      });
      sideTwoBox = new JComboBox(SideOption.values());
      sideTwoBox.addActionListener((event) -> {
         settings.setSideTwo(getSideTwoBox());
         updateLabels();
      });
      sideThreeBox = new JComboBox(SideOption.values());
      sideThreeBox.addActionListener((event) -> {
         settings.setSideThree(getSideThreeBox());
         updateLabels();
      });
      tierOneBox = new JComboBox(TierOption.values());
      tierOneBox.addActionListener((event) -> {
         settings.setTierOne(getTierOneBox());
         updateLabels();
      });
      tierTwoBox = new JComboBox(TierOption.values());
      tierTwoBox.addActionListener((event) -> {
         settings.setTierTwo(getTierTwoBox());
         updateLabels();
      });
      tierThreeBox = new JComboBox(TierOption.values());
      tierThreeBox.addActionListener((event) -> {
         settings.setTierThree(getTierThreeBox());
         updateLabels();
      });
      classBox = new JComboBox(ClassOption.values());
      classBox.addActionListener((event) -> {
         settings.setClassValue(getClassBox());
         updateLabels();
      });
      gradeBox = new JComboBox(GradeOption.values());
      gradeBox.addActionListener((event) -> {
         settings.setGrade(getGradeBox());
         updateLabels();
      });
      zoneBox = new JComboBox(ZoneOption.values());
      zoneBox.addActionListener((event) -> {
         settings.setZone(getZoneBox());
         updateLabels();
      });
      stageBox = new JComboBox(StageOption.values());
      stageBox.addActionListener((event) -> {
         settings.setStage(getStageBox());
         updateLabels();
      });
      formatBox = new JComboBox(FormatOption.values());
      formatBox.addActionListener((event) -> {
         settings.setFormat(getFormatBox());
         updateLabels();
      });
      regionBox = new JComboBox(RegionOption.values());
      regionBox.addActionListener((event) -> {
         settings.setRegion(getRegionBox());
         updateLabels();
      });
      methodBox = new JComboBox(MethodOption.values());
      methodBox.addActionListener((event) -> {
         settings.setMethod(getMethodBox());
         updateLabels();
      });
   }

   private void updateLabels() {
      if (codeField != null) {
         codeField.setText(settings.getCode());
      }

      textLabel.setText(settings.getCode());
      Totals totals = settings.getTotals();
      xLabel.setText(String.format(labelTexts[10], totals.first));
      yLabel.setText(String.format(labelTexts[62], totals.second));
      zLabel.setText(String.format(labelTexts[62], totals.third));
      percentLabel.setText(String.format(labelTexts[62], settings.toPercent(totals.first)));
      totalLabel.setText(String.format(labelTexts[59], ScaleFactor.of(settings.getAmount()).format(decimals)));
      countsLabel.setText(String.format(labelTexts[58], settings.toIndex(CommandRegistry.getDefault()), settings.toIndex(CommandRegistry.getDefaultB()), settings.toIndex(CommandRegistry.getDefaultC())));
   }

   SettingsPanel(AppContext context, Chapter record) {
      super(new BorderLayout());
      boolean readOnly = !AppContext.isEditAllowed(context);
      this.setBackground(Color.WHITE);
      if (record.getSettings() == null) {
         this.settings = SettingsData.createDefault();
         record.setSettings(this.settings);
      } else {
         this.settings = record.getSettings();
      }

      this.draftSettings = new SettingsData(this.settings);
      this.decimals = context.getModeState().getDecimals();
      this.createCombos();
      JPanel topPanel = this.buildTopPanel(record, readOnly);
      this.add(topPanel, labelTexts[33]);
      JPanel formPanel = this.buildFormPanel(this.settings, readOnly);
      this.add(formPanel, labelTexts[13]);
      JButton buttonOne = new JButton(labelTexts[44]);
      buttonOne.addActionListener(new ResetListener(this));
      buttonOne.setEnabled(!readOnly);
      this.add(buttonOne, labelTexts[18]);
      this.resetCombos();
   }

   private JPanel buildTopPanel(Chapter record, boolean readOnly) {
      FormPanel buttonPanel = new FormPanel();
      buttonPanel.setBackground(Color.WHITE);
      this.titleField = new JTextField(20);
      this.titleField.setText(record.getName());
      this.titleField.setEditable(!readOnly);
      buttonPanel.addRow(labelTexts[35], this.titleField);
      if (record.getFirstDescriptor() != null) {
         this.dateField = new JTextField(record.getFirstDescriptor().toString());
         this.dateField.setEditable(false);
         buttonPanel.addRow(Messages.translate(labelTexts[12]), this.dateField);
      }

      this.notesArea = new JTextArea(this.joinLines(record), 4, 70);
      this.notesArea.setLineWrap(true);
      this.notesArea.setWrapStyleWord(true);
      this.notesArea.setEditable(true);
      buttonPanel.addRow(labelTexts[28], new JScrollPane(this.notesArea));
      int delta = record.getKeys().size();
      if (delta > 0) {
         buttonPanel.addRow(labelTexts[19], new JLabel(String.format(labelTexts[1], delta, delta)));
      }

      this.descriptionArea = new JTextArea(record.getDetail(), 5, 70);
      this.descriptionArea.setLineWrap(true);
      this.descriptionArea.setWrapStyleWord(true);
      this.descriptionArea.setEditable(!readOnly);
      buttonPanel.addRow(Messages.translate(labelTexts[6]), new JScrollPane(this.descriptionArea));
      this.codeField = new JTextField(30);
      if (record.getSettings() != null) {
         this.codeField.setText(record.getSettings().getCode());
      }

      this.codeField.setEditable(!readOnly);
      buttonPanel.addRow(labelTexts[9], this.codeField);
      this.codeField.addActionListener((event) -> {
         SettingsData parsed = SettingsData.fromText("", this.codeField.getText());
         if (parsed != null) {
            this.applySettings(parsed);
         }

      });
      return buttonPanel;
   }

   private String joinLines(Chapter record) {
      String marker = Chapter.currentKey();
      StringBuilder builder = new StringBuilder();
      Iterator iterator = record.getNotes().iterator();

      while(iterator.hasNext()) {
         builder.append((String)iterator.next()).append("\n");
         if (marker == null) {
            break;
         }
      }

      return builder.toString();
   }

   private JPanel buildFormPanel(SettingsData settings, boolean readOnly) {
      RowColumnBuilder builder = new RowColumnBuilder(2);
      builder.setSizes(15, 10);
      builder.setSpec(new String[]{labelTexts[46], labelTexts[15]});
      builder.add(this.buildFirstColumn(settings, readOnly));
      builder.add(this.buildSecondColumn(settings, readOnly));
      builder.nextRow();
      builder.add(this.buildSummaryPanel(settings));
      builder.nextRow();
      JPanel panel = builder.getPanel();
      panel.setBackground(Color.WHITE);
      panel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
      return panel;
   }

   private JPanel buildFirstColumn(SettingsData settings, boolean readOnly) {
      RowColumnBuilder builder = new RowColumnBuilder(2);
      builder.setSizes(5, 2);
      String marker = Chapter.currentKey();
      builder.setSpec(new String[]{labelTexts[63], labelTexts[2]});
      builder.addSpanning(2, new JLabel(labelTexts[39]));
      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[22]));
      builder.nextRow();
      builder.add(TypeOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[11], settings.getType().name()));
         if (marker == null) {
            builder.add(this.typeBox);
         }
      } else {
         builder.add(this.typeBox);
      }

      builder.nextRow();
      builder.add(KindOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getKind().name()));
         if (marker == null) {
            builder.add(this.kindBox);
         }
      } else {
         builder.add(this.kindBox);
      }

      builder.nextRow();
      builder.add(LevelOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getLevel().name()));
         if (marker == null) {
            builder.add(this.levelBox);
         }
      } else {
         builder.add(this.levelBox);
      }

      builder.nextRow();
      builder.add(RateOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getRate().name()));
         if (marker == null) {
            builder.add(this.rateBox);
         }
      } else {
         builder.add(this.rateBox);
      }

      builder.nextRow();
      builder.add(ScaleOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getScale().name()));
         if (marker == null) {
            builder.add(this.scaleBox);
         }
      } else {
         builder.add(this.scaleBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[31]));
      builder.nextRow();
      builder.addLabel(labelTexts[16]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagOne().name()));
         if (marker == null) {
            builder.add(this.flagOneBox);
         }
      } else {
         builder.add(this.flagOneBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[61]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagTwo().name()));
         if (marker == null) {
            builder.add(this.flagTwoBox);
         }
      } else {
         builder.add(this.flagTwoBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[32]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagThree().name()));
         if (marker == null) {
            builder.add(this.flagThreeBox);
         }
      } else {
         builder.add(this.flagThreeBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[52]));
      builder.nextRow();
      builder.addLabel(labelTexts[50]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagFour().name()));
         if (marker == null) {
            builder.add(this.flagFourBox);
         }
      } else {
         builder.add(this.flagFourBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[5]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagFive().name()));
         if (marker == null) {
            builder.add(this.flagFiveBox);
         }
      } else {
         builder.add(this.flagFiveBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[43]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFlagSix().name()));
         if (marker == null) {
            builder.add(this.flagSixBox);
         }
      } else {
         builder.add(this.flagSixBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[29]));
      builder.nextRow();
      builder.add(GradeOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getGrade().name()));
         if (marker == null) {
            builder.add(this.gradeBox);
         }
      } else {
         builder.add(this.gradeBox);
      }

      builder.nextRow();
      builder.add(ZoneOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getZone().name()));
         if (marker == null) {
            builder.add(this.zoneBox);
         }
      } else {
         builder.add(this.zoneBox);
      }

      builder.nextRow();
      builder.add(StageOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getStage().name()));
         if (marker == null) {
            builder.add(this.stageBox);
         }
      } else {
         builder.add(this.stageBox);
      }

      builder.nextRow();
      builder.add(FormatOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getFormat().name()));
         if (marker == null) {
            builder.add(this.formatBox);
         }
      } else {
         builder.add(this.formatBox);
      }

      builder.nextRow();
      builder.add(RegionOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getRegion().name()));
         if (marker == null) {
            builder.add(this.regionBox);
         }
      } else {
         builder.add(this.regionBox);
      }

      builder.nextRow();
      builder.add(MethodOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], settings.getMethod().name()));
         if (marker == null) {
            builder.add(this.methodBox);
         }
      } else {
         builder.add(this.methodBox);
      }

      builder.nextRow();
      JPanel panel = builder.getPanel();
      panel.setBackground(Color.WHITE);
      return panel;
   }

   private JPanel buildSecondColumn(SettingsData data, boolean readOnly) {
      String marker = Chapter.currentKey();
      RowColumnBuilder builder = new RowColumnBuilder(2);
      builder.setSizes(5, 2);
      builder.setSpec(new String[]{labelTexts[21], labelTexts[37]});
      builder.addSpanning(2, new JLabel(labelTexts[48]));
      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[51]));
      builder.nextRow();
      builder.addLabel(labelTexts[3]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getAltType().name()));
         if (marker == null) {
            builder.add(this.altTypeBox);
         }
      } else {
         builder.add(this.altTypeBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[0]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getAltKind().name()));
         if (marker == null) {
            builder.add(this.altKindBox);
         }
      } else {
         builder.add(this.altKindBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[34]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getAltLevel().name()));
         if (marker == null) {
            builder.add(this.altLevelBox);
         }
      } else {
         builder.add(this.altLevelBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[27]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getAltRate().name()));
         if (marker == null) {
            builder.add(this.altRateBox);
         }
      } else {
         builder.add(this.altRateBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[14]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getAltScale().name()));
         if (marker == null) {
            builder.add(this.altScaleBox);
         }
      } else {
         builder.add(this.altScaleBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[54]));
      builder.nextRow();
      builder.addLabel(labelTexts[57]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getModeOne().name()));
         if (marker == null) {
            builder.add(this.modeOneBox);
         }
      } else {
         builder.add(this.modeOneBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[24]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getModeTwo().name()));
         if (marker == null) {
            builder.add(this.modeTwoBox);
         }
      } else {
         builder.add(this.modeTwoBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[36]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getModeThree().name()));
         if (marker == null) {
            builder.add(this.modeThreeBox);
         }
      } else {
         builder.add(this.modeThreeBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[26]));
      builder.nextRow();
      builder.addLabel(labelTexts[8]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getSideOne().name()));
         if (marker == null) {
            builder.add(this.sideOneBox);
         }
      } else {
         builder.add(this.sideOneBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[17]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getSideTwo().name()));
         if (marker == null) {
            builder.add(this.sideTwoBox);
         }
      } else {
         builder.add(this.sideTwoBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[7]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getSideThree().name()));
         if (marker == null) {
            builder.add(this.sideThreeBox);
         }
      } else {
         builder.add(this.sideThreeBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[4]));
      builder.nextRow();
      builder.addLabel(labelTexts[38]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getTierOne().name()));
         if (marker == null) {
            builder.add(this.tierOneBox);
         }
      } else {
         builder.add(this.tierOneBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[20]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getTierTwo().name()));
         if (marker == null) {
            builder.add(this.tierTwoBox);
         }
      } else {
         builder.add(this.tierTwoBox);
      }

      builder.nextRow();
      builder.addLabel(labelTexts[23]);
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getTierThree().name()));
         if (marker == null) {
            builder.add(this.tierThreeBox);
         }
      } else {
         builder.add(this.tierThreeBox);
      }

      builder.nextRow();
      builder.addSpanning(2, new JLabel(labelTexts[40]));
      builder.nextRow();
      builder.add(ClassOption.createBox());
      if (readOnly) {
         builder.addLabel(String.format(labelTexts[41], data.getClassValue().name()));
         if (marker == null) {
            builder.add(this.classBox);
         }
      } else {
         builder.add(this.classBox);
      }

      builder.nextRow();
      JPanel panel = builder.getPanel();
      panel.setBackground(Color.WHITE);
      return panel;
   }

   private JPanel buildSummaryPanel(SettingsData settings) {
      RowColumnBuilder builder = new RowColumnBuilder(2);
      builder.setSizes(5, 2);
      builder.setSpec(new String[]{labelTexts[21], labelTexts[37]});
      builder.addLabel(labelTexts[60]);
      builder.add(this.textLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[30]);
      builder.add(this.xLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[53]);
      builder.add(this.yLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[45]);
      builder.add(this.zLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[25]);
      builder.add(this.percentLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[56] + Messages.translate(labelTexts[42]) + "");
      builder.add(this.totalLabel);
      builder.nextRow();
      builder.addLabel(labelTexts[49] + Messages.translate(labelTexts[55]) + "");
      builder.add(this.countsLabel);
      builder.nextRow();
      this.updateLabels();
      JPanel panel = builder.getPanel();
      panel.setBackground(Color.WHITE);
      return panel;
   }

   private void applySettings(SettingsData data) {
      this.typeBox.setSelectedItem(data.getType());
      this.kindBox.setSelectedItem(data.getKind());
      this.levelBox.setSelectedItem(data.getLevel());
      this.rateBox.setSelectedItem(data.getRate());
      this.scaleBox.setSelectedItem(data.getScale());
      this.altTypeBox.setSelectedItem(data.getAltType());
      this.altKindBox.setSelectedItem(data.getAltKind());
      this.altLevelBox.setSelectedItem(data.getAltLevel());
      this.altRateBox.setSelectedItem(data.getAltRate());
      this.altScaleBox.setSelectedItem(data.getAltScale());
      this.flagOneBox.setSelectedItem(data.getFlagOne());
      this.flagTwoBox.setSelectedItem(data.getFlagTwo());
      this.flagThreeBox.setSelectedItem(data.getFlagThree());
      this.flagFourBox.setSelectedItem(data.getFlagFour());
      this.flagFiveBox.setSelectedItem(data.getFlagFive());
      this.flagSixBox.setSelectedItem(data.getFlagSix());
      this.modeOneBox.setSelectedItem(data.getModeOne());
      this.modeTwoBox.setSelectedItem(data.getModeTwo());
      this.modeThreeBox.setSelectedItem(data.getModeThree());
      this.sideOneBox.setSelectedItem(data.getSideOne());
      this.sideTwoBox.setSelectedItem(data.getSideTwo());
      this.sideThreeBox.setSelectedItem(data.getSideThree());
      this.classBox.setSelectedItem(data.getClassValue());
   }

   private void resetCombos() {
      this.typeBox.setSelectedItem(this.draftSettings.getType());
      this.kindBox.setSelectedItem(this.draftSettings.getKind());
      this.levelBox.setSelectedItem(this.draftSettings.getLevel());
      this.rateBox.setSelectedItem(this.draftSettings.getRate());
      this.scaleBox.setSelectedItem(this.draftSettings.getScale());
      this.altTypeBox.setSelectedItem(this.draftSettings.getAltType());
      this.altKindBox.setSelectedItem(this.draftSettings.getAltKind());
      this.altLevelBox.setSelectedItem(this.draftSettings.getAltLevel());
      this.altRateBox.setSelectedItem(this.draftSettings.getAltRate());
      this.altScaleBox.setSelectedItem(this.draftSettings.getAltScale());
      this.flagOneBox.setSelectedItem(this.draftSettings.getFlagOne());
      this.flagTwoBox.setSelectedItem(this.draftSettings.getFlagTwo());
      this.flagThreeBox.setSelectedItem(this.draftSettings.getFlagThree());
      this.flagFourBox.setSelectedItem(this.draftSettings.getFlagFour());
      this.flagFiveBox.setSelectedItem(this.draftSettings.getFlagFive());
      this.flagSixBox.setSelectedItem(this.draftSettings.getFlagSix());
      this.classBox.setSelectedItem(this.draftSettings.getClassValue());
   }

   String getTitle() {
      return this.titleField == null ? null : this.titleField.getText();
   }

   List<String> getNotes() {
      String marker = Chapter.currentKey();
      if (this.notesArea == null) {
         return Collections.emptyList();
      } else {
         String text = this.notesArea.getText();
         if (text.isEmpty()) {
            return Collections.emptyList();
         } else {
            List<String> list = new ArrayList();
            String[] tokens = text.split(labelTexts[47]);
            int tokenCount = tokens.length;

            for(int index = 0; index < tokenCount; ++index) {
               String token = tokens[index];
               if (!token.trim().isEmpty()) {
                  list.add(token.trim());
               }

               if (marker == null) {
                  break;
               }
            }

            return list;
         }
      }
   }

   String getDescription() {
      return this.descriptionArea == null ? null : this.descriptionArea.getText();
   }

   TypeOption getTypeBox() {
      return (TypeOption)this.typeBox.getSelectedItem();
   }

   KindOption getKindBox() {
      return (KindOption)this.kindBox.getSelectedItem();
   }

   LevelOption getLevelBox() {
      return (LevelOption)this.levelBox.getSelectedItem();
   }

   RateOption getRateBox() {
      return (RateOption)this.rateBox.getSelectedItem();
   }

   ScaleOption getScaleBox() {
      return (ScaleOption)this.scaleBox.getSelectedItem();
   }

   TypeOption getAltTypeBox() {
      return (TypeOption)this.altTypeBox.getSelectedItem();
   }

   KindOption getAltKindBox() {
      return (KindOption)this.altKindBox.getSelectedItem();
   }

   LevelOption getAltLevelBox() {
      return (LevelOption)this.altLevelBox.getSelectedItem();
   }

   RateOption getAltRateBox() {
      return (RateOption)this.altRateBox.getSelectedItem();
   }

   ScaleOption getAltScaleBox() {
      return (ScaleOption)this.altScaleBox.getSelectedItem();
   }

   FlagOption getFlagOneBox() {
      return (FlagOption)this.flagOneBox.getSelectedItem();
   }

   FlagOption getFlagTwoBox() {
      return (FlagOption)this.flagTwoBox.getSelectedItem();
   }

   FlagOption getFlagThreeBox() {
      return (FlagOption)this.flagThreeBox.getSelectedItem();
   }

   FlagOption getFlagFourBox() {
      return (FlagOption)this.flagFourBox.getSelectedItem();
   }

   FlagOption getFlagFiveBox() {
      return (FlagOption)this.flagFiveBox.getSelectedItem();
   }

   FlagOption getFlagSixBox() {
      return (FlagOption)this.flagSixBox.getSelectedItem();
   }

   TierOption getTierOneBox() {
      return (TierOption)this.tierOneBox.getSelectedItem();
   }

   TierOption getTierTwoBox() {
      return (TierOption)this.tierTwoBox.getSelectedItem();
   }

   TierOption getTierThreeBox() {
      return (TierOption)this.tierThreeBox.getSelectedItem();
   }

   ModeOption getModeOneBox() {
      return (ModeOption)this.modeOneBox.getSelectedItem();
   }

   ModeOption getModeTwoBox() {
      return (ModeOption)this.modeTwoBox.getSelectedItem();
   }

   ModeOption getModeThreeBox() {
      return (ModeOption)this.modeThreeBox.getSelectedItem();
   }

   SideOption getSideOneBox() {
      return (SideOption)this.sideOneBox.getSelectedItem();
   }

   SideOption getSideTwoBox() {
      return (SideOption)this.sideTwoBox.getSelectedItem();
   }

   SideOption getSideThreeBox() {
      return (SideOption)this.sideThreeBox.getSelectedItem();
   }

   GradeOption getGradeBox() {
      return (GradeOption)this.gradeBox.getSelectedItem();
   }

   ZoneOption getZoneBox() {
      return (ZoneOption)this.zoneBox.getSelectedItem();
   }

   StageOption getStageBox() {
      return (StageOption)this.stageBox.getSelectedItem();
   }

   FormatOption getFormatBox() {
      return (FormatOption)this.formatBox.getSelectedItem();
   }

   RegionOption getRegionBox() {
      return (RegionOption)this.regionBox.getSelectedItem();
   }

   MethodOption getMethodBox() {
      return (MethodOption)this.methodBox.getSelectedItem();
   }

   ClassOption getClassBox() {
      return (ClassOption)this.classBox.getSelectedItem();
   }

   static void reset(SettingsPanel panel) {
      panel.resetCombos();
   }
}
