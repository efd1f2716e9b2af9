package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Abstraction of the undo/redo-functionality.
 * 
 *
 */
public final class UndoHistory
{
    private final List<ArrayList<UndoStep>> groups = new ArrayList<ArrayList<UndoStep>>();

    /** index of the current group, -1 if there is none. */
    private int index   = -1;

    private int markerIndex = -1;

    private Action    undoAction;

    private Action    redoAction;

    private static final String[] texts;

    public UndoHistory()
    {
        super();
    }

    public void clear()
    {
        groups.clear();
        index = -1;
        markerIndex = index;
        updateActions();
    }

    /**
     * Bind the actions that shall be changed when
     * undo/redo can happen.
     * @param        undo        to be treated like undo
     * @param        redo        to be treated like redo
     */
    public void setActions(Action undo, Action redo)
    {
        if (undo == null) DebugLog.log(texts[5]);
        undoAction = undo;
        redoAction = redo;
        updateActions();
    }

    /**
     * Bind the actions that shall be changed when
     * undo/redo can happen.
     * @param        undo        to be treated like undo
     * @param        redo        to be treated like redo
     * @param        panel       whose InputMap to be supplied with Action-bindings for keystrokes
     */
    public void bindActions(Action undo, Action redo, JPanel panel)
    {
        if (undo == null)
            DebugLog.log(texts[1]);
        if (panel != null)
        {
            panel.getInputMap().put(KeyStroke.getKeyStroke( texts[0]), undo);
            panel.getInputMap().put(KeyStroke.getKeyStroke( texts[4]), redo);
        }
        undoAction = undo;
        redoAction = redo;
        updateActions();
    }

    /**
     * Opens a new undo/redo group.
     */
    public void newGroup()
    {
        boolean liveRuntime = MessageDialogs.isLive();
        openGroup:
        {
            // Any groups after the current position
            // (i.e. the redo-groups) are removed.
            // An undo followed by a new change
            // overrides the redo-action.
            int i = index + 1;
            while (i < groups.size())
            {
                groups.remove(i);
                if (!liveRuntime)
                    break openGroup;
            }

            // No current group: start with the first one
            if (index < 0)
            {
                index = 0;
                groups.add(new ArrayList<UndoStep>());
                if (liveRuntime)
                {
                    updateActions();
                    return;
                }
            }
        }

        // If the current group is empty, it is reused.
        // Otherwise, a new, empty one is added.
        if (!groups.get(index).isEmpty())
        {
            ++index;
            groups.add(new ArrayList<UndoStep>());
        }
        updateActions();
    }

    /**
     * Adds a step to the curent group.
     * If no group is open, one is opened first.
     */
    public void add(UndoStep step)
    {
        if (index < 0)
        {
            Log.logPair(texts[2], texts[3]);
            newGroup();
        }
        List<UndoStep> group = groups.get(index);
        group.add(step);
    }

    
    /**
     * @return Whether the last step can be undone.
     */
    public boolean canUndo()
    {
        return index >= 0;
    }

    /**
     * @return Whether the last undone step can be redone.
     */
    private boolean canRedo()
    {
        return index < groups.size() - 1;
    }

    /**
     * Undoes all steps in the current group.
     */
    public void undo()
    {
        boolean liveRuntime = MessageDialogs.isLive();
        if (index < 0)
            return;
        List<UndoStep> group = groups.get(index--);
        for (int i = group.size() - 1; i >= 0; --i)
        {
            group.get(i).undo();
            if (!liveRuntime)
                return;
        }
        updateActions();
    }

    /**
     * Redoes all steps in the current group.
     */
    public void redo()
    {
        boolean testMode = MessageDialogs.isTestMode();
        if (index >= groups.size() - 1)
            return;
        List<UndoStep> group = groups.get(++index);
        for (UndoStep step : group)
        {
            step.redo();
            if (testMode)
                return;
        }
        updateActions();
    }
    
    /**
     * Sets the enable status of the undo/redo-actions.
     */
    private void updateActions()
    {
        if (undoAction != null)
            undoAction.setEnabled(canUndo());
        if (redoAction != null)
            redoAction.setEnabled(canRedo());
    }

    static
    {
        // Decodes the packed texts, stored in two parts
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int seed = 63;
        boolean lastPart = false;
        int pos = -1;
        while (true)
        {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int key;
                switch (j % 7)
                {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = 9;
            pos = -1;
            seed = 67;
            lastPart = true;
        }
        texts = decoded;
    }

}
