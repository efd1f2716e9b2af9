package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainFrame2 implements ActionOwner, ActionHost {
   
   private static final String[] encodedStrings;
   
   private final Map<Record, ProjectPanel> projectTabs;

   private final AppContext project;

   private final Callback callback;

   private final JFrame frame;

   private final String title;

   private final JTabbedPane tabbedPane;

   private final UndoHistory session;

   private final NodeTree settings;

   private UndoControl previousAction;

   private RedoControl nextAction;

   private final boolean readOnly;

   public MainFrame2(final AppContext project, final Callback callback, final String title, final GraphicsConfiguration configuration) {

      final int[] slots = BasePanel3.getSharedSlots();

      this.projectTabs = new HashMap<>();

      this.project = project;
      this.callback = callback;
      this.readOnly = !AppContext.isEditAllowed(project);

      this.project.getModelStore().begin();
      this.project.activate();

      this.session = project.getModelStore().getUndoHistory();
      this.session.clear();

      this.title = title;

      this.frame = Messages.createFrame(this.title, configuration);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new CloseListener(this, null));

      final SelectAction selectAction = new SelectAction(this);
      final ExpandAction expandAction = new ExpandAction(this);

      final CollapseAction collapseAction = new CollapseAction(this);
      final RefreshAction refreshAction = new RefreshAction(this);

      final JMenuBar menuBar = new JMenuBar();
      this.frame.setJMenuBar(menuBar);

      final JMenu viewMenu = new JMenu(Messages.text(encodedStrings[8], TextStyle.Sentence));

      menuBar.add(viewMenu);
      if (!this.readOnly) {
         viewMenu.add(expandAction);
         viewMenu.add(collapseAction);
      }
      viewMenu.add(refreshAction);

      final JMenu projectMenu = new JMenu(Messages.text(encodedStrings[10], TextStyle.Sentence));
      menuBar.add(projectMenu);
      projectMenu.add(new SaveAction(this));

      final JMenu recentMenu = new JMenu(Messages.plainText(encodedStrings[2]));
      projectMenu.add(recentMenu);

      new LinkTypeMenu(
         this.frame, project, recentMenu,
         level -> MainFrame2.this.selectedBox().applyLevel(level),
         item -> MainFrame2.this.selectedBox().addItem(item),
         item -> MainFrame2.this.selectedBox().removeItem(item)
      ).install();

      final JMenu editMenu = new JMenu(Messages.text(encodedStrings[5], TextStyle.Sentence));
      menuBar.add(editMenu);
      editMenu.add(new ExpandAction(this, true));
      editMenu.add(new ExpandAction(this, false));
      editMenu.add(new RefreshAction(this));
      editMenu.add(new AboutAction(this));

      final JMenu settingsMenu = new JMenu(Messages.text(encodedStrings[1], TextStyle.Sentence));
      menuBar.add(settingsMenu);
      settingsMenu.add(new ToolAction(this));
      settingsMenu.add(new OptionsAction(this));
      settingsMenu.add(new ModeSwitchAction(this, 0, true));

      if (ExemptionRegistry.isBaseExempt()) {
         settingsMenu.add(new ModeSwitchAction(this, 1, true));
      }

      settingsMenu.add(new HelpAction(this));

      final JMenu helpMenu = new JMenu(Messages.text(encodedStrings[0], TextStyle.Sentence));
      menuBar.add(helpMenu);
      helpMenu.add(new HelpAction(this, 1));

      if (ExemptionRegistry.isExempt(encodedStrings[9])) {
            final JMenu devMenu = new JMenu(encodedStrings[11]);
            menuBar.add(devMenu);
            devMenu.add(new GraphicsAction(this.frame.getGraphicsConfiguration()));
      }

      final ViewActions viewActions = new ViewActions(project);
      viewActions.owner = this.frame;
      viewActions.selectAction = selectAction;
      viewActions.expandAction = expandAction;
      viewActions.collapseAction = collapseAction;
      viewActions.refreshAction = refreshAction;

      this.settings = Registry.getNodeTree();

      viewActions.nodeFilters = new HashMap<>();

      for (final GroupNode root : project.getNodes()) {
         viewActions.nodeFilters.put(root, new RuleEvaluator(UsageFilter.create(root, this.settings)));
         if (slots != null) break;
      }

      final JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);

      final FillerBox slider = new FillerBox(1, 1);
      slider.setMaximumSize(slider.getPreferredSize());
      slider.addListener(new SliderChangeListener(this, slider));
      toolbar.add(slider);

      if (!this.readOnly) {

         toolbar.add(Box.createHorizontalGlue());

         this.previousAction = new UndoControl(this);
         this.nextAction = new RedoControl(this);

         toolbar.add(this.previousAction);
         toolbar.add(this.nextAction);
      }

      toolbar.add(Box.createHorizontalGlue());

      toolbar.add(project.getRepaintScheduler());
      toolbar.add(Box.createHorizontalStrut(10));
      toolbar.add(new GuardedAction(this));
      toolbar.add(ToolbarFactory.createButton(encodedStrings[4], encodedStrings[7]));

      toolbar.add(new ReloadAction(this));

      this.frame.getContentPane().add(toolbar, encodedStrings[6]);

      final Container contentPane = this.frame.getContentPane();

      this.tabbedPane = new JTabbedPane();
      contentPane.add(this.tabbedPane, encodedStrings[3]);

      for (final Record item : this.project.getCommandBinder().getRecords()) {

         final ProjectPanel panel = new ProjectPanel(viewActions, item);

         this.projectTabs.put(item, panel);

         this.tabbedPane.add(item.getName(), panel);

         if (slots != null) return;
      }

      if (this.tabbedPane.getTabCount() > 0) {
         this.tabbedPane.setSelectedIndex(0);
      }

      WindowUtils.placeWindow(this.frame);

      WindowManager.show(project, this.frame);
   }

   private ProjectPanel selectedBox() {
      return (ProjectPanel) this.tabbedPane.getSelectedComponent();
   }

   private void keepAndClose() {
      this.session.clear();
      this.project.deactivate();
      if (this.callback != null) {
         this.callback.onResult(0);
      }
      WindowManager.dismiss(this.project);
   }

   private void discardAndClose() {
      this.session.clear();
      this.project.getModelStore().revert();
      this.project.close();
      if (this.callback != null) {
         this.callback.onResult(1);
      }
      WindowManager.dismiss(this.project);
   }

   private boolean hasChanges() {

      final int[] slots = BasePanel3.getSharedSlots();

      if (this.readOnly) return false;

      for (final ProjectPanel panel : this.projectTabs.values()) {
         if (panel.isDirty()) return true;
         if (slots != null) break;
      }

      return false;
   }

   static void keepOf(final MainFrame2 owner) {
      owner.keepAndClose();
   }

   static boolean hasChangesOf(final MainFrame2 owner) {
      return owner.hasChanges();
   }

   static JFrame frameOf(final MainFrame2 owner) {
      return owner.frame;
   }

   static String titleOf(final MainFrame2 owner) {
      return owner.title;
   }

   static void discardOf(final MainFrame2 owner) {
      owner.discardAndClose();
   }

   static ProjectPanel selectedBoxOf(final MainFrame2 owner) {
      return owner.selectedBox();
   }

   static boolean isReadOnly(final MainFrame2 owner) {
      return owner.readOnly;
   }

   static AppContext projectOf(final MainFrame2 owner) {
      return owner.project;
   }

   static UndoControl previousActionOf(final MainFrame2 owner) {
      return owner.previousAction;
   }

   static RedoControl nextActionOf(final MainFrame2 owner) {
      return owner.nextAction;
   }

   static UndoHistory sessionOf(final MainFrame2 owner) {
      return owner.session;
   }

   static NodeTree settingsOf(final MainFrame2 owner) {
      return owner.settings;
   }

   static Map projectTabsOf(final MainFrame2 owner) {
      return owner.projectTabs;
   }

   static {
      // decodes the string table used by this class
      final String[] decoded = new String[12];
      int count = 0;
      String source = "";
      int length = source.length();
      char fragmentLength = '\u0005';
      int index = -1;

      decoding:
      while (true) {
         if (source.isEmpty()) { encodedStrings = decoded; break; }
         int key = 0x51;
         index++;
         String fragment = source.substring(index, index + fragmentLength);
         int stage = -1;
         while (true) {
            final char[] chars = fragment.toCharArray();
            int i = 0;
            do {
               chars[i] = (char) (chars[i]
                     ^ (key ^ switch (i % 7) {
                        case 0 -> 0x40;
                        case 1 -> 0x50;
                        case 2 -> 0x19;
                        case 3 -> 0x78;
                        case 4 -> 0x05;
                        case 5 -> 0x03;
                        default -> 0x64;
                     }));
               i++;
            } while (i < chars.length);

            final String value = new String(chars).intern();
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((index += fragmentLength) < length) {
                     fragmentLength = source.charAt(index);
                     break;
                  }
                  encodedStrings = decoded;
                  break decoding;
               default:
                  decoded[count++] = value;
                  if ((index += fragmentLength) < length) {
                     fragmentLength = source.charAt(index);
                     continue decoding;
                  }
                  source = "";
                  length = source.length();
                  fragmentLength = '\u0006';
                  index = -1;
                  break;
            }
            key = 0x1e;
            index++;
            fragment = source.substring(index, index + fragmentLength);
            stage = 0;
         }
      }
   }
}
