package app.ui;

/**
 * <p>Рейтинг элемента: первичная и вторичная оценки, признак, уровень и накопленное значение в процентах.</p>
 *
 * <p>Для оценок ANY, NA, UNK и NS используются общие экземпляры.</p>
 */
public class Measure
{
	/**
	 * Строки подписей и сообщений
	 */
	private static final String[] labels;

	static
	{
		// Строки хранятся зашифрованными в двух частях с разными ключами и расшифровываются при загрузке класса
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 14;
		int key = 125;
		boolean lastPart = false;
		int pos = -1;

		while(true) {
			if(packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

			for(int k = 0; k < chars.length; k++) {
				int mask;

				switch(k % 7)
				{
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 17;
						break;
				}

				chars[k] = (char)(chars[k] ^ (key ^ mask));
			}

			decoded[count++] = new String(chars).intern();
			pos += chunkLength;

			if(pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}

			if(lastPart) {
				break;
			}

			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 3;
			key = 120;
			pos = -1;
		}

		labels = decoded;
	}

	/**
	 * Специальный рейтинг с оценкой ANY
	 */
	public static final Measure ANY = new GradeMeasure(Verdict.ANY);

	/**
	 * Специальный рейтинг с оценкой NA (&quot;Неприменимо&quot;)
	 */
	public static final Measure NOT_APPLICABLE = new GradeMeasure(Verdict.NA);

	/**
	 * Специальный рейтинг с оценкой UNK
	 */
	public static final Measure UNKNOWN = new GradeMeasure(Verdict.UNK);

	/**
	 * Специальный рейтинг с оценкой NS
	 */
	public static final Measure NOT_SIGNIFICANT = new GradeMeasure(Verdict.NS);

	/**
	 * Кэш подписей по порядковым номерам первичной и вторичной оценок
	 */
	private static String[][] labelCache;

	/**
	 * Накопитель процентного значения рейтинга
	 */
	private final PercentTally values;

	/**
	 * Первичный рейтинг элемента
	 */
	private Verdict primary;

	/**
	 * Вторичный рейтинг элемента
	 */
	private Verdict secondary;

	/**
	 * Признак рейтинга элемента
	 */
	private boolean flagged;

	/**
	 * Уровень рейтинга, определяющий подпись в строковом представлении
	 */
	private int level;

	/**
	 * @param rating рейтинг, или null
	 * @return Подпись рейтинга, или пустая строка, если рейтинг или его первичная оценка не заданы
	 */
	public static String displayLabel(Measure rating)
	{
		if(rating == null) {
			return "";
		}

		Verdict grade = gradeOf(rating);

		if(grade == null) {
			return "";
		}

		if(grade.isPlaceholder()) {
			return labels[9];
		}

		return rating.label();
	}

	/**
	 * Возвращает общий экземпляр для оценок ANY, NA и UNK (и для null), иначе новый рейтинг с одинаковыми первичной и вторичной оценками.
	 */
	public static Measure of(Verdict grade, boolean flagged, int level)
	{
		if(grade == null) {
			return ANY;
		}

		if(grade == Verdict.ANY) {
			return ANY;
		}

		if(grade == Verdict.NA) {
			return NOT_APPLICABLE;
		}

		if(grade == Verdict.UNK) {
			return UNKNOWN;
		}

		return new Measure(grade, grade, flagged, level);
	}

	/**
	 * Возвращает общий экземпляр для первичных оценок ANY, NA и UNK (и для null), иначе новый рейтинг с заданными оценками.
	 */
	public static Measure ofRange(Verdict primary, Verdict secondary, boolean flagged, int level)
	{
		if(primary == null) {
			return ANY;
		}

		if(primary == Verdict.ANY) {
			return ANY;
		}

		if(primary == Verdict.NA) {
			return NOT_APPLICABLE;
		}

		if(primary == Verdict.UNK) {
			return UNKNOWN;
		}

		return new Measure(primary, secondary, flagged, level);
	}

	/**
	 * Создаёт рейтинг без оценок.
	 */
	public Measure()
	{
		this.values = new PercentTally();
	}

	/**
	 * Создаёт рейтинг с заданными оценками.
	 *
	 * @param primary первичная оценка; для NA в журнал пишется сообщение
	 * @param secondary вторичная оценка
	 * @param predicate признак рейтинга
	 * @param zone уровень рейтинга
	 */
	protected Measure(Verdict primary, Verdict secondary, boolean predicate, int zone)
	{
		if(primary == Verdict.NA) {
			Log.log(labels[1] + primary);
		}

		this.primary = primary;
		this.secondary = secondary;
		this.flagged = predicate;
		this.level = zone;

		this.values = new PercentTally();
		this.values.add(primary);
		this.values.add(secondary);
	}

	@Override
	public String toString()
	{
		String value = label();
		String suffix;

		switch(level)
		{
			case 0:
				suffix = labels[8];
				break;

			case 1:
				suffix = labels[4];
				break;

			case 2:
				suffix = labels[11];
				break;

			case 3:
				suffix = labels[10];
				break;

			default:
				suffix = labels[12];
		}

		return String.format(labels[0], value, flagged, suffix, NumberFormatter2.formatPercent(getValue()));
	}

	/**
	 * @return Подпись для рейтинга; для заданных первичной и вторичной оценок кэшируется
	 */
	public String label()
	{
		if(labelCache == null) {
			labelCache = new String[Verdict.values().length][Verdict.values().length];
		}

		if(primary == null || secondary == null) {
			return pairLabel();
		}
		else {
			String label = labelCache[primary.ordinal()][secondary.ordinal()];
			if(label == null) {
				label = labelCache[primary.ordinal()][secondary.ordinal()] = pairLabel();
			}
			return label;
		}
	}

	/**
	 * @return Текст, составленный из подписей первичной и вторичной оценок
	 */
	private String pairLabel()
	{
		if(primary == secondary) {
			return gradeText(primary);
		}

		String p, q;

		p = gradeText(primary);
		q = gradeText(secondary);

		if(p.length() == 0) {
			return labels[5] + q;
		}
		else {
			return String.format(labels[6], p, q);
		}
	}

	/**
	 * @param grade оценка элемента
	 * @return Текст оценки, или пустая строка для null и для оценки с кодом -1
	 */
	private String gradeText(Verdict grade)
	{
		if(grade == null) {
			return "";
		}

		if(grade.code() == -1) {
			return "";
		}

		return grade.text();
	}

	/**
	 * Возвращает первичную оценку заданного рейтинга, или ANY, если передан null.
	 *
	 * @param rating параметры рейтинга, или null
	 * @return Первичная оценка рейтинга, или ANY, если rating равен null
	 */
	public static Verdict gradeOf(Measure rating)
	{
		if(rating == null) {
			return Verdict.ANY;
		}

		Verdict grade = rating.getPrimary();

		if(grade == null) {
			Log.log(labels[13]);
		}

		return grade;
	}

	/**
	 * @return p-рейтинг элемента
	 */
	Verdict getPrimary()
	{
		return primary;
	}

	/**
	 * @return Признак рейтинга
	 */
	public boolean isFlagged()
	{
		return flagged;
	}

	/**
	 * @return Уровень рейтинга
	 */
	public int getLevel()
	{
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public Measure setLevel(int level)
	{
		if(this.level != level) {
			this.level = level;
		}

		return this;
	}

	/**
	 * @return Первичный рейтинг; если он равен NA, в журнал пишется сообщение
	 */
	public Verdict requirePrimary()
	{
		if(primary == Verdict.NA) {
			Log.logPair(labels[3], primary);
		}

		return primary;
	}

	/**
	 * @return вторичный рейтинг элемента
	 */
	public Verdict getSecondary()
	{
		return secondary;
	}

	/**
	 * @param rating рейтинг, или null.
	 * @return true, если rating не равен null и представляет оценку NS.
	 */
	public static boolean isSpecial(Measure rating)
	{
		return ((rating != null) && rating.isNotSignificant());
	}

	/**
	 * @return true, если первичная оценка равна NS.
	 */
	protected boolean isNotSignificant()
	{
		return (primary == Verdict.NS);
	}

	/**
	 * @param rating рейтинг, или null.
	 * @return true, если rating не равен null и представляет оценку UNK.
	 */
	public static boolean isUnknown(Measure rating)
	{
		return ((rating != null) && rating.isUnknownGrade());
	}

	/**
	 * @return true, если первичная оценка равна UNK.
	 */
	boolean isUnknownGrade()
	{
		return (primary == Verdict.UNK);
	}

	/**
	 * @param rating рейтинг, или null.
	 * @return true, если rating не равен null и представляет оценку NA или NS.
	 */
	public static boolean isNotApplicable(Measure rating)
	{
		return ((rating != null) && rating.isNotApplicableOrNs());
	}

	/*
	 * @return true, если первичная оценка равна NA или NS.
	 */
	protected boolean isNotApplicableOrNs()
	{
		return (primary == Verdict.NA || primary == Verdict.NS);
	}

	/**
	 * @param rating рейтинг, или null.
	 * @return true, если rating сводится к оценке ANY, или равен null
	 */
	public static boolean isAnyOrNull(Measure rating)
	{
		return (rating == null || rating.isAny());
	}

	/**
	 * @return true, если первичный и вторичный рейтинги равны ANY или не заданы.
	 */
	boolean isAny()
	{
		if(primary == null || primary == Verdict.ANY) {
			return ((secondary == null) || (secondary == Verdict.ANY));
		}

		return false;
	}

	@Override
	public boolean equals(Object other)
	{
		if(this == other) {
			return true;
		}
		else if(other == null || getClass() != other.getClass()) {
			return false;
		}

		Measure rating = (Measure)other;
		return ((primary == rating.primary) && (secondary == rating.secondary));
	}

	@Override
	public int hashCode()
	{
		return (31 * ((primary != null) ? primary.hashCode() : 0) + ((secondary != null) ? secondary.hashCode() : 0));
	}

	/**
	 * @return Накопленное значение рейтинга.
	 */
	public double getValue()
	{
		return values.ratio();
	}

	/**
	 * @return Среднее весов первичной и вторичной оценок, или 0, если его не удалось вычислить.
	 */
	public double averageGrade()
	{
		try {
			return (primary.weight() + secondary.weight()) / 2.0F;
		}
		catch(Exception e) {
			return 0.0f;
		}
	}

	/**
	 * Передаёт значение накопителю рейтинга.
	 *
	 * @param level уровень значения
	 * @param value значение
	 */
	public void setValue(int level, double value)
	{
		this.values.setValues(level, value);
	}

	/**
	 * Безопасное получение текста подписи рейтинга (исключения перехватываются).
	 *
	 * @param rating обрабатываемый рейтинг
	 */
	static String safeLabel(Measure rating)
	{
		try {
			return rating.label();
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * Безопасное получение строкового представления рейтинга (исключения перехватываются).
	 *
	 * @param rating обрабатываемый рейтинг
	 */
	static String ratingText(Measure rating)
	{
		try {
			double grade = rating.getValue();

			if(rating.isAny()) {
				return "";
			}
			else if(rating.isNotSignificant()) {
				return labels[2];
			}
			else if(rating.isNotApplicableOrNs()) {
				return NumberFormatter2.NOT_APPLICABLE.toString();
			}
			else if(rating.isUnknownGrade()) {
				return NumberFormatter2.UNKNOWN.toString();
			}

			return NumberFormatter2.formatValue(grade);
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * Безопасное представление значения рейтинга в процентах; для null и ANY форматируется значение -1.
	 *
	 * @param rating рейтинг элемента
	 */
	static String valueText(Measure rating)
	{
		try {
			if(isAnyOrNull(rating)) {
				return NumberFormatter2.formatPercent(-1.0);
			}
			else {
				return NumberFormatter2.formatPercent(rating.getValue());
			}
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * @param filter фильтр, действующий при вызове метода
	 * @param rating обрабатываемый рейтинг
	 * @return Безопасное получение текстового значения рейтинга, формат которого определён фильтром.
	 */
	public static String formatBySpec(FilterSpec filter, Measure rating)
	{
		try {
			switch(filter)
			{
				case MATURITY:
					return formatByMode(ValueMode._M, rating);

				case MATURITY_A:
					return formatByMode(ValueMode._MA, rating);

				case PERCENT:
					return formatByMode(ValueMode.P, rating);

				default:
					Log.logPair(labels[7], filter);
			}
		}
		catch(Exception e) {
		}

		return "";
	}

	/**
	 * Возвращает текстовое представление рейтинга в заданном режиме вывода.
	 *
	 * @param style       режим вывода значения рейтинга
	 * @param rating рейтинг
	 * @return рейтинг, представленный строкой, или пустая строка при ошибке
	 */
	public static String formatByMode(ValueMode style, Measure rating)
	{
		try {
			switch(style)
			{
				case M:
				case _M:
				case M_M:
					return safeLabel(rating);

				case MA:
				case _MA:
				case MA_MA:
					return ratingText(rating);

				case P:
				case P_:
				case P_P:
					return NumberFormatter2.formatPercent(rating.getValue());

				default:
					break;
			}

			return ratingText(rating);
		}
		catch(Exception e) {
			return "";
		}
	}

}
