package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionsDialog3 {

    private int mode;
    private AppContext settings;
    boolean boxOneChecked;
    boolean boxTwoChecked;
    boolean boxThreeChecked;
    Map<Category2, Boolean> keyFlags;

    boolean boxFourChecked;
    boolean boxFiveChecked;
    boolean boxSixChecked;
    boolean boxSevenChecked;
    boolean boxEightChecked;
    boolean boxNineChecked;
    boolean boxTenChecked;
    boolean boxElevenChecked;
    public final boolean ready = true;

    private final Set<Item2> entries;

    OptionsDialog3(int i, AppContext project) {
        boxOneChecked = true;
        boxTwoChecked = true;
        boxThreeChecked = true;
        boxFourChecked = true;
        boxFiveChecked = true;
        boxSixChecked = true;
        boxSevenChecked = true;
        boxEightChecked = true;
        boxNineChecked = true;
        boxTenChecked = true;
        boxElevenChecked = true;
        entries = new HashSet<>();
        keyFlags = new HashMap<>();
        for (Category2 cat : Category2.values()) {
            keyFlags.put(cat, true);
        }
        mode = i;
        settings = project;
    }

    boolean showDialog(GraphicsConfiguration gc) {
        try {
            JPanel panel1 = new JPanel(new GridLayout(0, 1));

            JLabel label;
            if (mode == 1) {
                label = new JLabel(Messages.format(OptionsDialog3.labels[10], settings.toString()));
            } else {
                label = new JLabel(Messages.format(OptionsDialog3.labels[2], settings.toString()));
            }

            panel1.add(label);

            JCheckBox logGameErrorsCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[1],
                                TextStyle.Sentence
                        )
                );
            logGameErrorsCheckBox.setSelected(boxOneChecked);
            panel1.add(logGameErrorsCheckBox);

            JCheckBox logJavaErrorsCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[8],
                                TextStyle.Sentence
                        )
                );
            logJavaErrorsCheckBox.setSelected(boxTwoChecked);
            panel1.add(logJavaErrorsCheckBox);


            JCheckBox whitelistFlagsCheckBox = new JCheckBox(Messages.get(OptionsDialog3.labels[13], TextStyle.Sentence));
            whitelistFlagsCheckBox.setSelected(boxThreeChecked);
            panel1.add(whitelistFlagsCheckBox);


            Map<Category2, JCheckBox> categories = new HashMap<>();
            for (Category2 cat : Category2.values()) {
                JCheckBox keyFlagCheckBox = new JCheckBox(
                                LayerList.modeLabel(cat)
                );
                categories.put(cat, keyFlagCheckBox);
                keyFlagCheckBox.setSelected(keyFlags.get(cat));
                panel1.add(keyFlagCheckBox);

            }


            JCheckBox cliWindowCheckBox =
                    new JCheckBox(
                            Messages.get(
                                    OptionsDialog3.labels[12],
                                    TextStyle.Sentence
                            )
                    );
            cliWindowCheckBox.setSelected(boxFourChecked);
            if (mode == 0) {
                panel1.add(cliWindowCheckBox);
            }

            JCheckBox nicknameDialogCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[5],
                                TextStyle.Sentence
                        )
                );
            nicknameDialogCheckBox.setSelected(boxFiveChecked);
            panel1.add(nicknameDialogCheckBox);

            JCheckBox reorderInventoryCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[0],
                                TextStyle.Sentence
                        )
                );

            reorderInventoryCheckBox.setSelected(boxSixChecked);
            panel1.add(reorderInventoryCheckBox);

            JCheckBox reorderEquippableCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[14],
                                TextStyle.Sentence
                        )
                );

            reorderEquippableCheckBox.setSelected(boxSevenChecked);
            panel1.add(reorderEquippableCheckBox);

            JCheckBox displayValuesCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[6],
                                TextStyle.Sentence
                        )
                );

            displayValuesCheckBox.setSelected(boxEightChecked);
            panel1.add(displayValuesCheckBox);


            JCheckBox showGuardianStatisticsCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[3],
                                TextStyle.Sentence
                        )
                );

            showGuardianStatisticsCheckBox.setSelected(boxNineChecked);
            panel1.add(showGuardianStatisticsCheckBox);

            JCheckBox screenshotsCheckBox =
                new JCheckBox(
                        Messages.get(
                                OptionsDialog3.labels[11],
                                TextStyle.Sentence
                        )
                );

            screenshotsCheckBox.setSelected(boxTenChecked);
            panel1.add(screenshotsCheckBox);

            JCheckBox enableManualPrestigeCheckBox = null;
            if (Edition.isEditionTwo()) {
                enableManualPrestigeCheckBox =
                    new JCheckBox(
                            Messages.get(
                                    OptionsDialog3.labels[7],
                                    TextStyle.Sentence
                            )
                    );
                enableManualPrestigeCheckBox.setSelected(boxElevenChecked);
                panel1.add(enableManualPrestigeCheckBox);
            }

            var answer = JOptionPane.showConfirmDialog(
                    Messages.parentFor(gc),
                    panel1,
                    Messages.getTitle(
                            OptionsDialog3.labels[9]
                    ),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE
            );
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }

            boxOneChecked = logGameErrorsCheckBox.isSelected();
            boxTwoChecked = logJavaErrorsCheckBox.isSelected();
            boxThreeChecked = whitelistFlagsCheckBox.isSelected();
            for (Category2 ff : Category2.values()) {
                JCheckBox box = categories.get(ff);
                keyFlags.put(ff, box.isSelected());
            }
            boxFourChecked = cliWindowCheckBox.isSelected();
            boxFiveChecked = nicknameDialogCheckBox.isSelected();
            boxSixChecked = reorderInventoryCheckBox.isSelected();
            boxSevenChecked = reorderEquippableCheckBox.isSelected();
            boxEightChecked = displayValuesCheckBox.isSelected();
            boxNineChecked = showGuardianStatisticsCheckBox.isSelected();
            boxTenChecked = screenshotsCheckBox.isSelected();
            if (enableManualPrestigeCheckBox != null) {
                boxElevenChecked = enableManualPrestigeCheckBox.isSelected();
            }
            return true;
        } catch (Exception e) {
            MessageDialogs.showError(OptionsDialog3.labels[4], (Throwable) e);
            return false;
        }
    }

    public void addEntry(Item2 entry) {
        String title = entry.getTitle();
        if (title == null || title.length() == 0) {
            return;
        }
        entries.add(entry);
    }

    public void flushEntries() {
        for (Item2 item : entries) {
            AppLogger.logUnlessKnown(item.toString());
        }
    }

    private static final String[] labels;

    // The labels are stored as two packed blocks; each entry is preceded by its length.
    static {
        String[] decoded = new String[15];
        int i = 0;
        String s = "";
        int length = s.length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 94;
        boolean lastBlock = false;
        while (true) {
            if (s.isEmpty()) break;
            pos++;
            decoded[i++] = dcp(s.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < length) {
                partLength = s.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = s.length();
            partLength = '\u0006';
            pos = -1;
            key = 111;
            lastBlock = true;
        }
        labels = decoded;
    }

    private static String dcp(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
