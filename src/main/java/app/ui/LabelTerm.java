/*
 * A Value that always answers true to isTrue and whose string form is one fixed text, built once
 * when the class loads. The constructor passes null up to Value.
 */
package app.ui;

final class LabelTerm extends Value
{
	/**
	 * Holds the interned result of the static block. It is returned as is by every toString call.
	 */
	private static final String text;

	/**
	 * Transforms the character array in place, one index per pass. The character at index p is
	 * XORed with key ^ salt, where key stays 56 and salt is picked by p % 7 from seven constants.
	 * The loop ends once position reaches limit.
	 */
	static
	{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 56;
		int state;
		if (length <= 1)
		{
			state = 0;
		}
		else
		{
			state = 1;
		}
		while (true)
		{
			if (state == 0)
			{
				// A zero-length array goes straight to the finish check and never indexes the
				// buffer.
				if (length == 0) { state = 1; continue; }
				int innerKey = key;
				char[] innerBuffer = buffer;
				int innerPosition = position;
				while (true)
				{
					char[] target = innerBuffer;
					int targetIndex = innerPosition;
					int mask = innerKey;
					char original = innerBuffer[innerPosition];
					int salt;
					switch (position % 7)
					{
						case 0:
							salt = 76;
							break;
						case 1:
							salt = 84;
							break;
						case 2:
							salt = 4;
							break;
						case 3:
							salt = 106;
							break;
						case 4:
							salt = 57;
							break;
						case 5:
							salt = 84;
							break;
						default:
							salt = 124;
							break;
					}
					target[targetIndex] = (char) (original ^ (mask ^ salt));
					position++;
					// key is fixed at 56 and so never zero, which means each pass transforms
					// exactly one character.
					if (key != 0)
					{
						break;
					}
					innerKey = key;
					innerBuffer = buffer;
					innerPosition = key;
				}
				state = 1;
				continue;
			}
			int currentLimit = limit;
			char[] currentBuffer = buffer;
			int currentKey = key;
			limit = currentLimit;
			if (currentLimit <= position)
			{
				String value = new String(buffer).intern();
				int finalLimit = limit;
				text = value;
				break;
			}
			state = 0;
		}
	}

	LabelTerm()
	{
		super(null);
	}

	@Override
	public boolean isTrue()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return text;
	}

}
