package app.ui;

import java.util.List;

/** A table model whose rows are portfolio nodes. */
interface Tabular {
    List<Node4> getRows();

    int getSortMode();
}
