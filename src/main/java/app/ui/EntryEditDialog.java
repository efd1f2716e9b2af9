package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

class EntryEditDialog {

    private final String   title;
    private final JDialog  dialog;
    private final Callback callback;

    private final Collection<String> existingNames;
    private final Record   profile;
    private final String            originalName;
    private final Set<Tag> originalItems;

    private final JTextField tagField;
    private final JTextArea     notesArea;
    private       JTextField nameField;
    private       JTextField dateField;
    private final boolean          readOnly;
    private final JTextField       selectionField;
    private       boolean                   modified = false;
    private final DirtyListener        documentListener;

    private static final String[] STRINGS;

    EntryEditDialog(AppContext     project,
                    Collection<String> containerNames,
                    Record      rawData,
                    Callback    callback, 
                    Window  parent, String   title) {
        this.readOnly         = !rawData.isEditable();
        this.existingNames     = containerNames;
        this.callback = callback;
        this.profile          = rawData;
        this.originalName      = rawData.getName();
        this.title = MessageDialogs.formatMessage(title,
                Messages.text(STRINGS[6]));
        this.dialog = new JDialog(parent, this.title);
        this.dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE
                                            );
        this.dialog.addWindowListener(new WindowEventHandler
                                            (this, null     )
                                           );

        Container contentPane  = this.dialog.getContentPane();
        JPanel    formPanel = new JPanel(new ColumnLayout( 2,
                                                                      2
                                                                    )
                                                   )
                     ;
        contentPane.add( new JScrollPane(formPanel)
                        ,
                            STRINGS[9]
                        );

        this.documentListener            = new DirtyListener(this)
                                         ;
        this.addFields(formPanel);
        this.tagField = new JTextField(rawData.getCode(), 30);
        this.tagField.setEditable(!this.readOnly);
        this.tagField.getDocument().addDocumentListener(this.documentListener);
        formPanel.add( this.wrapTitled( STRINGS[3]
                                      , this.tagField
                                      )
                     );

        Collection<Tag> ormItems       = rawData.getDetails().getItems();
        this.originalItems           = new HashSet<>(ormItems);
        this.selectionField = new JTextField( ItemSet.joinNames( project
                                                                    , this.originalItems
                                                         )
                                           , 30
                                           );
        this.selectionField.setEditable(false);
        if (!this.readOnly)
        {
            this.selectionField.setBackground(Color.WHITE);
        }
        this.selectionField.addMouseListener
                                    (new SecondResultListClickHandler
                                                  (this, project)
                                    );
        if (Edition.isSupported( ))
        {
            formPanel.add( this.wrapTitled( STRINGS[7]
                                          , this.selectionField
                                          )
                         );
        }

        this.notesArea = new JTextArea(rawData.getNote(), 5, 70);
        this.notesArea.setLineWrap(true);
        this.notesArea.setWrapStyleWord(true);
        this.notesArea.setEditable(!this.readOnly);
        this.notesArea.setDragEnabled(!this.readOnly);
        this.notesArea.addMouseListener(new TextPopupHandler(this.notesArea, this.readOnly));
        this.notesArea.getDocument().addDocumentListener(this.documentListener);
        formPanel.add( this.wrapTitled( STRINGS[10]
                                      , new JScrollPane(this.notesArea)
                                      )
                     );

        JToolBar buttonPanel = new JToolBar();
        buttonPanel.setFloatable(false);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(new SaveAction(this));
        buttonPanel.add  ( ToolbarFactory.createButton
                               ( STRINGS[8]
                               )
                         );
        if (!this.readOnly)
        { buttonPanel.add(new CancelAction(this));
        }

        contentPane.add( buttonPanel
                       , STRINGS[2]
                       );

        this.dialog.pack();
        WindowUtils.centerOnScreen(this.dialog);
        this.dialog.setVisible(true);
    }
   

    ////////// LAYOUT HELPERS ////////

    private void addFields(JPanel pnlForm)
    {
        JPanel pnl = new JPanel( );
        pnl.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        this.nameField = new JTextField(this.originalName, 20);
        this.nameField.setEditable(!this.readOnly);
        this.nameField.getDocument().addDocumentListener(this.documentListener);
        pnl.add(this.wrapTitled(STRINGS[1], this.nameField));

        this.dateField = new JTextField(20);
        new FieldMenuBinder( Messages.defaultText( )
                           , this.dateField
                           );
        try
        {
            this.dateField.setText(this.profile.getDate().format(Messages.dateFormat));
        }
        catch (final Exception ex) {}
        this.dateField.setEditable(!this.readOnly);
        pnl.add(this.wrapTitled(STRINGS[0], this.dateField));

        pnlForm.add(pnl);
    }

    private JComponent wrapTitled(String labelKey, JComponent field)
    {
        JPanel pnl = new JPanel();
        pnl.add(field);
        pnl.setBorder(new TitledBorder(localize(labelKey)));
        pnl.setMaximumSize(pnl.getPreferredSize());
        pnl.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        return pnl;
    }

    ////////// EVENT HANDLERS ////////

    private void save()
    {
        if (this.readOnly)
        {
            this.dialog.dispose();
            if (this.callback != null)
            { this.callback.onResult(1);
            }
            return;
        }

        try
        {
            String newName = this.nameField.getText().trim();
            if (newName.isEmpty( ))
            {
                MessageDialogs.showWarning( this.dialog
                                          , this.title
                                          , this.localize(STRINGS[4])
                                          );
                return;
            }

            if (!newName.equals(this.originalName)
                && this.existingNames.contains(newName)
               )
            {
                MessageDialogs.showWarning
                                 ( this.dialog
                                 , this.title
                                 , Messages.format( STRINGS[11]
                                                  , newName
                                                  )
                                 );
                return;
            }

            if (this.dateField != null)
            {
                try
                { this.profile.setDate(this.dateField.getText( ));
                }
                catch (final DateTimeParseException ex)
                {
                    MessageDialogs.showWarning
                                ( this.dialog
                                , Messages.format(STRINGS[5], "")
                                , Messages.defaultText( )
                                );
                    return;
                }
            }
            if (this.originalName != null)
            {
                this.existingNames.remove(this.originalName);
            }
            this.existingNames.add(newName);

            this.profile.update( newName
                                 , this.tagField.getText().trim()
                                 );
            this.profile.setNote(this.notesArea.getText().trim());
            this.profile.setTags(this.originalItems);
        }
        catch (final Exception ex)
        {
            MessageDialogs.showError(this.title, ex);
        }
        this.dialog.dispose();
        if (this.callback != null)
        { this.callback.onResult(0);
        }
    }

    private void cancel()
    {
        this.dialog.dispose();
        if (this.callback != null)
        { this.callback.onResult(1);
        }
    }

    ////////// UTILITY METHODS ////////

    private String localize(String code)
    {
        return Messages.text(code);
    }

    private boolean isModified()
    {
        if (this.readOnly) return false;
        return this.modified 
               || !this.originalItems.equals
                        (this.profile.getDetails( ).getItems( )
                        );
    }

    private void markModified()
    {
        this.modified = true;
    }

    ////////// ACCESS FOR HELPER CLASSES ////////

    static JTextField getNameField(EntryEditDialog owner)
    {
        return owner.nameField;
    }

    static Set<Tag> getOriginalItems(EntryEditDialog owner)
    {
        return owner.originalItems;
    }

    static boolean isReadOnly(EntryEditDialog owner)
    {
        return owner.readOnly;
    }

    static JTextField getSelectionField(EntryEditDialog owner)
    {
        return owner.selectionField;
    }

    static void triggerSave(EntryEditDialog owner)
    {
        owner.save();
    }

    static boolean checkModified(EntryEditDialog owner)
    {
        return owner.isModified();
    }

    static JDialog getDialog(EntryEditDialog owner)
    {
        return owner.dialog;
    }

    static void triggerCancel(EntryEditDialog owner)
    {
        owner.cancel();
    }

    static String getTitle(EntryEditDialog owner)
    {
        return owner.title;
    }

    static void triggerMarkModified(EntryEditDialog owner)
    {
        owner.markModified();
    }

    // Decodes the obfuscated string table.
    static
    {
        String[] decoded     = new String[12];
        int      count       = 0;
        String   data        = "";
        int      dataLength  = "".length();
        char     chunkLength = '\u0004';
        int      pos         = -1;
        int      mask        = 103;
        boolean  secondPart  = false;
        while (true)
        {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int    index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                    case 0  : key = 4;   break;
                    case 1  : key = 54;  break;
                    case 2  : key = 46;  break;
                    case 3  : key = 63;  break;
                    case 4  : key = 21;  break;
                    case 5  : key = 23;  break;
                    default : key = 103; break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
            }
            else if (secondPart)
            {
                break;
            }
            else
            {
                data        = "";
                dataLength  = "".length();
                chunkLength = '\u000b';
                pos         = -1;
                mask        = 119;
                secondPart  = true;
            }
        }
        STRINGS = decoded;
    }
}
