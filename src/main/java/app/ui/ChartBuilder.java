package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

/**
 * Builds charts from report data and renders them to encoded images.
 */
class ChartBuilder {
	private ReportRow chart;
	private String rowLabelPattern;
	private String columnLabelPattern;
	private String pointLabelPattern;
	private String bandLabelPattern;
	private String itemLabelPattern;

	private ContentOwner tableData;

	private static final String[] stringTable;

	// Decodes the string table: every character is masked with a key and a repeating seven-value table
	static {
		String[] decoded = new String[42];
		int decodedCount = 0;
		String encoded = "";
		int l = "".length();
		char op = '\u0010';
		int p = -1;
		int key = 18;
		int mode = -1;
		p++;
		String s = encoded.isEmpty() ? "" : encoded.substring(p, p + op);
		while (true) {
			if (s.isEmpty()) {
				stringTable = decoded;
				break;
			}
			char[] chars = s.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 44;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			p += op;
			if (mode == 0) {
				if (p >= l) {
					stringTable = decoded;
					break;
				}
				op = encoded.charAt(p);
			} else {
				if (p < l) {
					op = encoded.charAt(p);
					p++;
					s = encoded.substring(p, p + op);
					continue;
				}
				encoded = "";
				l = "".length();
				op = '\u000e';
				p = -1;
			}
			key = 73;
			mode = 0;
			p++;
			s = encoded.substring(p, p + op);
		}
	}

	void setRowLabelPattern(String rowLabelPattern1) {
		this.rowLabelPattern = rowLabelPattern1;
	}
	
	void setColumnLabelPattern(String columnLabelPattern1) {
		this.columnLabelPattern = columnLabelPattern1;
	}

	void setItemLabelPattern(String itemLabelPattern1) {
		this.itemLabelPattern = itemLabelPattern1;
	}
	
	void setPointLabelPattern(String pointLabelPattern1) {
		this.pointLabelPattern = pointLabelPattern1;
	}

	void setBandLabelPattern(String bandLabelPattern1) {
		this.bandLabelPattern = bandLabelPattern1;
	}

	void buildMatrixChart(List<Item2> ancestors, List<Record> items, CellFormatter2 path) {
		String o = ChartUtil.getFlag(); ValueSeries s = new ValueSeries(Messages.getString(stringTable[18]));
		for (int i = 0; i < Limits.levelCount(); i++) {
			s.addEntry(String.format(stringTable[5], i), 100 * i);
		}

		Map<Item2, Map<Record, ColorLevel>> rowValues = 
			new HashMap<Item2, Map<Record, ColorLevel>>();
		for (Item2 category : ancestors) {
			Map<Record, ColorLevel> values = new HashMap<Record, ColorLevel>();
			for (Record item : items) {
				values.put(item, Limits.initialLevel);
			}
			rowValues.put(category, values);
		}

		for (Node4 entry : path.getEntries()) {
			if (ancestors.contains(entry.getLayer()) || o == null) {
				for (Record item : items) {
					Map<Record, ColorLevel> values = rowValues.get(entry.getLayer()); 
					ColorLevel currentValue = values.get(item);
					values.put(item, 
						ColorLevel.maxLevel(currentValue, entry.getColorFor(item)));
				}
			}
		}

		ColumnLabels rowLabels = new ColumnLabels(Messages.getString(stringTable[4]));
		SeriesList columns = new SeriesList();
		Series[] series = new Series[items.size()];

		for (int i = 0; i < series.length; i++) {
			Record item = items.get(i);
			series[i] = new Series(formatColumnName(item), ancestors.size());
			columns.add(series[i]);
		}

		for (Item2 row : ancestors) {
			rowLabels.add(formatRowName(row));
			Map<Record, ColorLevel> values = rowValues.get(row);
			for (int i = 0; i < series.length; i++) {
				Record item = items.get(i);
				series[i].add(values.get(item).getLevel());
			}
		}
		chart = new ReportRow(stringTable[27],
			rowLabels, s, columns);
		chart.setDirty(true);
	}

	void buildTableChart(List<Item2> ancestors, List<Record> items, ControlFlags table) {
		String o = ChartUtil.getFlag(); ValueSeries s = 
			new ValueSeries(Messages.getString(stringTable[6]));
		for (int i = 0; i < Limits.levelCount(); i++) {
			s.addEntry(String.format(stringTable[15], i), 100 * i);
		}

		Map<Item2, Map<Record, ColorLevel>> rowValues = 
			new HashMap<Item2, Map<Record, ColorLevel>>();
		for (Item2 category : ancestors) {
			Map<Record, ColorLevel> values = new HashMap<Record, ColorLevel>();
			for (Record item : items) {
				values.put(item, Limits.initialLevel);
			}
			rowValues.put(category, values);
		}

		for (Entry rowEntry : table.getEntries()) {
			if (ancestors.contains(rowEntry.getHolder()) || o == null) {
				for (Record item : items) {
					Map<Record, ColorLevel> values = rowValues.get(rowEntry.getHolder());
					ColorLevel currentValue = values.get(item);
					values.put(item, 
						ColorLevel.maxLevel(currentValue, rowEntry.rateAt(item)));
				}
			}
		}
		ColumnLabels rowLabels = new ColumnLabels(Messages.getString(stringTable[25]));
		SeriesList columns = new SeriesList();
		Series[] series = new Series[items.size()];

		for (int i = 0; i < series.length; i++) {
			Record item = items.get(i);
			series[i] = new Series(formatColumnName(item), ancestors.size());
			columns.add(series[i]);
		}

		for (Item2 row : ancestors) {
			rowLabels.add(formatRowName(row));
			Map<Record, ColorLevel> values = rowValues.get(row);
			for (int i = 0; i < series.length; i++) {
				Record item = items.get(i);
				series[i].add(values.get(item).getLevel());
			}
		}

		chart = new ReportRow(stringTable[2],
			rowLabels, s, columns);
		chart.setDirty(true);

		if (Messages.getFlag() == null) {
			ChartUtil.setFlag("");
		}

	}

	/**
	 * Builds a chart of the scores of the given items and stores it as the current chart.
	 * @param list the list of items to chart
	 */
	void buildScoreChart(List<Node2> list, List<Record> matrix, RuleEvaluator scores) {
		ValueSeries level = new ValueSeries(Messages.getString(stringTable[3]));
		level.addEntry("", 0.0);
		level.addEntry(stringTable[36], 0.1);
		level.addEntry(stringTable[23], 0.5);
		String o = ChartUtil.getFlag(); level.addEntry(stringTable[24], 0.9);
		level.addEntry(stringTable[20], 1.0);

		ColumnLabels summary = new ColumnLabels(Messages.getString(stringTable[16]));
		SeriesList cols = new SeriesList();
		Series[] serie = new Series[matrix.size()];
		for (int i = 0; i < serie.length; i++) {
			Record entity = matrix.get(i);
			String label = formatColumnName(entity);
			serie[i] = new Series(label, list.size());
			cols.add(serie[i]);
		}

		for (Node2 listItem : list) {
			summary.add(formatItemName(listItem));
			for (int i = 0; i < serie.length; i++) {
				Record r = matrix.get(i);
				double value = Math.max(0, scores.numericScore(listItem, r));
				serie[i].add(value);
			}
		}
		chart = new ReportRow(stringTable[27],
			summary, level, cols);
		chart.setDirty(true);
	}

	void buildDistanceChart(List<CatalogItem> c, List<Record> items, PolicyScope path) {
		ValueSeries regions = new ValueSeries(Messages.getString(stringTable[17]));
		regions.addEntry("", 0.0);
		String o = ChartUtil.getFlag(); 
		regions.addEntry(stringTable[8], 0.1);
		regions.addEntry(stringTable[10], 0.5);
		regions.addEntry(stringTable[31], 0.9);
		regions.addEntry(stringTable[14], 1.0);

		ColumnLabels summary = new ColumnLabels(Messages.getString(stringTable[11]));
		SeriesList cols = new SeriesList();
		Series[] series = new Series[items.size()];
		for (int i = 0; i < series.length; i++) {
			Record entity = items.get(i);
			String label = formatColumnName(entity);
			series[i] = new Series(label, c.size());
			cols.add(series[i]);
		}

		for (CatalogItem listItem : c) {
			summary.add(formatPointName(listItem));
			for (int i = 0; i < series.length; i++) {
				Record r = items.get(i);
				double value = Math.max(0, listItem.computeWidth(path, r));
				series[i].add(value);
			}
		}
		chart = new ReportRow(stringTable[27],
			summary, regions, cols);
		chart.setDirty(true);
	}

	/**
	 * Defines the formatting to apply to the names used in a dataset.
	 * @param g the row to format
	 * @return the label using standard formatting
	 */
	private String formatRowName(Item2 g) {
		return applyNamePattern(rowLabelPattern, g.getName(),  g.getTitle());
	}

	/**
	 * Defines the formatting to apply to the names used in a dataset.
	 * @param item the raw column label
	 * @return the label using standard formatting
	 */
	private String formatColumnName(Record item) {
		if (Record.isNone(item)) {
			return applyNamePattern(itemLabelPattern,Record.NONE.getCode(), "");
		} else {
			return applyNamePattern(itemLabelPattern, LabelUtil.internalName(item), 
					LabelUtil.displayName(item));
		}
	}	

	/**
	 * Defines the formatting to apply to the names used in a dataset.
	 * @param item the raw column label
	 * @return the label using standard formatting
	 */
	private String formatItemName(Node2 item) {
		return applyNamePattern(pointLabelPattern, item.getName(), item.getDisplayName());
	}	

	/**
	 * Defines the formatting to apply to the names used in a dataset.
	 * @param item the raw column label
	 * @return the label using standard formatting
	 */
	private String formatPointName(CatalogItem item) {
		return applyNamePattern(bandLabelPattern, item.getIdentifier(), item.getTitle());
	}	

	/**
	 * Replaces the placeholders of the pattern with the internal name and the
	 * user-visible name, using a default pattern when none is set.
	 * @param pattern the pattern to apply
	 * @return the formatted label
	 */
	private String applyNamePattern(String pattern, String internal, String name) {
		String result = (pattern == null) ? stringTable[19] : pattern;
		result = result.replaceAll(stringTable[35], internal == null ? "" : Matcher.quoteReplacement(internal));
		result = result.replaceAll(stringTable[28], name == null ? "" : Matcher.quoteReplacement(name));		
		return result;
	}

	/**
	 * Renders the current chart with the renderer selected by the given format and
	 * returns the encoded image.
	 * @param format the name of the chart type
	 * @return the encoded image
	 * @throws IOException 
	 */
	String createRenderer(String format) throws IOException {
		String o = ChartUtil.getFlag(); 
		if (format.equals(stringTable[34])) {
			if (chart.getLabels().size() < 3) return encodePng(new LineChartPlot(chart));
			return encodePng(new StackedBarPlot(chart));
		}
		if (format.equals(stringTable[30])) {
			if (chart.getLabels().size() < 3) return encodePng(new LineChartPlot(chart));
			return encodePng(new RingRenderer(chart));
		}
		if (format.equals(stringTable[41])) {
			if (chart.getLabels().size() < 3) return encodePng(new BarChartPlot(chart));
			return encodePng(new ScaleChart(chart));
		}
		if (format.equals(stringTable[40])) {
			return encodePng(new SeriesLineChart(chart));
		}
		if (format.equals(stringTable[0])) {
			return encodePng(new BarChartPlot(chart));
		}
		if (format.equals(stringTable[12])) {
			return encodePng(new StackedBarChart(chart));
		}
		if (format.equals(stringTable[1])) {
			return encodePng(new LineChartPlot(chart));
		}
		if (format.equals(stringTable[21])) {
			return encodePng(new BubbleRenderer(chart));
		}
		if (format.equals(stringTable[33])) {
			return encodePng(new ActualSizeRenderer(chart));
		}
		if (chart.getLabels().size() < 3) return encodePng(new BarChartPlot(chart));
		return encodePng(new StackedBarPlot(chart));
	}

	JsonNode getSeriesStyles()  {
		SeriesList columns = chart.getColumns();
		JsonNode styles = JsonNode.createArray();
		String o = ChartUtil.getFlag(); 
		for (int i = 0; i < columns.count(); i++) {
			Series s = columns.get(i);
			JsonNode style = JsonNode.createObject();
			styles.addItem(style);
			Color color = s.getColor();
			int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
			style.put(stringTable[32], (Object) String.format(stringTable[39],
					r, g, b));
			if (o == null) {
				return style;
			}
			style.put(stringTable[22], (Object) s.getName());
		}
		return styles;
	}

	private String encodePng(ChartBase report) throws IOException {
		BufferedImage img = report.render(1.0);
		File ff = File.createTempFile(stringTable[37], stringTable[13]);
		ImageIO.write(img, stringTable[38], ff);

		byte[] bytes = Files.readAllBytes(ff.toPath());

		ff.delete();
		
		return Base64Codec.encodeBase64(bytes);
	}

	public void setData(AppContext context, List<Record> matrix, FilteredPortfolio selectedItems) {
		tableData = new ContentOwner(context, matrix, selectedItems.getSelected());		
	}

	public String getEncodedImage() throws IOException {
		return encodePng(tableData.getRenderer());
	}

	public JsonNode getItemInfo() {
		JsonNode rows =  JsonNode.createArray();
		List<ItemEntry> data = tableData.getItems();
		String o = ChartUtil.getFlag(); 
		for (int i = 0; i < data.size(); i++) {
			ItemEntry entry = data.get(i);
			JsonNode entryData = JsonNode.createObject();
			if (o == null) {
				return entryData;
			}
			entryData.put(stringTable[9], (Object) IndexFormat.format(i));
			Item2 node = entry.getCategory();
			Config item = entry.getStyle();
			
			if (node != null) {
				entryData.put(stringTable[29], (Object) applyNamePattern(rowLabelPattern, 
						node.getName(), node.getTitle()));
			}
			if (item != null) {
				entryData.put(stringTable[7], (Object) applyNamePattern(columnLabelPattern, 
						item.getInternalName(), item.getDisplayName()));
			}
			
			String value = entry.getTitle();
			entryData.put(stringTable[26], (Object) value);
			rows.addItem(entryData);
		}
		return rows;
	}


}
