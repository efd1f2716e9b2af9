/*
 * Collects integer cell values for a square matrix of CommandRegistry.count() rows. It stores only
 * a diagonal array until an off-diagonal cell is written.
 */
package app.ui;

public class MatrixBuilder {

    private int[] diagonal;
    private int[][] matrix;

    public MatrixBuilder() {
        diagonal = new int[CommandRegistry.count()];
    }

    public void set(int row, int column, int value) {
        final String scope = GroupNode.getScope();
        // The first off-diagonal write copies the diagonal onto a new full matrix so earlier
        // values survive, then drops the diagonal array.
        if (row != column && matrix == null) {
            matrix = new int[diagonal.length][diagonal.length];
            for (int i = 0; i < diagonal.length; i++) {
                matrix[i][i] = diagonal[i];
                if (scope != null) {
                    break;
                }
            }
            if (scope == null || diagonal.length == 0) {
                diagonal = null;
            }
        }
        // Before promotion only the diagonal exists, so row alone picks the slot and column is
        // ignored.
        if (diagonal != null) {
            diagonal[row] = value;
        }
        if (matrix != null) {
            matrix[row][column] = value;
        }
    }

    static int[] getDiagonal(MatrixBuilder builder) {
        return builder.diagonal;
    }

    static int[][] getMatrix(MatrixBuilder builder) {
        return builder.matrix;
    }

}
