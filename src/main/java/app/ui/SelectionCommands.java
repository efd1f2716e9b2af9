package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class SelectionCommands {

    private static final String[] messages;

    static {
        String[] decoded=new String[30];
        int count=0;
        // two encoded blocks, each a run of chunks prefixed by their length
        String[] blocks={ "", "" };
        char[] firstLengths={ '\u0004', '\t' };
        int[] blockKeys={ 116, 95 };
        for(int block=0; block<blocks.length; block++)
        {
            String data=blocks[block];
            int length=data.length();
            char chunkLength=firstLengths[block];
            int pos=-1;
            while(true)
            {
                if(data.isEmpty()) break;
                pos++;
                decoded[count++]=decode(data.substring(pos, pos+chunkLength), blockKeys[block]);
                pos+=chunkLength;
                if(pos>=length)
                    break;
                chunkLength=data.charAt(pos);
            }
        }
        messages=decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars=chunk.toCharArray();
        int index=0;
        do
        {
            int mask;
            switch(index%7)
            {
                case 0:
                    mask=5;
                    break;
                case 1:
                    mask=117;
                    break;
                case 2:
                    mask=119;
                    break;
                case 3:
                    mask=126;
                    break;
                case 4:
                    mask=18;
                    break;
                case 5:
                    mask=109;
                    break;
                default:
                    mask=41;
                    break;
            }
            chars[index]=(char) (chars[index]^(key^mask));
            index++;
        }
        while(index<chars.length);
        return new String(chars).intern();
    }

    /**
     * Executes a selection command.
     * With the edition flag set, the selection is read from the expanded context value;
     * otherwise the user picks from a dialog, and some prompts take the only option
     * without asking.
     *
     * Selected records, layers or groups are stored in the report context
     * under the parameter name read from the element.
     *
     * @param ctx report context with project and state
     * @param e element containing the selection command
     * @throws CancelledException if user cancels selection dialog
     */
    static void execute(ReportContext ctx, XmlNode e) throws CancelledException {
        if(Edition.isFlagged()) {
            handleSelectionCommand(ctx, e);
            return;
        }

        String name=e.getName();

        if(name.equalsIgnoreCase(messages[15]))
        {
            promptCardSetSelection(ctx, e);
        }
        else if(name.equalsIgnoreCase(messages[24]))
        {
            promptCardSelection(ctx, e);
        }
        else if(name.equalsIgnoreCase(messages[22]))
        {
            promptItemSetSelection(ctx, e);
        }
        else if(name.equalsIgnoreCase(messages[26]))
        {
            promptItemSelection(ctx, e);
        }
        else if(name.equalsIgnoreCase(messages[18]))
        {
            promptPieceSetSelection(ctx, e);
        }
        else if(name.equalsIgnoreCase(messages[28]))
        {
            promptPieceSelection(ctx, e);
        }
        else
        {
            String template=messages[20];
            String text=Messages.format(template, e.toString());
            AppLogger.logLocalized(LogLevel.ERROR, text);
        }
    }

    /**
     * Prompts user to select a single record from project records.
     * Shows a single-select list tree panel that also offers the NONE record.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptItemSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();
        Report prefs=null;
        if(ctx.getCache().contains(messages[16]))
            prefs=ctx.getPrefs();

        String param=e.getAttributeOrDefault(messages[21], "");
        List<Record> crl=new ArrayList<>();
        crl.add(Record.NONE);  // Always offer the NONE record
        crl.addAll(ac.getCommandBinder().bindRecords(prefs));
        ListTreePanel tp=new ListTreePanel(crl, null);
        SizeCappedScrollPane scr=new SizeCappedScrollPane(tp, tp);
        String display=e.getText();
        if(isBlank(display))
            display=param;
        Window parent=WindowManager.currentWindow(ac);

        int result=JOptionPane.showConfirmDialog(parent, scr,
            String.format(messages[29], Messages.get(messages[1]), display),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<Record> selection=new ArrayList<>();
        if(tp.getSelection()!=null)
            selection.add(tp.getSelection());
        ctx.setRecords(param, selection);
    }

    /**
     * Prompts user to select multiple records from project records.
     * Shows a multi-select checkboxed list tree panel that also offers the NONE record.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptItemSetSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();
        Report prefs=null;
        if(ctx.getCache().contains(messages[13]))
            prefs=ctx.getPrefs();

        String param=e.getAttributeOrDefault(messages[21], "");

        List<Record> crl=new ArrayList<>();
        crl.add(Record.NONE);  // Always add as selectable option
        crl.addAll(ac.getCommandBinder().bindRecords(prefs));

        CheckListTreePanel tp=new CheckListTreePanel(crl, null);
        SizeCappedCheckListScrollPane scr=new SizeCappedCheckListScrollPane(tp, tp);
        String display=e.getText();
        if(isBlank(display))
            display=param;
        Window parent=WindowManager.currentWindow(ac);

        int result=JOptionPane.showConfirmDialog(parent, scr,
            String.format(messages[29], Messages.get(messages[9]), display),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<Record> selection=new ArrayList<>();
        if(tp.getChecked().contains(Record.NONE))
            selection.add(Record.NONE);
        for(Record cr:ac.getCommandBinder().bindRecords(prefs))
        {
            if(tp.getChecked().contains(cr))
                selection.add(cr);
        }
        ctx.setRecords(param, selection);
    }

    /**
     * Prompts user to select a single layer.
     * If only one layer exists, selects it without asking.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptPieceSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();

        String param=e.getAttributeOrDefault(messages[21], "");
        if(ac.getMenuBuilder().getSize()==1)
        {
            List<Layer> selected=new ArrayList<>();
            selected.add(ac.getMenuBuilder().getItem(0));
            ctx.setLayers(param, selected);
            return;
        }
        SelectionTreePanel2 tp=new SelectionTreePanel2(ac);
        SizeCappedScrollPaneSelectionTree2 scr=new SizeCappedScrollPaneSelectionTree2(tp, tp);
        String display=e.getText();
        if(isBlank(display))
            display=param;

        Window parent=WindowManager.currentWindow(ac);
        int result=JOptionPane.showConfirmDialog(parent, scr,
            String.format(messages[29], Messages.get(messages[5]), display),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<Layer> selection=new ArrayList<>();
        if(tp.getSelection()!=null)
            selection.add(tp.getSelection());
        ctx.setLayers(param, selection);
    }

    /**
     * Prompts user to select multiple layers.
     * Shows a multi-select checkbox panel. If only one layer exists, selects all layers without asking.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptPieceSetSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();

        String param=e.getAttributeOrDefault(messages[6], "");

        if(ac.getMenuBuilder().getSize()==1)
        {
            ctx.setLayers(param, ac.getMenuBuilder().getItems());
            return;
        }

        List<Layer> layers=new ArrayList<>(ac.getMenuBuilder().getItems());
        OptionTreePanel tp=new OptionTreePanel(layers, layers);
        SizeCappedScrollPaneOptionTree scr=new SizeCappedScrollPaneOptionTree(tp, tp);
        String display=e.getText();
        if(isBlank(display))
            display=param;

        Window parent=WindowManager.currentWindow(ac);
        int result=JOptionPane.showConfirmDialog(parent, scr,
            String.format(messages[8], Messages.get(messages[23]), display),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<Layer> selection=new ArrayList<>();
        for(Layer mp:ac.getMenuBuilder().getItems())
        {
            if(tp.getChecked().contains(mp))
                selection.add(mp);
        }
        ctx.setLayers(param, selection);
    }

    /**
     * Prompts user to select a single group from the node registry.
     * Shows a tree panel of available groups. If only one group exists, selects it without asking.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptCardSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();
        String param=e.getAttributeOrDefault(messages[21], "");

        if(ac.getNodes().size()==1)
        {
            List<GroupNode> selected=new ArrayList<>();
            selected.add(ac.getNodeRegistry().getNodes().get(0));
            ctx.setGroups(param, selected);
            return;
        }
        FilteredTreePanel tree=new FilteredTreePanel(ac,null,ac.getNodeRegistry().getNodes().get(0));

        SizeCappedScrollPaneFilteredTree scroll=new SizeCappedScrollPaneFilteredTree(tree, tree);
        String display=e.getText();
        if(isBlank(display))
            display=param;

        Window parent=WindowManager.currentWindow(ac);
        int result=JOptionPane.showConfirmDialog(parent, scroll,
                String.format(messages[29], Messages.get(messages[19]), display),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<GroupNode> selection=new ArrayList<>();
        if(tree.getSelectedEntry()!=null)
            selection.add(tree.getSelectedEntry());
        ctx.setGroups(param, selection);
    }

    /**
     * Prompts user to select multiple groups from the node registry.
     * Shows a multi-select tree panel. If only one group exists, selects it without asking.
     * Passes the context's filter to the tree.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @throws CancelledException if user cancels dialog
     */
    private static void promptCardSetSelection(ReportContext ctx, XmlNode e) throws CancelledException {
        AppContext ac=ctx.getProject();
        String param=e.getAttributeOrDefault(messages[21], "");

        if(ac.getNodes().size()==1)
        {
            ctx.setGroups(param, ac.getNodes());
            return;
        }
        FilteredTree2 tree=new FilteredTree2(ac, ctx.getFilter());

        SizeCappedScrollPaneFilteredTree2 scr=new SizeCappedScrollPaneFilteredTree2(tree, tree);
        String display=e.getText();
        if(isBlank(display))
            display=param;

        Window parent=WindowManager.currentWindow(ac);
        int result=JOptionPane.showConfirmDialog(parent, scr,
                String.format(messages[29], Messages.get(messages[2]), display),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if(result==JOptionPane.CANCEL_OPTION)
            throw new CancelledException();
        if(result!=JOptionPane.OK_OPTION)
            return;

        List<GroupNode> selection=new ArrayList<>();
        for(GroupNode cobj:ac.getNodes())
        {
            if(tree.getSelectedItems().contains(cobj))
                selection.add(cobj);
        }
        ctx.setGroups(param, selection);
    }

    /**
     * Helper method: auto-selects the record if only one exists.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @return true if the record was auto-selected
     */
    private static boolean tryAutoSelectItem(ReportContext ctx, XmlNode e) {
        AppContext ac=ctx.getProject();
        if(ac.getCommandBinder().getAll().size()!=1) return false;

        String param=e.getAttributeOrDefault(messages[21], "");
        List<Record> selection=new ArrayList<>();
        selection.add(ac.getCommandBinder().getAll().get(0));
        ctx.setRecords(param, selection);
        return true;
    }

    /**
     * Helper method: auto-selects the group if only one exists.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @return true if the group was auto-selected
     */
    private static boolean tryAutoSelectCard(ReportContext ctx, XmlNode e) {
        AppContext ac=ctx.getProject();
        if(ac.getNodes().size()!=1) return false;

        String param=e.getAttributeOrDefault(messages[21], "");
        List<GroupNode> selection=new ArrayList<>();
        selection.add(ac.getNodes().get(0));
        ctx.setGroups(param, selection);
        return true;
    }

    /**
     * Helper method: auto-selects the layer if only one exists.
     *
     * @param ctx report context
     * @param e config element with the parameter name
     * @return true if the layer was auto-selected
     */
    private static boolean tryAutoSelectPiece(ReportContext ctx, XmlNode e) {
        AppContext ac=ctx.getProject();
        if(ac.getMenuBuilder().getSize()!=1) return false;

        String param=e.getAttributeOrDefault(messages[21], "");
        List<Layer> selection=new ArrayList<>();
        selection.add(ac.getMenuBuilder().getItem(0));
        ctx.setLayers(param, selection);
        return true;
    }
    private static void handleSelectionCommand(ReportContext ctx, XmlNode e) {
        AppContext ac=ctx.getProject();
        String name=e.getName();

        // ===== Group list from the expanded value =====
        if (name.equalsIgnoreCase(messages[3]))
        {
            String param = e.getAttributeOrDefault(messages[21], "");
            String fieldName = name + "" + param;
            List<GroupNode> selection = new ArrayList<>();
            String lookup = ctx.expand(fieldName);
            if (isBlank(lookup))
            {
                if(tryAutoSelectCard(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[12], new Object[]{name});
                return;
            }
            for (String tok : StringSplitter.splitToList(lookup, ','))
            {
                List<GroupNode> matches = ctx.findGroups(tok);
                if (matches != null) {
                    ConfigReaders.addAllUnique(selection, matches);
                    continue;
                }
                GroupNode cobj = ac.getNodeRegistry().findNode(tok.trim());
                if (cobj != null) selection.add(cobj);
            }
            ctx.setGroups(param, selection);
            return;
        }

        // ===== Single group from the expanded value =====
        if (name.equalsIgnoreCase(messages[4])) {
            String param = e.getAttributeOrDefault(messages[21], "");
            String fieldName = name + "" + param;
            String lookup = ctx.expand(fieldName);
            if (isBlank(lookup))
            {
                if(tryAutoSelectCard(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[7], new Object[]{fieldName});
                return;
            }
            GroupNode cobj=ac.getNodeRegistry().findNode(lookup.trim());
            if (cobj == null) return;
            List<GroupNode> selection = new ArrayList<>();
            selection.add(cobj);
            ctx.setGroups(param, selection);
            return;
        }

        // ===== Record list from the expanded value =====
        if (name.equalsIgnoreCase(messages[10]))
        {
            String param = e.getAttributeOrDefault(messages[21], "");
            String input = ctx.expand(name + "" + param);
            List<Record> selection = new ArrayList<>();

            if (isBlank(input))
            {
                if(tryAutoSelectItem(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[7], new Object[]{name});
                return;
            }
            for (String token : StringSplitter.splitToList(input, ','))
            {
                if (isBlank(token)) continue;

                if (token.equalsIgnoreCase(messages[14])) {
                    selection.add(Record.NONE);
                    continue;
                }

                List<Record> matches = ctx.findRecords(token);
                if (matches != null) {
                    ConfigReaders.addAllUnique(selection, matches);
                    continue;
                }

                Record cr = ac.getCommandBinder().findRecord(token);
                if (cr != null) selection.add(cr);
            }

            ctx.setRecords(param, selection);
            return;
        }

        // ===== Single record from the expanded value =====
        if (name.equalsIgnoreCase(messages[11]))
        {
            String param = e.getAttributeOrDefault(messages[21], "");
            String fieldName = name + "" + param;
            String lookup = ctx.expand(fieldName);
            if (isBlank(lookup))
            {
                if(tryAutoSelectItem(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[7], new Object[]{fieldName});
                return;
            }

            Record cr=null;
            if(lookup.trim().equalsIgnoreCase(messages[0])) {
                cr=Record.NONE;
            }
            else cr=ac.getCommandBinder().findRecord(lookup.trim());
            if (cr == null) {
                AppLogger.logDuplicateName(lookup);
                return;
            }

            List<Record> selection = new ArrayList<>();
            selection.add(cr);
            ctx.setRecords(param, selection);
            return;
        }

        // ===== Layer list from the expanded value =====
        if (name.equalsIgnoreCase(messages[17]))
        {
            String param = e.getAttributeOrDefault(messages[21], "");
            String input = ctx.expand(name + "" + param);
            List<Layer> selection = new ArrayList<>();

            if (isBlank(input))
            {
                if(tryAutoSelectPiece(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[7], new Object[]{name});
                return;
            }

            for (String token : StringSplitter.splitToList(input, ','))
            {
                if (isBlank(token)) continue;

                List<Layer> matches = ctx.findLayers(token);
                if (matches != null) {
                    ConfigReaders.addAllUnique(selection, matches);
                    continue;
                }
                Layer mp = ac.getMenuBuilder().findByName(token);
                if (mp != null) selection.add(mp);
            }
            ctx.setLayers(param, selection);
            return;
        }

        // ===== Single layer from the expanded value =====
        if (name.equalsIgnoreCase(messages[25]))
        {
            String param = e.getAttributeOrDefault(messages[21], "");
            String fieldName = name + "" + param;
            String lookup = ctx.expand(fieldName);
            if (isBlank(lookup))
            {
                if(tryAutoSelectPiece(ctx, e)) return;
                AppLogger.logFormat(LogLevel.WARNING, messages[7], new Object[]{fieldName});
                return;
            }
            Layer mp = ac.getMenuBuilder().findByName(lookup.trim());
            if (mp == null) {
                AppLogger.logDuplicateField(lookup);
                return;
            }
            List<Layer> selection = new ArrayList<>();
            selection.add(mp);
            ctx.setLayers(param, selection);
            return;
        }

        // Command not recognized
        String template=messages[27];
        String text = Messages.format(template, e.toString());
        AppLogger.logLocalized(LogLevel.ERROR, text);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

}
