package app.ui;

/**
 * Base of the report cell types, created by type name
 */
abstract class ReportCell {

    final ReportContext context;

    private static final String[] _keys;

    static {
        // builds the string table
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        outer: while (true) {
            if (data.isEmpty()) { _keys = decoded; break; }
            int key = 12;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    _keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\t';
                                    pos = -1;
                                    break;
                            }
                            key = 24;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] out = target;
                        int outSlot = slot;
                        int maskCopy = mask;
                        char original = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 49;
                                break;
                            case 1:
                                salt = 121;
                                break;
                            case 2:
                                salt = 124;
                                break;
                            case 3:
                                salt = 43;
                                break;
                            case 4:
                                salt = 102;
                                break;
                            case 5:
                                salt = 59;
                                break;
                            default:
                                salt = 66;
                                break;
                        }
                        out[outSlot] = (char) (original ^ (maskCopy ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mask = currentKey;
                        target = buffer;
                        slot = currentKey;
                    }
                }
            }
        }
    }

    ReportCell(ReportContext context) {
        this.context = context;
    }

    public static ReportCell forType(ReportContext context, String type) {

        if (type == null || type.length() == 0) return new PlainCell(context);
        String t = type.toLowerCase();
        if (t.equals(_keys[7])) return new TextCell(context);
        if (t.equals(_keys[6])) return new SummaryCell(context);
        if (t.equals(_keys[3])) return new ValueCell(context);
        if (t.equals(_keys[5])) return new RatioCell(context);
        if (t.equals(_keys[4])) return new CountCell(context);
        if (t.equals(_keys[2])) return new TotalCell(context);
        if (t.equals(_keys[1])) return new ListCell(context);
        if (t.equals(_keys[0])) return new DetailCell(context);

        return new PlainCell(context);
    }

    boolean isEmpty() {
        return false;
    }

    void writeObject(Object o) {

        int f = ReportContext.currentFlags();
        if (o instanceof Column) {
            context.setCurrentColumn((Column)o);
            if (f == 0) return;
        }
        if (o instanceof Mode2) {
            context.setCurrentLayout((Mode2) o);
            if (f == 0) return;
        }
        if (o instanceof GroupNode) {
            context.add((GroupNode)o);
            if (f == 0) return;
        }
        if (o instanceof Item2) {
            context.add((Item2)o);
            if (f == 0) return;
        }
        if (o instanceof Asset) {
            context.add((Asset) o);
            if (f == 0) return;
        }
        if (o instanceof Record) {
            context.add((Record) o);
            if (f == 0) return;
        }
        if (o instanceof Node2) {
            context.add((Node2) o);
            if (f == 0) return;
        }
        if (o instanceof Report) {
            context.add((Report) o);
            if (f == 0) return;
        }
        if (o instanceof TreeNode3) {
            TreeNode3 docNode = (TreeNode3) o;
            Node2 header = docNode.getHeader();
            TreeNode4 body = docNode.getBody();
            if (header != null) {
                context.add(header);
                if (f == 0) return;
            }
            if (body != null)
                context.add(body);
            if (f == 0) return;
        }
        if (o instanceof NodeSource) {
            context.add((NodeSource) o);
            if (f == 0) return;
        }
        if (o instanceof Record2) {
            context.add(null, (Record2) o);
            if (f == 0) return;
        }

        Log.logPair(_keys[8], (Object) o.getClass().getCanonicalName());

    }

    abstract Object getValue();

    String formatValue(ValueMode f) {
        Object o = getValue();
        if (o == null) return "";
        if (f == null) return o.toString();

        if (o instanceof BaseRating) {
            BaseRating rating = (BaseRating) o;
            if (rating.isOverridden()) {
                if (f == ValueMode.M) {
                    return BaseRating.format(ValueMode._M, rating);
                } else if (f == ValueMode.MA) {
                    return BaseRating.format(ValueMode._MA, rating);
                } else if (f == ValueMode.P_) {
                    return BaseRating.format(ValueMode.P, rating);
                }
            }
            return BaseRating.format(f, rating);
        } else if (o instanceof Measure) {
            Measure rating = (Measure) o;
            return Measure.formatByMode(f, rating);
        }

        return o.toString();
    }


    double getAmount(ValueMode f){

        try{
            Object o = getValue();
            if (o == null) return 0;
            if (o instanceof Verdict) {
                Verdict v = (Verdict) o;
                float value = v.getScore();
                if (value < 0) return 0;
                return value;
            } else if (o instanceof BaseRating) {
                BaseRating r = (BaseRating) o;
                if (f == ValueMode.P)
                    return r.getPrimaryValue();
                return r.getAverage();
            } else if (o instanceof Measure) {
                Measure r = (Measure) o;
                if (f == ValueMode.P)
                    return r.getValue();
                return r.averageGrade();

            } else if (o instanceof Limits) {
                Limits range = (Limits) o;
                double value = range.getPercent();
                if (value < 0) return 0;
                return value / 100;

            } else if (o instanceof NumberValue) {
                double value = ((NumberValue)o).getDoubleValue();
                if (value < 0) return 0;
                return value;
            } else if (o instanceof Double) {
                Double value = (Double) o;
                if (value < 0) return 0;
                return value;
            } else if (o instanceof Float) {
                Float value = (Float) o;
                if (value < 0) return 0;
                return value;
            } else if (o instanceof Integer) {
                Integer value = (Integer) o;
                if (value < 0) return 0;
                return value;
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return 0;
    }

    abstract ValueSeries getGroup();

}
