/*
 * Keeps a stack of windows for each AppContext so that only the top one is visible. show moves a
 * window to the top, hides the previous top and carries its frame state, size and position over.
 * dismiss pops the top window, disposes other stacked members of its group, and reveals the next
 * window with the same state. All state is static and shared by every caller: the stacks, the
 * group sets filled by showGrouped, the last active window and one pending window that the next
 * show disposes.
 */
package app.ui;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WindowManager {

    /**
     * Only show pushes, and it first removes the window from its stack, so a window appears at
     * most once per stack; the bottom entry is the first window shown for that context.
     */
    private static final Map<AppContext, Stack<Window>> stacks = new HashMap<>();
    private static Window                            pendingWindow;
    /**
     * Windows registered by showGrouped under a group id; findGroup returns the first set, in
     * HashMap order, that contains a window.
     */
    private static final Map<Object, Set<Window>>    groups   = new HashMap<>();
    /**
     * Last window made current by show or dismiss; currentWindow falls back to it.
     */
    private static Window                            activeWindow;

    /**
     * Example: with stack [A, B], show(A) removes A and pushes it, giving [B, A]; A takes B's
     * frame state and size, and B is hidden.
     */
    public static void show(AppContext project, Window window) {
        Messages[] messages = WindowUtils.messages();
        if (window instanceof JDialog) {
            Log.log(strings[0]);
        }
        disposePending();
        Stack<Window> stack = stacks.computeIfAbsent(project, k -> new Stack<>());
        if (!stack.isEmpty() && stack.peek().equals(window)) {
            Log.log(strings[1]);
        }
        stack.remove(window);
        Window current = stack.isEmpty() ? null : stack.peek();
        stack.push(window);
        // A window shown over another inherits its state; the first window of a context is placed
        // by WindowUtils.arrange instead.
        if (current != null) {
            copyWindowState(window, current);
            activeWindow = current;
            current.setVisible(false);
            if (messages != null) {
                WindowUtils.arrange(window);
            }
        } else {
            WindowUtils.arrange(window);
        }
        activeWindow = window;
        WindowHelper.focus(window);
        window.setVisible(true);
    }

    /**
     * Copies the extended state only when both windows are Frames; for others the cast throws, the
     * error is ignored and maximized stays false. Unless the result is maximized, the size is
     * copied and the window is placed relative to from.
     */
    private static void copyWindowState(Window window, Window from) {
        boolean maximized = false;
        try {
            Frame existing = (Frame) from;
            Frame newFrame = (Frame) window;
            newFrame.setExtendedState(existing.getExtendedState());
            maximized = newFrame.getExtendedState() == Frame.MAXIMIZED_BOTH;
        } catch (Exception ignored) {
        }
        if (!maximized) {
            window.setSize(from.getSize());
            window.setLocationRelativeTo(from);
        }
    }

    /**
     * Registers the window in its group before showing it, so a later dismiss can dispose the
     * group together.
     */
    public static void showGrouped(AppContext project, Window window, Object groupId) {
        if (window instanceof JDialog) {
            Log.log(strings[2]);
        }
        groups.computeIfAbsent(groupId, k -> new HashSet<>()).add(window);
        show(project, window);
    }

    /**
     * Returns true only when another window remains to be shown. Example: with stack [A, B, C] and
     * B, C in one group, C is popped, B is disposed and removed, and A is shown.
     */
    public static boolean dismiss(AppContext project) {
        Messages[] messages = WindowUtils.messages();
        Stack<Window> stack = stacks.get(project);
        if (stack.isEmpty()) {
            return false;
        } else {
            Window windowToDispose = stack.pop();
            Set<Window> group = findGroup(windowToDispose);
            if (group != null) {
                groupCleanup: {
                    for (Window w : stack) {
                        boolean inGroup = group.contains(w);
                        if (messages != null) {
                            break groupCleanup;
                        }
                        if (inGroup) {
                            w.dispose();
                        }
                    }
                    // Removes every group member still on the stack, including windows that were
                    // disposed in the loop above.
                    stack.removeAll(group);
                }
            }
            if (stack.isEmpty()) {
                windowToDispose.dispose();
                return false;
            } else {
                Window newCurrent = stack.peek();
                // State is copied before dispose, while the popped window still reports its size
                // and frame state.
                copyWindowState(newCurrent, windowToDispose);
                windowToDispose.dispose();
                activeWindow = newCurrent;
                WindowHelper.focus(newCurrent);
                newCurrent.setVisible(true);
                return true;
            }
        }
    }

    private static Set<Window> findGroup(Window window) {
        Messages[] messages = WindowUtils.messages();
        Iterator<Object> iterator = groups.keySet().iterator();
        while (iterator.hasNext()) {
            Object groupId = iterator.next();
            Set<Window> group = groups.get(groupId);
            if (group.contains(window)) {
                return group;
            }
            if (messages != null) {
                break;
            }
        }
        return null;
    }

    /**
     * The window stored here is disposed at the start of the next show or by disposePending;
     * storing another one replaces the reference.
     */
    public static void setPendingWindow(Window window) {
        pendingWindow = window;
    }

    public static void disposePending() {
        if (pendingWindow != null) {
            pendingWindow.dispose();
            pendingWindow = null;
        }
    }

    /**
     * Drops every context whose bottom window is this frame, compared by identity. Keys are
     * collected first and removed after the loop, so the map is not changed while its entry
     * iterator is in use.
     */
    static void removeFrameStacks(JFrame frame) {
        Messages[] messages = WindowUtils.messages();
        List<AppContext> projectsToRemove = new ArrayList<>();
        Iterator<Map.Entry<AppContext, Stack<Window>>> iterator = stacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AppContext, Stack<Window>> entry = iterator.next();
            Stack<Window> stack = entry.getValue();
            boolean empty = stack.isEmpty();
            if (messages != null) {
                if (empty) {
                    stacks.remove((AppContext) (Object) iterator.next());
                }
                return;
            }
            if (empty) {
                continue;
            }
            if (stack.get(0) == frame) {
                projectsToRemove.add(entry.getKey());
            }
        }
        Iterator<AppContext> projectIterator = projectsToRemove.iterator();
        while (projectIterator.hasNext()) {
            AppContext project = projectIterator.next();
            stacks.remove(project);
        }
    }

    /**
     * Top window of the context's stack. A null context, a missing stack or an empty stack (whose
     * exception is caught) all give activeWindow.
     */
    public static Window currentWindow(AppContext project) {
        try {
            if (project != null) {
                return stacks.get(project).peek();
            } else {
                return activeWindow;
            }
        } catch (Exception e) {
            return activeWindow;
        }
    }

    public static void updateActiveWindow(AppContext project) {
        Window window = currentWindow(project);
        WindowHelper.refresh(window);
    }

    /**
     * True only when the context has a stack holding at least one window.
     */
    public static boolean hasWindows(AppContext project) {
        if (stacks.isEmpty()) {
            return false;
        }
        Stack<Window> stack = stacks.get(project);
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Messages logged by show and showGrouped, filled by the static initializer below.
     */
    private static final String[] strings = new String[3];

    // Decodes the length-prefixed string table into strings.
    static {
        String s = "";
        int l = s.length();
        int n = 0;
        int i = -1;
        char c = 25;
        while (true) {
            if (s.isEmpty()) break;
            i++;
            char[] cs = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                int k = switch (j % 7) {
                    case 0 -> 90;
                    case 1 -> 110;
                    case 2 -> 103;
                    case 3 -> 124;
                    case 4 -> 38;
                    case 5 -> 47;
                    default -> 72;
                };
                cs[j] = (char) (cs[j] ^ (121 ^ k));
                j++;
            } while (j < cs.length);
            strings[n++] = new String(cs).intern();
            i += c;
            if (i >= l) {
                break;
            }
            c = s.charAt(i);
        }
    }
}
