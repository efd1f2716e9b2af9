package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Handler del dialog &quot;editar/añadir report&quot;. Coge el nodo
 * seleccionado del árbol, muestra el dialog en modo añadir o editar,
 * y si el usuario acepta persiste los cambios en el modelo.
 */
public class EditorDialogHandler implements Callback {

    private final PermissionNode ventana;
    private TreeNode4 nodoSeleccionado;
    private boolean editando;
    private Map<String, String> params;
    private Callback delegate;
    private static final String[] constants;

    static {
        String[] table = new String[8];
        int count = decode("", '\u0006', 60, table, 0);
        decode("", '\u0007', 33, table, count);
        constants = table;
    }

    /**
     * Decodifica los trozos (prefijados con su longitud y cifrados con XOR)
     * de {@code data} en {@code table} a partir de {@code count}; devuelve la nueva cuenta.
     */
    private static int decode(String data, int firstLength, int seed, String[] table, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0: return 74;
            case 1: return 62;
            case 2: return 69;
            case 3: return 33;
            case 4: return 27;
            case 5: return 121;
            default: return 6;
        }
    }

    public EditorDialogHandler(PermissionNode ventana) {
        this.ventana = ventana;
    }

    /* ********************** API ********************** */

    public void showEditor(TreeNode4 nodo, Callback delegate, GraphicsConfiguration gc) {
        this.nodoSeleccionado = nodo;
        this.delegate = delegate;
        if (nodo == null) return;

        String title = nodo.toString();

        PropertyDialog window;
        try {
            editando = nodo.isLocked();
            params = editando ? nodo.getOptions() : new HashMap<>();

            window = new PropertyDialog(ventana.getModel(), title, constants[3], params);
        } catch (ActionException h) {
            MessageDialogs.showException(gc, constants[5], h);
            return;
        }
        window.show(constants[4], this, gc);
    }

    /* ********************** Lógica de borrado -- */

    public boolean confirmRemove(TreeNode4 selection, GraphicsConfiguration gc) {
        try {

            // Solo los nodos personalizados son borrables por la UI
            if (selection == null || !selection.isLocked()) return false;

            TreeNode4 node = selection.getParent().asBody();

            JFrame frame = Messages.frameFor(gc);
            String msg = String.format(constants[2],
                Messages.text(constants[0]), selection);
            int answer = JOptionPane.showConfirmDialog(
                frame, msg,
                Messages.text(constants[7]),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                Edition.getIcon());
            if (answer != JOptionPane.OK_OPTION) return false;

            node.mergeFrom(selection);
            ventana.reset();
            return true;
        } catch (Exception h) {
            return false;
        }
    }

    /**
     * Extrae el contenido entre corchetes de {@code title}; si falla,
     * devuelve {@code fallback}.
     */
    private String extractBracketed(String title, String fallback) {
        try {
        int open  = title.indexOf('[');
        int close = title.indexOf(']', open);
        return title.substring(open + 1, close).trim();
    } catch (Exception h) { return fallback; }
    }

    private String extractAfterBracket(String title) {
        try {
        int open  = title.indexOf('[');
        int close = title.indexOf(']', open);
        return title.substring(close + 1).trim();
    } catch (Exception h) { return ""; }
    }

    /* ********************** Dialog callback ********************** */

    @Override
    public void onResult(int option) {
        Report correspondingReport = ventana.getSource();

        if (option == 1) return;

        String original = params.get(constants[1]);
        String newTitle = extractBracketed(original, nodoSeleccionado.getTitle());

        if (!editando) {
            // Modo añadir: usar uniqueName para evitar conflictos con nodos existentes
            newTitle = correspondingReport.uniqueName(newTitle);
        } else if (!newTitle.equals(nodoSeleccionado.getTitle())) {
            // Modo editar con cambio de título: verificar que no colisione
            newTitle = correspondingReport.uniqueName(newTitle);
        }

        String suffix = extractAfterBracket(original);
        params.put(constants[1],
            String.format(constants[6], newTitle, suffix));

        if (editando) {

            if (!newTitle.equals(nodoSeleccionado.getTitle())) {
                nodoSeleccionado.setTitle(newTitle);
            }
            nodoSeleccionado.rename(suffix);

        } else {

            CatalogItem catalogItem = TreeNode4.lookupNode(correspondingReport, newTitle);
            catalogItem.setStyle(nodoSeleccionado.getStyle());
            catalogItem.setImportance(nodoSeleccionado.getImportance());
            catalogItem.rename(suffix);
            catalogItem.applyOptions(params);
            nodoSeleccionado.splitInto(catalogItem);
        }

        ventana.reset();

        if (delegate != null) delegate.onResult(option);
    }
}
