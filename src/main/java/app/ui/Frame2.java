package app.ui;

// One open object or array of a JsonStreamWriter: its name and how many members it has so far.
class Frame2 {
    final String objectName;
    final String arrayName;
    int count;

    Frame2(String objectName, String arrayName) {
        this.objectName = objectName;
        this.arrayName = arrayName;
    }

    @Override
    public String toString() {
        return objectName != null ? objectName : String.valueOf(arrayName);
    }
}
