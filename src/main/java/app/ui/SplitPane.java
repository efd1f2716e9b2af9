/*
 * Builds and runs one main application window: a Swing frame with a menu bar, a top toolbar
 * coloured by the project's level, a bottom bar showing the open document, and a scrollable action
 * tree in the centre that is rebuilt for the current project. A constructor first calls
 * buildWindow to create the shared actions and the menus. It then either asks a PromptHandler for
 * a document through openDocument or takes a given project. setProject stores the project,
 * retitles the frame and calls refreshActions, which rebuilds the tree through createPanel and the
 * three add...Items methods, resets action enablement and ends in showWindow. Other classes reach
 * the window's private state through the static get... and ...For bridges, and finished background
 * work comes back through onResult, which refreshes the view again.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Implements Callback so that finished background work can call onResult. Each window owns its own
 * frame, its own actions and its current project; only mode and the string table are shared
 * between windows.
 */
public class SplitPane implements Callback {
   /**
    * Toolbar background colours returned by riskColor: levelLow for level 0, levelMedium for 1,
    * levelHigh for 2, and levelNone when there is no project or the level is any other value. They
    * are assigned at the end of the static initializer.
    */
   public static final Color levelLow;
   public static final Color levelMedium;
   public static final Color levelHigh;
   public static final Color levelNone;
   /**
    * Current project, or null when the window is empty. The title, most action states and the
    * whole action tree are derived from it in setProject and refreshActions.
    */
   private AppContext project;
   /**
    * Left side of the bottom bar; showDocumentLabel puts a possibly shortened document name here
    * and the full handler text in its tooltip.
    */
   private JLabel pathLabel;
   /**
    * Right-aligned label in the top toolbar that holds the project's status text; only
    * updateStatusText writes it.
    */
   private final JLabel statusLabel = new JLabel();
   /**
    * Same object as this; getSelf hands it out to callers that only hold the window.
    */
   private final SplitPane selfRef = this;
   private JFrame frame;
   /**
    * Frame title, built in setProject and onResult from the edition name, the project and the
    * dialog suffix. It also titles error dialogs and the background TaskWorker.
    */
   private String title;
   /**
    * When true, onResult rebuilds the title before refreshing and then clears the flag.
    */
   private boolean titleStale = false;
   /**
    * Scroll pane around the current tree. It is kept in a field so that refreshActions can remove
    * the old pane before adding a new one.
    */
   private JScrollPane scrollPane;
   private JToolBar toolBar;
   /**
    * Shared Swing actions, created once in buildWindow and placed into the tree by the add...Items
    * methods. A Swing Action carries its own enabled state, so one setEnabled call updates every
    * menu item, button and tree entry built from that action.
    */
   private Action newProjectAction;
   private Action reportAction;
   private Action hostAction;
   private Action networkAction;
   private Action impactAction;
   private Action riskAction;
   private Action threatAction;
   private Action matrixAction;
   private Action controlAction;
   private Action assetAction;
   private Action dependencyAction;
   private Action tagAction;
   private Action notesAction;
   private Action linkAction;
   private Action lockAction;
   private Action unlockAction;
   private Action propertiesAction;
   private Action closeAction;
   private Action printAction;
   private Action exportAction;
   private Action importAction;
   private Action helpAction;
   private Action aboutAction;
   private Action updateAction;
   private Action copyAction;
   private Action zoomAction;
   private Action sortAction;
   private Action filterAction;
   private Action searchAction;
   private Action groupAction;
   private Action detailAction;
   private Action undoAction;
   private Action redoAction;
   private Action cutAction;
   private Action pasteAction;
   private Action deleteAction;
   private Action selectAllAction;
   private Action renameAction;
   private Action duplicateAction;
   private Action moveUpAction;
   private Action moveDownAction;
   private Action warningsAction;
   private Action logAction;
   private Action bulkEditAction;
   private Action bulkDeleteAction;
   private Action assignAction;
   private Action unassignAction;
   private Action lockAllAction;
   private Action sendAction;
   private Action reviewAction;
   private Action approveAction;
   private Action rejectAction;
   private Action archiveAction;
   private Action restoreAction;
   private Action recalculateAction;
   /**
    * Actions that refreshActions and openDocument enable or disable. Several of them are created
    * only in edition two or under the DeviceInfo check, so they may stay null, and every use
    * checks for that.
    */
   private SaveAction saveAction;
   private VerifyAction verifyAction;
   private VerifyAction reloadAction;
   private BackupAction backupAction;
   private ImportBackupAction importBackupAction;
   private TemplateAction openTemplateAction;
   private TemplateAction saveTemplateAction;
   private RecentAction openRecentAction;
   private RecentAction clearRecentAction;
   private ProfileFileIo certificateAction;
   private ProfileFileIo keyStoreAction;
   private ExpandAction expandAction;
   private ExpandAction collapseAction;
   private PinAction pinAction;
   /**
    * File submenu that lists recent files; buildWindow fills it once.
    */
   private JMenu recentMenu;
   /**
    * False while a task started by runInBackground is still running, true otherwise. onResult and
    * both constructors set it to true, and isReady exposes it.
    */
   private boolean ready;
   /**
    * Tree currently shown. refreshActions reads its expanded paths before replacing it.
    */
   private ActionTree currentPanel;
   /**
    * Static switch shared by all windows and set to 0 at class load. getMode and getModeFlag turn
    * it into flags that decide whether several loops visit every element or stop after the first,
    * and whether some branches return early.
    */
   private static int mode;
   /**
    * Localisation keys, format patterns, separators and layout constraints, used by index
    * throughout the class and filled by the static initializer.
    */
   private static final String[] strings;

   /**
    * Opens a window for a document chosen through the handler. buildWindow runs first, so all
    * actions and menus exist before setProject or openDocument use them. With no handler the
    * window is shown empty, and while mode is 0 the constructor stops there.
    */
   SplitPane(PromptHandler handler, GraphicsConfiguration configuration) {
      int flag = getMode();
      this.ready = true;

      try {
         this.buildWindow(configuration);
         if (handler == null) {
            this.setProject((AppContext)null, (GraphicsConfiguration)null);
            if (flag == 0) {
               return;
            }
         }

         this.openDocument(handler, configuration);
      } catch (ConnectionException e) {
         // A ConnectionException from openDocument closes the window without any error dialog.
         // Every other exception shows an error under the current title first.
         WindowRegistry.close(this.frame);
      } catch (Exception e) {
         MessageDialogs.showError(this.title, e);
         WindowRegistry.close(this.frame);
      }

   }

   /**
    * Opens a window on a project that is already loaded and skips the prompt. A failure while
    * building or showing the window shows an error and closes the window.
    */
   private SplitPane(AppContext project, GraphicsConfiguration configuration) {
      this.ready = true;

      try {
         this.buildWindow(configuration);
         this.setProject(project, configuration);
      } catch (Exception e) {
         MessageDialogs.showError(this.title, e);
         WindowRegistry.close(this.frame);
      }

   }

   /**
    * Creates the frame, the shared actions, the menu bar, the top toolbar and the bottom bar, in
    * that order, and then places the frame. Any exception closes the window. An error dialog
    * appears only when checkValue ended positive, which can only happen in edition two.
    */
   private void buildWindow(GraphicsConfiguration configuration) {
      // In edition two, checkValue adds 64 for the primary flag and 128 for the secondary flag,
      // and is then replaced by 1024 divided by that sum. Both flags give 1024 / 192 = 5, only the
      // primary flag gives 16, and only the secondary gives 8. Outside edition two it stays 0, so
      // a later failure is silent.
      int checkValue = 0;
      int flag = getMode();

      try {
         this.frame = Messages.createFrame(Edition.editionName(), configuration);
         // DO_NOTHING_ON_CLOSE stops Swing from disposing the frame on the close button, so the
         // window only closes through the WindowRegistry.close calls in this class.
         this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         this.frame.addWindowListener(new SplitWindowHandler(this, null));
         WindowRegistry.register(this.frame);
         Container contentPane = this.frame.getContentPane();
         if (Edition.isEditionTwo()) {
            checkValue += ConfigReader.hasPrimaryFlag(DeviceInfo.current()) ? 64 : 0;
            checkValue += ConfigReader.hasSecondaryFlag(DeviceInfo.current()) ? 128 : 0;
            // throws when neither flag is set; the window is then closed without a message
            checkValue = 1024 / checkValue;
         }

         // All actions are created before any menu, so menus, toolbars and later the tree share
         // the same instances. The two OpenAction, ModuleAction, VerifyAction, ExpandAction and
         // OptionsAction objects of each pair differ only in their constructor argument.
         OpenAction openAction = new OpenAction(this, false);
         OpenAction openSecondAction = new OpenAction(this, true);
         ModuleAction firstModuleAction = new ModuleAction(this, 0);
         ModuleAction secondModuleAction = new ModuleAction(this, 1);
         this.verifyAction = new VerifyAction(this, 0);
         this.reloadAction = new VerifyAction(this, 1);
         this.saveAction = new SaveAction(this);
         this.expandAction = new ExpandAction(this, 0);
         this.collapseAction = new ExpandAction(this, 1);
         FileAction fileAction = new FileAction(this);
         OptionsAction menuOptionsAction = new OptionsAction(this, true);
         OptionsAction toolbarOptionsAction = new OptionsAction(this, false);
         ApplicationAction applicationAction = new ApplicationAction(this, true);
         this.pinAction = new PinAction(this);
         this.newProjectAction = new NewProjectAction(this);
         this.hostAction = new HostAction(this);
         this.networkAction = new NetworkAction(this);
         this.reportAction = new ReportAction(this);
         this.impactAction = new ImpactAction(this);
         this.riskAction = new RiskAction(this);
         this.threatAction = new ThreatAction(this);
         this.matrixAction = new MatrixAction(this);
         this.controlAction = new ControlAction(this);
         this.assetAction = new AssetAction(this);
         this.dependencyAction = new DependencyAction(this);
         this.tagAction = new TagAction(this);
         this.notesAction = new NotesAction(this);
         this.linkAction = new LinkAction(this);
         this.lockAction = new LockAction(this);
         this.unlockAction = new UnlockAction(this);
         this.propertiesAction = new PropertiesAction(this);
         this.closeAction = new CloseAction(this);
         this.printAction = new PrintAction(this);
         this.exportAction = new ExportAction2(this);
         this.importAction = new ImportAction(this);
         this.helpAction = new HelpAction(this);
         this.aboutAction = new AboutAction(this);
         this.updateAction = new UpdateAction(this);
         this.copyAction = new CopyAction(this);
         this.zoomAction = new ZoomAction(this);
         this.sortAction = new SortAction(this);
         this.filterAction = new FilterAction(this);
         this.searchAction = new SearchAction(this);
         this.groupAction = new GroupAction(this);
         this.detailAction = new DetailAction(this);
         this.undoAction = new UndoControl(this);
         this.redoAction = new RedoControl(this);
         this.cutAction = new CutAction(this);
         this.pasteAction = new PasteAction(this);
         this.deleteAction = new DeleteAction(this);
         this.selectAllAction = new SelectAllAction(this);
         this.renameAction = new RenameAction(this);
         this.duplicateAction = new DuplicateAction(this);
         this.moveUpAction = new MoveUpAction(this);
         this.moveDownAction = new MoveDownAction(this);
         this.warningsAction = new WarningsAction(this);
         this.logAction = new LogAction(this);
         this.bulkEditAction = new BulkEditAction(this);
         this.bulkDeleteAction = new BulkDeleteAction(this);
         this.sendAction = new SendAction(this);
         this.reviewAction = new ReviewAction(this);
         this.approveAction = new ApproveAction(this);
         this.rejectAction = new RejectAction(this);
         this.archiveAction = new ArchiveAction(this);
         this.restoreAction = new RestoreAction(this);
         this.assignAction = new AssignAction(this);
         this.unassignAction = new UnassignAction(this);
         this.lockAllAction = new LockAllAction(this);
         this.recalculateAction = new RecalculateAction(this);
         JMenuBar menuBar = new JMenuBar();
         this.frame.setJMenuBar(menuBar);
         this.recentMenu = new JMenu(this.localize(strings[5]));
         // Adds one entry per recent file. While mode is 0 every entry is added, otherwise only
         // the first. The RecentFilesAction entry always follows the file entries.
         Iterator recentFiles = RecentFiles.getAllRecent().iterator();

         while(recentFiles.hasNext()) {
            Object recentFile = recentFiles.next();
            this.recentMenu.add(new RecentFileAction(this, recentFile));
            if (flag != 0) {
               break;
            }
         }

         this.recentMenu.add(new RecentFilesAction(this));
         JMenu fileMenu = new JMenu(this.localize(strings[125]));
         // Opening from the File menu is offered only in edition two. The second open action
         // depends on a feature flag from ExemptionRegistry.
         if (Edition.isEditionTwo()) {
            fileMenu.add(openAction);
         }

         if (ExemptionRegistry.isFeatureEnabled(strings[24])) {
            fileMenu.add(openSecondAction);
         }

         fileMenu.add(this.recentMenu);
         JMenu menu;
         // Save, backup and the profile submenu exist only in edition two. saveAction is created
         // in every edition, but backupAction, importBackupAction and the profile actions stay
         // null in other editions.
         if (Edition.isEditionTwo()) {
            fileMenu.add(fileAction);
            fileMenu.add(this.saveAction);
            fileMenu.addSeparator();
            fileMenu.add(this.backupAction = new BackupAction(this));
            fileMenu.add(this.importBackupAction = new ImportBackupAction(this));
            menu = new JMenu(Messages.text(strings[51]));
            fileMenu.add(menu);
            // The template and recent actions are created only when the DeviceInfo.isBefore check
            // holds. Otherwise their fields stay null, and refreshActions allows for that.
            if (DeviceInfo.isBefore(2021, 2)) {
               menu.add(this.openTemplateAction = new TemplateAction(this, strings[78]));
               menu.add(this.openRecentAction = new RecentAction(this, strings[34]));
               menu.add(this.saveTemplateAction = new TemplateAction(this, strings[153]));
               menu.add(this.clearRecentAction = new RecentAction(this, strings[111]));
            }

            menu.add(this.certificateAction = ProfileFileIo.createImportAction(this.frame));
            menu.add(this.keyStoreAction = ProfileFileIo.createExportAction(this.frame));
         }

         fileMenu.addSeparator();
         fileMenu.add(menuOptionsAction);
         if (Edition.isEditionTwo()) {
            fileMenu.add(applicationAction);
         }

         menuBar.add(fileMenu);
         // Each module menu is added only when ExemptionRegistry enables that module. The same
         // checks decide the matching toolbar buttons further down.
         if (ExemptionRegistry.isFirstModuleEnabled()) {
            menu = new JMenu(this.localize(strings[33]));
            menu.add(firstModuleAction);
            menu.add(this.verifyAction);
            if (Edition.isEditionTwo()) {
               menu.add(this.expandAction);
            }

            if (Edition.isEditionTwo()) {
               menu.add(this.pinAction);
            }

            menuBar.add(menu);
         }

         if (ExemptionRegistry.isSecondModuleEnabled()) {
            menu = new JMenu(this.localize(strings[16]));
            menu.add(secondModuleAction);
            menu.add(this.reloadAction);
            menu.add(new ModuleSettingsAction(this, false));
            if (Edition.isEditionTwo()) {
               menu.add(this.collapseAction);
               menu.add(new ModuleToolAction(this, true));
               menu.add(new ModuleToolAction(this, false));
               // The first record submenu groups the add, edit, import and remove actions for
               // users. The second submenu, for bibliography records, needs a further feature
               // flag, and its tool entry needs a third.
               JMenu recordMenu = new JMenu(String.format(strings[26], strings[112], this.localize(strings[105])));
               menu.add(recordMenu);
               recordMenu.add(new RecordAddAction(this, RecordType.USER));
               recordMenu.add(new RecordEditAction(this, RecordType.USER));
               recordMenu.add(new RecordImportAction(this, RecordType.USER));
               recordMenu.add(new RecordRemoveAction(this, RecordType.USER));
               if (ExemptionRegistry.isFeatureEnabled(strings[56])) {
                  recordMenu = new JMenu(String.format(strings[143], strings[144], this.localize(strings[95])));
                  menu.add(recordMenu);
                  recordMenu.add(new RecordImportAction(this, RecordType.BIB));
                  recordMenu.add(new BibliographyAction(this, true));
                  recordMenu.add(new BibliographyAction(this, false));
                  if (ExemptionRegistry.isFeatureEnabled(strings[148])) {
                     recordMenu.add(new BibliographyToolAction());
                  }
               }
            }

            menuBar.add(menu);
         }

         menu = new JMenu(this.localize(strings[97]));
         menu.add(new ViewMenuAction(this));
         menu.add(new ViewOptionAction(this));
         menuBar.add(menu);
         JMenu optionMenu = new JMenu(Messages.styledText(strings[113], TextStyle.Sentence));
         optionMenu.add(new OptionItemAction(this, ""));
         optionMenu.add(new OptionItemAction(this, ""));
         optionMenu.add(new OptionItemAction(this, ""));
         menuBar.add(optionMenu);
         JMenu miscMenu = new JMenu(this.localize(strings[23]));
         miscMenu.add(ToolbarFactory.create(strings[36]));
         miscMenu.add(new SupportAction(this.frame));
         // The update-check item is left out when its feature flag is enabled.
         if (!ExemptionRegistry.isFeatureEnabled(strings[37])) {
            miscMenu.add(new UpdateCheckAction(this.frame));
         }

         miscMenu.add(new HelpMenuAction(this));
         if (ExemptionRegistry.isFeatureEnabled(strings[140])) {
            miscMenu.add(new DiagnosticsAction(this));
         }

         menuBar.add(miscMenu);
         // No project is set yet, so riskColor gives levelNone here. refreshActions recolours the
         // bar once a project arrives.
         this.toolBar = new JToolBar();
         this.toolBar.setBackground(this.riskColor());
         this.toolBar.setFloatable(false);
         if (Edition.isEditionTwo()) {
            this.toolBar.add(openAction);
         }

         if (ExemptionRegistry.isFeatureEnabled(strings[92])) {
            this.toolBar.add(openSecondAction);
         }

         if (ExemptionRegistry.isFirstModuleEnabled()) {
            this.toolBar.add(firstModuleAction);
         }

         if (ExemptionRegistry.isSecondModuleEnabled()) {
            this.toolBar.add(secondModuleAction);
         }

         if (Edition.isEditionTwo()) {
            this.toolBar.add(this.saveAction);
         }

         // Runs before any project exists. The resulting exception is swallowed inside
         // updateStatusText, so the label starts empty.
         this.updateStatusText();
         // The glue pushes the status label to the right end of the toolbar.
         this.toolBar.add(Box.createHorizontalGlue());
         this.toolBar.add(this.statusLabel);
         contentPane.add(this.toolBar, strings[152]);
         // Bottom bar: the document label on the left, then glue, then the option, toolbar-factory
         // and application controls on the right.
         JToolBar statusBar = new JToolBar();
         statusBar.setFloatable(false);
         this.pathLabel = new JLabel();
         statusBar.add(this.pathLabel);
         statusBar.add(Box.createHorizontalGlue());
         statusBar.add(toolbarOptionsAction);
         statusBar.add(ToolbarFactory.create(strings[32]));
         statusBar.add(new ApplicationAction(this, false));
         contentPane.add(statusBar, strings[73]);
         // Places the frame at the next position that WindowOffsets supplies for the frame's
         // screen.
         this.frame.setLocation(this.centerLocation());
      } catch (Exception e) {
         // checkValue is positive only in edition two with at least one flag set. In every other
         // case the window closes without showing the error.
         if (checkValue > 0) {
            MessageDialogs.showError(this.title, e);
         }

         WindowRegistry.close(this.frame);
      }

   }

   /**
    * Runs the task on a TaskWorker titled with the window title. The callback receives whether the
    * task is done and copies that into ready. When the task is done the frame is marked idle, and
    * while mode is 0 it stays idle. When the task is not done, the frame is marked busy.
    */
   private void runInBackground(Action2 task) {
      (new TaskWorker(this.title, (done) -> {
         int flag = getModeFlag();
         this.ready = done;
         if (done) {
            WindowHelper.markIdle(this.frame);
            if (flag != 0) {
               return;
            }
         }

         WindowHelper.markBusy(this.frame);
      }, task)).execute();
   }

   /**
    * Builds a log-style line from an opening bracket, the project label (when a project is set), a
    * space and the message. stripNumberedSuffixes then cleans the result.
    */
   private String formatMessage(String message) {
      StringBuilder builder = new StringBuilder();
      builder.append('[');
      if (this.project != null) {
         builder.append(this.project.getLabel());
      }

      builder.append("");
      builder.append(' ').append(message);
      String text = builder.toString();
      return this.stripNumberedSuffixes(text);
   }

   /**
    * Describes an action event for messages. When the source is a MenuEntry, the result holds the
    * project label, the strings[75] separator, the entry's group when it has one, and the entry
    * text, each cleaned by stripNumberedSuffixes.
    */
   private String describeEvent(ActionEvent event, String... parts) {
      int flag = getModeFlag();
      StringBuilder builder = new StringBuilder();
      builder.append('[');
      if (this.project != null) {
         builder.append(this.project.getLabel());
      }

      builder.append(strings[75]);

      try {
         MenuEntry source = (MenuEntry)event.getSource();
         if (source.getGroupItem() != null) {
            String group = this.stripNumberedSuffixes(source.getGroupItem().toString());
            // A group name of 30 characters keeps its first 25 and gets strings[0] appended. A
            // name of 25 characters or fewer is kept whole.
            if (group.length() > 25) {
               group = group.substring(0, 25) + strings[0];
            }

            builder.append(group).append(strings[160]);
         }

         builder.append(this.stripNumberedSuffixes(source.toString()));
         return builder.toString();
      } catch (Exception e) {
         // the source is no menu entry: describe the command and the given parts instead
         if (event != null && event.getActionCommand() != null) {
            builder.append(event.getActionCommand());
         }

         // The cast fails for any other source type, and a null event fails at getSource, so both
         // cases end up here. Each part is translated and preceded by a space. A strings[107]
         // separator comes before every part, except before the first part when the event is null.
         // While mode is 0 all parts are used, otherwise only the first.
         for(int index = 0; index < parts.length; ++index) {
            if (event != null || index > 0) {
               builder.append(strings[107]);
            }

            builder.append(' ').append(Messages.text(parts[index]));
            if (flag == 0) {
               break;
            }
         }

         return builder.toString();
      }
   }

   /**
    * Joins the translated parts after an opening bracket and the project label, puts strings[54]
    * between parts, and then strips numbered suffixes. While mode is 0 every part is used,
    * otherwise only the first. With no parts the result is only the bracket and the label.
    */
   private String formatArgs(String... parts) {
      StringBuilder builder = new StringBuilder();
      int flag = getModeFlag();
      builder.append('[');
      if (this.project != null) {
         builder.append(this.project.getLabel());
      }

      builder.append("");

      for(int index = 0; index < parts.length; ++index) {
         if (index > 0) {
            builder.append(strings[54]);
         }

         builder.append(' ').append(Messages.text(parts[index]));
         if (flag == 0) {
            break;
         }
      }

      return this.stripNumberedSuffixes(builder.toString());
   }

   /**
    * Removes each span that starts at the marker strings[156], ends at the next ')' (character 41)
    * and has only digits in between, checked from two characters past the marker. Work goes left
    * to right by recursion. After a removal the joined text is scanned again; otherwise the text
    * up to ')' is kept and only the rest is scanned. Text with no marker, or with a marker but no
    * following ')', is returned unchanged.
    */
   private String stripNumberedSuffixes(String text) {
      if (text.isEmpty()) {
         return text;
      } else {
         int start = text.indexOf(strings[156]);
         if (start < 0) {
            return text;
         } else {
            try {
               int end = text.indexOf(41, start);
               if (end < 0) {
                  return text;
               } else {
                  String head = text.substring(0, start);
                  String tail = text.substring(end + 1);
                  // An empty range counts as all digits, so a ')' at or before start + 2 also
                  // causes the span to be removed.
                  if (this.isAllDigits(text, start + 2, end)) {
                     return this.stripNumberedSuffixes(head + tail);
                  } else {
                     String kept = text.substring(0, end + 1);
                     return kept + this.stripNumberedSuffixes(tail);
                  }
               }
            } catch (Exception e) {
               // Any exception while slicing leaves the text as it was.
               return text;
            }
         }
      }
   }

   /**
    * True when every character in the range from "from" (inclusive) to "to" (exclusive) is a
    * digit. An empty or reversed range gives true, because IntStream.range is then empty and
    * allMatch on an empty stream returns true.
    */
   private boolean isAllDigits(String text, int from, int to) {
      return IntStream.range(from, to).allMatch((index) -> {
         return Character.isDigit(text.charAt(index));
      });
   }

   /**
    * Reads the level through getModeState on each call. The toolbar changes colour only when
    * refreshActions calls this again after the level has changed.
    */
   private Color riskColor() {
      if (this.project == null) {
         return levelNone;
      } else {
         switch(this.project.getModeState().getLevel()) {
         case 0:
            return levelLow;
         case 1:
            return levelMedium;
         case 2:
            return levelHigh;
         default:
            return levelNone;
         }
      }
   }

   private Point centerLocation() {
      return WindowOffsets.nextLocation(this.frame.getGraphicsConfiguration());
   }

   /**
    * Asks the handler for a choice; 0 opens nothing and leaves the window as it is. Any other
    * value loads a new AppContext and logs the handler and the context. The context is marked
    * suspended exactly when the choice is 1, Save is enabled only if editing is allowed, and the
    * launch mode is applied. Only then are the document label shown and the project installed
    * through setProject.
    */
   private void openDocument(PromptHandler handler, GraphicsConfiguration configuration) throws ConnectionException {
      int choice = handler.prompt(strings[6], configuration);
      if (choice != 0) {
         AppContext opened = new AppContext(handler, false, configuration);
         AppLogger.logFormat(LogLevel.INFO, strings[60], new Object[]{handler.toString()});
         AppLogger.logFormat(LogLevel.INFO, strings[103], opened);
         opened.setSuspended(choice == 1);
         this.saveAction.setEnabled(AppContext.isEditAllowed(opened));
         opened.applyLaunchMode(configuration);
         this.showDocumentLabel(handler);
         this.setProject(opened, configuration);
      }
   }

   /**
    * Installs the project and rebuilds everything derived from it. The title is the edition name,
    * plus strings[100] and the project's text when a project is set, plus the dialog suffix.
    * refreshActions then replaces the tree and the action states and shows the frame. Only after
    * that is the project registered with WindowManager and its summary dialog opened over the
    * visible frame. Passing null leaves the centre empty.
    */
   private void setProject(AppContext project, GraphicsConfiguration configuration) {
      this.project = project;
      this.title = Edition.editionName();
      if (this.project != null) {
         this.title = this.title + strings[100] + this.project;
      }

      this.title += MessageDialogs.getSuffix();
      if (this.frame != null) {
         this.frame.setTitle(this.title);
      }

      this.refreshActions();
      if (this.project != null) {
         WindowManager.show(this.project, this.frame);
         this.project.showSummaryDialog(this.frame);
      }

   }

   /**
    * Rebuilds the central view for the current project, re-evaluates action enablement, and then
    * shows the window. Any previous scroll pane is removed first; with no project nothing replaces
    * it. Expanded paths are saved from the old tree before the new one is created, and are
    * restored only after expandAll.
    */
   private void refreshActions() {
      if (this.scrollPane != null) {
         this.frame.getContentPane().remove(this.scrollPane);
      }

      if (this.project != null) {
         this.toolBar.setBackground(this.riskColor());
         this.updateStatusText();
         ArrayList expandedPaths = new ArrayList();
         if (this.currentPanel != null) {
            TreeHelper.saveExpandedPaths(this.currentPanel.getTree(), expandedPaths);
         }

         this.currentPanel = this.createPanel();
         this.scrollPane = new JScrollPane(this.currentPanel.createView(Edition.editionLabel()));
         this.scrollPane.setBackground(Color.WHITE);
         this.scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         this.currentPanel.expandAll();
         TreeHelper.restoreExpandedPaths(this.currentPanel.getTree(), expandedPaths);
         this.frame.getContentPane().add(this.scrollPane, strings[108]);
      }

      // Verify, pin and reload need an editable project plus their own feature flag. Expand,
      // collapse and the template and recent actions need only a project. Import-backup needs a
      // project and its own flag. The null checks cover actions that buildWindow did not create in
      // this edition.
      if (this.verifyAction != null) {
         this.verifyAction.setEnabled(this.isEnabledFor(strings[91]));
      }

      if (this.expandAction != null) {
         this.expandAction.setEnabled(this.project != null);
      }

      if (this.pinAction != null) {
         this.pinAction.setEnabled(this.isEnabledFor(strings[126]));
      }

      if (this.reloadAction != null) {
         this.reloadAction.setEnabled(this.isEnabledFor(strings[81]));
      }

      if (this.collapseAction != null) {
         this.collapseAction.setEnabled(this.project != null);
      }

      if (this.importBackupAction != null) {
         this.importBackupAction.setEnabled(this.project != null && ExemptionRegistry.isFeatureEnabled(strings[49]));
      }

      if (this.openRecentAction != null) {
         this.openRecentAction.setEnabled(this.project != null);
      }

      if (this.openTemplateAction != null) {
         this.openTemplateAction.setEnabled(this.project != null);
      }

      if (this.clearRecentAction != null) {
         this.clearRecentAction.setEnabled(this.project != null);
      }

      if (this.saveTemplateAction != null) {
         this.saveTemplateAction.setEnabled(this.project != null);
      }

      // The profile import and export actions are handed the current project, null included.
      if (this.certificateAction != null) {
         this.certificateAction.setProject(this.project);
      }

      if (this.keyStoreAction != null) {
         this.keyStoreAction.setProject(this.project);
      }

      // showWindow packs and shows the frame so that the new scroll pane is laid out.
      this.showWindow();
   }

   /**
    * True only when there is a project, AppContext allows editing it, and ExemptionRegistry
    * enables the given feature.
    */
   private boolean isEnabledFor(String feature) {
      return this.project != null && AppContext.isEditAllowed(this.project) && ExemptionRegistry.isFeatureEnabled(feature);
   }

   /**
    * Builds a fresh tree for the current project: basic items, then advanced items, then the extra
    * section only in edition two. The order of these calls is the order of the sections in the
    * tree.
    */
   private ActionTree createPanel() {
      ActionTree tree = new ActionTree(this.project);
      this.addBasicItems(tree);
      this.addAdvancedItems(tree);
      if (Edition.isEditionTwo()) {
         this.addExtraItems(tree);
      }

      return tree;
   }

   private String localize(String key) {
      return this.translateStyled(key, TextStyle.Sentence);
   }

   /**
    * Adds a count to a localized label. When the DeviceInfo.isBefore check holds, the label is
    * returned without a count. Otherwise a count of 0 or less appends strings[40], and a positive
    * count appends strings[46] followed by the number; for example, 3 gives the label, then
    * strings[46], then "3".
    */
   private String localizeWithCount(String key, int count) {
      String text = this.translateStyled(key, TextStyle.Sentence);
      if (DeviceInfo.isBefore(2021, 2)) {
         return text;
      } else if (count <= 0) {
         return text + strings[40];
      } else {
         return text + strings[46] + count + "";
      }
   }

   /**
    * Adds the first section. Level 0 shows new project, assets, matrix and tags. Level 1 adds the
    * host entry when the edition is supported, and in edition two adds impact, risk and, for a
    * dirty project, control. Level 2 also adds network under the DeviceInfo.isSince check, and
    * report and threat in edition two. Several labels carry live counts from the project's
    * registries.
    */
   private void addBasicItems(ActionTree tree) {
      boolean basic = this.project.getModeState().getLevel() >= 1;
      boolean deep = this.project.getModeState().getLevel() >= 2;
      tree.addSection("", this.localize(strings[149]));
      tree.addAction(this.localize(strings[50]), this.newProjectAction);
      if (basic && Edition.isSupported()) {
         tree.addAction(this.localizeWithCount(strings[72], this.project.getEditHistory().size()), this.hostAction);
      }

      if (deep && DeviceInfo.isSince(2021, 2)) {
         tree.addAction(this.localizeWithCount(strings[116], this.project.getMenuBuilder().getSize()), this.networkAction);
      }

      tree.addAction(this.localizeWithCount(strings[30], this.project.getNodeRegistry().getNodeCount()), this.assetAction);
      if (deep && Edition.isEditionTwo()) {
         tree.addAction(this.localize(strings[35]), this.reportAction);
      }

      if (basic && Edition.isEditionTwo()) {
         tree.addAction(this.localize(strings[31]), this.impactAction);
      }

      if (basic && Edition.isEditionTwo()) {
         tree.addAction(this.localize(strings[150]), this.riskAction);
      }

      if (basic && Edition.isEditionTwo() && this.project.isDirty()) {
         tree.addAction(this.localize(strings[4]), this.controlAction);
      }

      if (deep && Edition.isEditionTwo()) {
         tree.addAction(this.localize(strings[61]), this.threatAction);
      }

      tree.addAction(this.localizeWithCount(strings[96], this.project.getToolRegistry().getItems().size()), this.matrixAction);
      tree.addAction(String.format(strings[62], this.translate(strings[151]), this.translate(strings[102])), this.tagAction);
      // endGroup closes the section opened by addSection.
      tree.endGroup();
   }

   /**
    * Adds the second section with nested groups. Every addGroup and addSection here is matched by
    * an endGroup. The last three calls close the group opened with strings[85], the group opened
    * with strings[14], and the section itself.
    */
   private void addAdvancedItems(ActionTree tree) {
      int flag = getModeFlag();
      boolean basic = this.project.getModeState().getLevel() >= 1;
      boolean deep = this.project.getModeState().getLevel() >= 2;
      tree.addSection("", this.localize(strings[69]));
      tree.addGroup(this.localize(strings[135]));
      tree.addAction(this.localizeWithCount(strings[84], this.project.getPageRegistry().getItemCount()), this.dependencyAction);
      if (basic && Edition.isSupported()) {
         tree.addAction(this.translate(strings[20]), this.tagAction);
      }

      // Linking needs at least two nodes, so a project with 0 or 1 node gets no link entry.
      if (this.project.getNodeRegistry().getNodeCount() > 1) {
         tree.addAction(this.translate(strings[158]), this.linkAction);
      }

      tree.addAction(this.translate(strings[42]), this.notesAction);
      // Lock mode 0 offers only lock, 1 only unlock, 2 both, and any other value neither.
      int lockMode = this.project.getModeState().getLockMode();
      if (lockMode == 1 || lockMode == 2) {
         tree.addAction(this.translate(strings[128]), this.unlockAction);
      }

      if (lockMode == 0 || lockMode == 2) {
         tree.addAction(this.translate(strings[122]), this.lockAction);
      }

      tree.addAction(this.translate(strings[45]), this.propertiesAction);
      tree.endGroup();
      // Each active channel gets its own group with the entry count in its title. The edit entries
      // need level 2; the simulate entry needs level 2 and the advanced state. An import entry
      // appears only when the registry has non-empty sources for that channel. TEMPEST gets a
      // single counted entry instead of a group.
      if (this.project.isChannelActive(Category2.LOG)) {
         Category2 logChannel = Category2.LOG;
         tree.addGroup(this.localizeWithCount(strings[117], this.project.getChannel(logChannel).getEntries().size()));
         tree.addAction(this.localize(strings[83]), new ChannelAction(this, logChannel));
         if (deep) {
            tree.addAction(this.localize(strings[110]), new ChannelEditAction(this, logChannel));
         }

         if (Registry.getLogSources() != null && !Registry.getLogSources().getEntries().isEmpty()) {
            tree.addAction(this.localize(strings[137]), new ChannelImportAction(this, logChannel));
         }

         tree.endGroup();
      }

      Category2 channel;
      if (this.project.isChannelActive(Category2.PHYS)) {
         channel = Category2.PHYS;
         tree.addGroup(this.localizeWithCount(strings[138], this.project.getChannel(channel).getEntries().size()));
         tree.addAction(this.localize(strings[89]), new ChannelAction(this, channel));
         if (deep && this.project.getModeState().isAdvanced()) {
            tree.addAction(this.localize(strings[139]), new ChannelSimulateAction(this, channel));
         }

         if (deep) {
            tree.addAction(this.localize(strings[147]), new ChannelEditAction(this, channel));
         }

         if (Registry.getPhysicalSources() != null && !Registry.getPhysicalSources().getEntries().isEmpty()) {
            tree.addAction(this.localize(strings[43]), new ChannelImportAction(this, channel));
         }

         tree.endGroup();
      }

      if (this.project.isChannelActive(Category2.TEMPEST)) {
         channel = Category2.TEMPEST;
         tree.addAction(this.localizeWithCount(strings[129], this.project.getChannel(channel).getEntries().size()), new ChannelAction(this, channel));
      }

      tree.addGroup(this.localize(strings[98]));
      tree.addAction(this.translate(strings[133]), this.printAction);
      if (ExemptionRegistry.isFeatureEnabled(strings[127])) {
         tree.addAction(this.translate(strings[93]), this.exportAction);
      }

      tree.addAction(this.translate(strings[76]), this.closeAction);
      tree.addAction(this.translate(strings[41]), this.importAction);
      // At level 2 this block adds counted help, about and update entries. When the
      // DeviceInfo.isBeforeYear check holds, a help entry is added first, and while mode is 0 the
      // block ends there, which leaves out the expert help, about and update entries.
      versionItems:
      if (deep) {
         if (DeviceInfo.isBeforeYear(2025)) {
            tree.addAction(this.localizeWithCount(strings[68], this.countItems(this.project)), this.helpAction);
            if (flag != 0) {
               break versionItems;
            }
         }

         if (this.project.getModeState().isExpert()) {
            tree.addAction(this.localizeWithCount(strings[18], this.countItems(this.project)), this.helpAction);
         }

         tree.addAction(this.localizeWithCount(strings[52], this.countEntries(this.project)), this.aboutAction);
         tree.addAction(this.localizeWithCount(strings[21], this.countItems(this.project)), this.updateAction);
      }

      if (deep) {
         tree.addAction(this.localizeWithCount(strings[94], this.project.getRenderQueue().getItemCount()), this.copyAction);
      }

      tree.endGroup();
      if (Messages.hasText(strings[70])) {
         tree.addAction(this.localize(strings[118]), this.sortAction);
      }

      tree.addGroup(this.translate(strings[146]));
      DirtyTracker tracker = this.project.getDirtyTracker();
      // Standard items appear only when the dirty tracker has PILAR or NIST. The group title shows
      // the number of flagged models, and the grouping entry also needs more than one node.
      boolean standardSupported = tracker.hasStandard(Standard.PILAR) || tracker.hasStandard(Standard.NIST);
      if (standardSupported) {
         tree.addGroup(String.format(strings[159], Messages.styledText(strings[12], TextStyle.Sentence), this.project.getModelStore().countFlagged()));
         if (deep) {
            tree.addAction(this.translate(strings[44]), this.filterAction);
         }

         tree.addAction(String.format(strings[88], this.translate(strings[136]), this.translate(strings[99])), this.searchAction);
         if (this.project.getNodeRegistry().getNodeCount() > 1) {
            tree.addAction(String.format(strings[88], this.translate(strings[136]), this.translate(strings[53])), this.groupAction);
         }

         tree.endGroup();
      }

      boolean enabled;
      // Adds a group for each report that the dirty tracker includes, with a run action and, at
      // level 2, a second tool action. While mode is 0 every report is visited, and enabled
      // becomes the DeviceInfo.isSince result once the iterator is exhausted. Otherwise the loop
      // stops at the first report, and enabled keeps whether that report is included.
      Iterator tools = Registry.getReports().iterator();
      while(true) {
         if (tools.hasNext()) {
            Report tool = (Report)tools.next();
            enabled = this.project.getDirtyTracker().includes(tool);
            if (flag == 0) {
               break;
            }

            if (!enabled) {
               continue;
            }

            tree.addGroup(String.format(strings[119], tool, this.project.getCounter().countItemName(tool.getName())));
            tree.addAction(this.translate(strings[136]), new ToolAction(this, 1, tool, null));
            if (deep) {
               tree.addAction(this.translate(strings[27]), new ToolAction(this, 2, tool, null));
            }

            tree.endGroup();
            continue;
         }

         enabled = DeviceInfo.isSince(2022, 1);
         break;
      }

      boolean allowed;
      // Manifest entries are offered only when enabled holds and the level is at least 1, and each
      // entry needs both of its images included. While mode is 0 every entry is visited and
      // allowed becomes the strings[92] feature flag. Otherwise the block ends after the first
      // entry, and allowed keeps whether that entry's first image is included.
      manifestItems: {
         if (enabled && basic) {
            for (ManifestEntry entry : Messages.getManifestRegistry().getEntries()) {
               allowed = this.project.getDirtyTracker().includes(entry.findFirstImage());
               if (flag == 0) {
                  break manifestItems;
               }

               if (!allowed || !this.project.getDirtyTracker().includes(entry.findSecondImage())) {
                  continue;
               }

               tree.addAction(entry.toString(), new ManifestAction(this, entry));
            }
         }

         allowed = ExemptionRegistry.isFeatureEnabled(strings[92]);
      }

      // The developer entry also needs edition four.
      if (allowed && Edition.isEditionFour()) {
         tree.addAction(strings[8], new DeveloperAction(this, null));
      }

      tree.endGroup();
      // The advanced action is created on every rebuild but is added to the tree only at level 2.
      AdvancedAction advancedAction = new AdvancedAction(this);
      if (deep) {
         tree.addAction(this.localize(strings[10]), advancedAction);
      }

      tree.addGroup(this.localize(strings[14]));
      if (deep) {
         tree.addAction(this.localize(strings[47]), this.detailAction);
      }

      tree.addGroup(this.localize(strings[145]));
      // The impact and risk view-mode entries come in two groups that differ only in the boolean
      // passed to ViewModeAction. Level 1 adds undo to the first group and redo to the second.
      tree.addAction(this.translate(strings[114]), new ViewModeAction(this, false, ViewMode.IMPACT, null));
      tree.addAction(this.translate(strings[58]), new ViewModeAction(this, false, ViewMode.RISK, null));
      if (basic) {
         tree.addAction(this.translate(strings[132]), this.undoAction);
      }

      tree.endGroup();
      tree.addGroup(this.localize(strings[85]));
      tree.addAction(this.translate(strings[29]), new ViewModeAction(this, true, ViewMode.IMPACT, null));
      tree.addAction(this.translate(strings[71]), new ViewModeAction(this, true, ViewMode.RISK, null));
      if (basic) {
         tree.addAction(this.translate(strings[17]), this.redoAction);
      }

      tree.endGroup();
      tree.endGroup();
      tree.endGroup();
   }

   /**
    * Sums the note counts over the pages and skips pages whose notes are null; pages with 2, null
    * and 3 notes give 5, and no pages give 0. While mode is 0 every page is counted, otherwise
    * only the first.
    */
   private int countEntries(AppContext project) {
      int currentMode = mode;
      int total = 0;
      Iterator pages = project.getPageRegistry().getAllItems().iterator();

      Collection notes;
      do {
         if (!pages.hasNext()) {
            return total;
         }

         Item2 page = (Item2)pages.next();
         notes = page.getNotes();
         if (notes != null) {
            total += notes.size();
         }
      } while(currentMode == 0);

      return total;
   }

   /**
    * Counts the export manager's actions; the same number labels the help and update entries.
    */
   private int countItems(AppContext project) {
      return project.getExportManager().getActions().size();
   }

   /**
    * Shows the project's status text. While mode is 0, a non-empty text is set and kept. An empty
    * text, or any non-zero mode, clears the label.
    */
   private void updateStatusText() {
      int flag = getMode();

      try {
         String text = this.project.getModeState().getStatusText();
         if (!text.isEmpty()) {
            this.statusLabel.setText(text);
            if (flag == 0) {
               return;
            }
         }

         this.statusLabel.setText("");
      } catch (Exception e) {
         // no project yet: the label stays as it is
      }

   }

   /**
    * Sizes, positions and shows the frame after a rebuild. A maximised frame (extended state 6,
    * MAXIMIZED_HORIZ together with MAXIMIZED_VERT) keeps its size. Otherwise the old size is saved
    * and pack lays out the new content. On first showing, when the saved width is 0, the frame is
    * centred and, while mode is 0, keeps its packed size. Later rebuilds restore the saved size,
    * so a user's resizing survives.
    */
   private void showWindow() {
      int flag = getModeFlag();
      if (this.frame != null) {
         if (this.frame.getExtendedState() != 6) {
            Dimension size = this.frame.getSize();
            this.frame.pack();
            if (size.getWidth() == 0.0D) {
               WindowUtils.center(this.frame);
               if (flag == 0) {
                  this.frame.setSize(size);
                  this.frame.setPreferredSize(size);
               }
            } else {
               this.frame.setSize(size);
               this.frame.setPreferredSize(size);
            }

            int width = this.frame.getWidth();
            int height = this.frame.getHeight();
            Point location = this.frame.getLocation();
            Point limit = WindowUtils.getScreenLimit(this.frame);
            // If the frame's bottom-right corner lies beyond the screen limit, the frame is moved
            // back. For example, x 1500 with width 600 reaches 2100, so the frame is moved when
            // the limit's x is 1920.
            if (location.getX() + (double)width > limit.getX() || location.getY() + (double)height > limit.getY()) {
               WindowUtils.moveIntoScreen(this.frame);
            }
         }

         // Pending windows are disposed just before this frame becomes visible.
         WindowManager.disposePending();
         this.frame.setVisible(true);
      }
   }

   /**
    * Shows the document name, with the full handler text as tooltip. A null handler clears both,
    * and while mode is 0 the method returns there. Names longer than 20 characters are passed
    * through the strings[66] format; shorter names are shown as they are.
    */
   private void showDocumentLabel(PromptHandler handler) {
      int flag = getModeFlag();
      if (handler == null) {
         this.pathLabel.setText("");
         this.pathLabel.setToolTipText((String)null);
         if (flag != 0) {
            return;
         }
      }

      String name = handler.getTitle();
      if (name.length() > 20) {
         name = String.format(strings[66], name);
      }

      this.pathLabel.setText(name);
      this.pathLabel.setToolTipText(handler.toString());
   }

   /**
    * Shuts the project down and closes the window. An editable project must first agree through
    * chooseLaunchMode; if that returns false nothing is closed and the window stays. Otherwise the
    * launch mode is disposed, the undo manager finished and the layout engine stopped before the
    * frame closes.
    */
   private void closeProject(GraphicsConfiguration configuration) {
      if (this.project != null) {
         if (AppContext.isEditAllowed(this.project)) {
            if (!this.project.chooseLaunchMode(configuration)) {
               return;
            }

            this.project.disposeLaunchMode(configuration);
         }

         this.project.getUndoManager().finish();
         this.project.getLayoutEngine().setActive(false);
      }

      WindowRegistry.close(this.frame);
   }

   /**
    * Disposes the launch mode and releases the project without asking, then closes the frame.
    */
   private void restartProject(GraphicsConfiguration configuration) {
      if (this.project != null) {
         this.project.disposeLaunchMode(configuration);
         this.project.release();
      }

      WindowRegistry.close(this.frame);
   }

   /**
    * Decides how the window closes. With no project it closes at once. A project that is not both
    * editable and modified goes straight to restartProject. Otherwise the user's choice decides: 0
    * runs closeProject, 1 runs restartProject, and any other answer keeps the window open.
    */
   private void promptAndClose(GraphicsConfiguration configuration) {
      int flag = getModeFlag();
      if (this.project == null) {
         WindowRegistry.close(this.frame);
      } else if (!this.hasEditableProject()) {
         this.restartProject(configuration);
      } else {
         int choice = MessageDialogs.chooseOption(this.title, configuration);
         if (choice == 0) {
            this.closeProject(configuration);
            if (flag != 0) {
               return;
            }
         }

         if (choice == 1) {
            this.restartProject(configuration);
         }

      }
   }

   /**
    * True only for a project that may be edited and has unsaved changes; this decides whether
    * promptAndClose asks the user at all.
    */
   private boolean hasEditableProject() {
      if (this.project == null) {
         return false;
      } else {
         return AppContext.isEditAllowed(this.project) && this.project.isModified();
      }
   }

   /**
    * Completion callback. It marks the window ready, refreshes the status text, rebuilds the title
    * when titleStale is set, then rebuilds the tree and actions and notifies WindowHelper about
    * the project.
    */
   @Override
   public void onResult(int value) {
      this.ready = true;
      this.updateStatusText();
      if (this.titleStale) {
         this.title = Edition.editionName();
         if (this.project != null) {
            // This path puts strings[64] between edition name and project, whereas setProject uses
            // strings[100].
            this.title = this.title + strings[64] + this.project;
         }

         this.title += MessageDialogs.getSuffix();
         if (this.frame != null) {
            this.frame.setTitle(this.title);
         }

         this.titleStale = false;
      }

      this.refreshActions();
      WindowHelper.notifyChanged(this.project);
   }

   private String translate(String key) {
      return Messages.text(key);
   }

   private String translateStyled(String key, TextStyle style) {
      return Messages.styledText(key, style);
   }

   /**
    * Adds the edition-two section: extension tools, an edit subsection, an assignment subsection
    * with workflow actions, a bulk subsection when the second module is enabled, and a log entry
    * in edition four. The final endGroup ends the outer section.
    */
   private void addExtraItems(ActionTree tree) {
      int flag = getModeFlag();
      boolean basic = this.project.getModeState().getLevel() >= 1;
      boolean deep = this.project.getModeState().getLevel() >= 2;
      tree.addSection("", this.localize(strings[65]));
      tree.addSection(strings[11], this.translate(strings[134]));
      ExtensionList extensions = Messages.getExtensions();
      // Each extension item becomes a tool entry bound to the frame and the project. While mode is
      // 0 all items are added and the warnings and edit entries follow. Otherwise the block ends
      // after the first item, which leaves out warnings, that group's close, and the cut, paste
      // and delete entries.
      extensionItems: {
         if (extensions != null && extensions.size() > 0) {
            Iterator items = extensions.getItems().iterator();

            while(items.hasNext()) {
               ExtensionItem item = (ExtensionItem)items.next();
               String label = item.label;
               Report tool = item.getTool();
               tree.addToolAction(label, new ExtensionAction(this.frame, this.project, item), tool);
               if (flag == 0) {
                  break extensionItems;
               }
            }
         }

         tree.addAction(this.translate(strings[3]), this.warningsAction);
         tree.endGroup();
         tree.addSection(strings[2], this.translate(strings[39]));
         tree.addAction(this.translate(strings[79]), this.cutAction);
         tree.addAction(this.translate(strings[19]), this.pasteAction);
         tree.addAction(this.translate(strings[104]), this.deleteAction);
      }

      if (DeviceInfo.isSince(2022, 2)) {
         tree.addAction(this.translate(strings[120]), this.selectAllAction);
      }

      tree.addAction(this.translate(strings[55]), this.renameAction);
      tree.addAction(this.localize(strings[48]), new ExpandModeAction(this, ExpandMode.ALL));
      tree.addAction(String.format(strings[121], this.translate(strings[15])), new ExpandModeAction(this, ExpandMode.BELOW_LX));
      tree.addAction(String.format(strings[86], this.translate(strings[59]), this.translate(strings[142])), new ExpandModeAction(this, ExpandMode.BELOW_TARGET));
      tree.addAction(Messages.styledText(strings[154], TextStyle.Sentence), this.moveUpAction);
      tree.addAction(Messages.styledText(strings[123], TextStyle.Sentence), this.moveDownAction);
      tree.addAction(this.translate(strings[131]), this.duplicateAction);
      tree.endGroup();
      // Each assignment and workflow label formats translated keys into a pattern from the table.
      // Archive and restore need level 2.
      tree.addSection(strings[109], this.translate(strings[25]));
      tree.addAction(String.format(strings[101], this.translate(strings[87]), this.translate(strings[82])), this.assignAction);
      tree.addAction(String.format(strings[124], this.translate(strings[38]), this.translate(strings[155])), this.unassignAction);
      tree.addAction(String.format(strings[124], this.translate(strings[74]), this.translate(strings[115])), this.lockAllAction);
      tree.addAction(String.format(strings[124], this.translate(strings[1]), this.translate(strings[67])), this.sendAction);
      tree.addAction(String.format(strings[124], this.translate(strings[22]), this.translate(strings[13])), this.reviewAction);
      tree.addAction(String.format(strings[124], this.translate(strings[106]), this.translate(strings[67])), this.approveAction);
      tree.addAction(String.format(strings[124], this.translate(strings[77]), this.translate(strings[63])), this.rejectAction);
      tree.addAction(String.format(strings[90], this.translate(strings[77]), this.translate(strings[63]), this.translate(strings[141])), this.recalculateAction);
      if (deep) {
         tree.addAction(this.translate(strings[9]), this.archiveAction);
      }

      if (deep) {
         tree.addAction(this.translate(strings[130]), this.restoreAction);
      }

      tree.endGroup();
      if (ExemptionRegistry.isSecondModuleEnabled()) {
         tree.addSection(strings[7], this.localize(strings[28]));
         tree.addAction(this.localize(strings[80]), this.bulkEditAction);
         tree.addAction(this.localize(strings[157]), this.bulkDeleteAction);
         tree.endGroup();
      }

      if (Edition.isEditionFour()) {
         tree.addAction(strings[57], this.logAction);
      }

      tree.endGroup();
   }

   /**
    * Static bridges that let other classes read the frame, project, title and ready flag, and call
    * the private helpers with the window passed in explicitly.
    */
   static JFrame getFrame(SplitPane window) {
      return window.frame;
   }

   static AppContext getProject(SplitPane window) {
      return window.project;
   }

   static SplitPane getSelf(SplitPane window) {
      return window.selfRef;
   }

   static String getTitle(SplitPane window) {
      return window.title;
   }

   static String formatArgsFor(SplitPane window, String... parts) {
      return window.formatArgs(parts);
   }

   static String describeEventFor(SplitPane window, ActionEvent event, String... parts) {
      return window.describeEvent(event, parts);
   }

   /**
    * Lets a caller mark the window busy or ready directly, outside runInBackground.
    */
   static void setReadyFor(SplitPane window, boolean ready) {
      window.ready = ready;
   }

   static boolean isReady(SplitPane window) {
      return window.ready;
   }

   static void promptAndCloseFor(SplitPane window, GraphicsConfiguration configuration) {
      window.promptAndClose(configuration);
   }

   static void runInBackgroundFor(SplitPane window, Action2 task) {
      window.runInBackground(task);
   }

   static void refreshFor(SplitPane window) {
      window.refreshActions();
   }

   private boolean isBlank(String text) {
      return text == null || text.isEmpty();
   }

   /**
    * Changes the mode shared by all windows. Later calls to getMode, getModeFlag and countEntries
    * see the new value.
    */
   public static void setMode(int value) {
      mode = value;
   }

   public static int getMode() {
      return mode;
   }

   /**
    * Returns 50 when mode is 0 and 0 otherwise. Code that tests this flag against 0 therefore
    * behaves the opposite way from code that tests getMode directly.
    */
   public static int getModeFlag() {
      if (getMode() == 0) {
         return 50;
      }
      return 0;
   }

   // decodes the string table
   static {
      // mode is set to 0 before the string table is built.
      setMode(0);
      // The table has 161 slots, enough for the highest index, 160, used above. Parts are read
      // from the data one after another, and the length of each part comes from the character that
      // follows the previous part. Each character is XORed with the current key and a mask chosen
      // by its position modulo 7.
      String[] decoded = new String[161];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = 4;
      int position = -1;

      nextPart:
      while(true) {
         if (data.isEmpty()) break;
         int key = 121;
         ++position;
         String part = data.substring(position, position + partLength);
         int stage = -1;

         while(true) {
            char[] chars = part.toCharArray();
            int index = 0;

            do {
               int mask;
               switch(index % 7) {
               case 0:
                  mask = 64;
                  break;
               case 1:
                  mask = 65;
                  break;
               case 2:
                  mask = 64;
                  break;
               case 3:
                  mask = 111;
                  break;
               case 4:
                  mask = 53;
                  break;
               case 5:
                  mask = 22;
                  break;
               default:
                  mask = 82;
               }

               chars[index] = (char)(chars[index] ^ (key ^ mask));
               ++index;
            } while(index < chars.length);

            String value = (new String(chars)).intern();
            switch(stage) {
            case 0:
               decoded[count++] = value;
               if ((position += partLength) < dataLength) {
                  partLength = data.charAt(position);
                  break;
               }

               break nextPart;
            default:
               decoded[count++] = value;
               if ((position += partLength) < dataLength) {
                  partLength = data.charAt(position);
                  continue nextPart;
               }

               data = "";
               dataLength = "".length();
               partLength = 7;
               position = -1;
               break;
            }

            key = 112;
            ++position;
            part = data.substring(position, position + partLength);
            stage = 0;
         }
      }

      strings = decoded;
      // The colours are assigned after the string table, which completes static initialization
      // before any window exists.
      levelLow = Color.GREEN;
      levelMedium = Color.YELLOW;
      levelHigh = Color.RED;
      levelNone = Color.LIGHT_GRAY;
   }

   private static Exception passThrough(Exception e) {
      return e;
   }
}
